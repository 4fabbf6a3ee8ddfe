/*
 * Holds int identifiers for string resources as public static final constants, ordered by name
 * with strictly increasing values from 2131820555 to 2131820869. Because they are compile-time
 * constants, they are inlined into every class that reads them and need a recompile there to pick
 * up a change.
 */
package app.resources;

/**
 * String resource identifiers.
 */
public final class Strings {
    /**
     * Values from here to abc_toolbar_collapse_description are consecutive: 27 fields over
     * 2131820555 through 2131820581.
     */
    public static final int abc_action_bar_home_description = 2131820555;
    public static final int abc_action_bar_up_description = 2131820556;
    public static final int abc_action_menu_overflow_description = 2131820557;
    public static final int abc_action_mode_done = 2131820558;
    public static final int abc_activity_chooser_view_see_all = 2131820559;
    public static final int abc_activitychooserview_choose_application = 2131820560;
    public static final int abc_capital_off = 2131820561;
    public static final int abc_capital_on = 2131820562;
    public static final int abc_menu_alt_shortcut_label = 2131820563;
    public static final int abc_menu_ctrl_shortcut_label = 2131820564;
    public static final int abc_menu_delete_shortcut_label = 2131820565;
    public static final int abc_menu_enter_shortcut_label = 2131820566;
    public static final int abc_menu_function_shortcut_label = 2131820567;
    public static final int abc_menu_meta_shortcut_label = 2131820568;
    public static final int abc_menu_shift_shortcut_label = 2131820569;
    public static final int abc_menu_space_shortcut_label = 2131820570;
    public static final int abc_menu_sym_shortcut_label = 2131820571;
    public static final int abc_prepend_shortcut_label = 2131820572;
    public static final int abc_search_hint = 2131820573;
    public static final int abc_searchview_description_clear = 2131820574;
    public static final int abc_searchview_description_query = 2131820575;
    public static final int abc_searchview_description_search = 2131820576;
    public static final int abc_searchview_description_submit = 2131820577;
    public static final int abc_searchview_description_voice = 2131820578;
    public static final int abc_shareactionprovider_share_with = 2131820579;
    public static final int abc_shareactionprovider_share_with_application = 2131820580;
    public static final int abc_toolbar_collapse_description = 2131820581;
    /**
     * After that run the values jump. search_menu_title is 262 above
     * abc_toolbar_collapse_description, and status_bar_notification_info_overflow is another 26
     * above it, so no identifier here can be computed from its neighbour.
     */
    public static final int search_menu_title = 2131820843;
    public static final int status_bar_notification_info_overflow = 2131820869;

}
