/*
 * Hosts a bottom bar with four tabs (explore, network, feed and growbiz) and swaps the matching
 * fragment into frame_layout. Each tab's click handler calls a select function. That function
 * marks its own icon and label active, marks the other three inactive, and then hands a fragment
 * to replaceFragment. onCreate picks the first tab. On a fresh start it is the explore tab with
 * HomeFragment. After recreation it is the tab of whatever fragment the FragmentManager restored,
 * and restoringTab is set so replaceFragment leaves that fragment in place. GrowbizFragment
 * reports its explore button back here through OnExploreClickListener, which leads to the same
 * home tab.
 */
package org.app.batterydukan.ui.main.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import dagger.android.support.DaggerAppCompatActivity
import org.app.batterydukan.R
import org.app.batterydukan.ui.main.Feed.FeedsFragment
import org.app.batterydukan.ui.main.growbiz.GrowbizFragment
import org.app.batterydukan.ui.main.network.NetworkFragment
import org.app.batterydukan.ui.main.product.productResultByFilter.ProductTypeSearchResultFragment
import org.app.batterydukan.ui.main.product.productType.BottomSheetFilterFragment
import org.app.batterydukan.ui.main.product.productType.CarBatteriesFragment
import org.app.batterydukan.ui.main.product.productType.SelectBatteryTypeFragment
import org.app.batterydukan.ui.main.product.smartBatteryFinder.SmartBatteryFinderFragment1
import org.app.batterydukan.ui.main.product.smartBatteryFinder.SmartBatteryFinderFragment2
import org.app.batterydukan.utils.ProgressDisplay

class HomeActivity : DaggerAppCompatActivity(),
    HomeFragment.OnFragmentInteractionListener,
    CarBatteriesFragment.OnFragmentInteractionListener,
    SmartBatteryFinderFragment2.OnFragmentInteractionListener,
    SmartBatteryFinderFragment1.OnFragmentInteractionListener,
    ProductTypeSearchResultFragment.OnFragmentInteractionListener,
    SelectBatteryTypeFragment.OnFragmentInteractionListener,
    BottomSheetFilterFragment.OnFragmentInteractionListener,
    GrowbizFragment.OnFragmentInteractionListener,
    GrowbizFragment.OnExploreClickListener,
    ProgressDisplay {

    /**
     * There is one instance per activity, and it is reused each time the growbiz tab is selected,
     * so the explore listener set on it in onCreate stays with it.
     */
    private val growbizFragment = GrowbizFragment()

    /**
     * True while onCreate selects the tab of a fragment restored from saved state, so that
     * replaceFragment keeps that fragment.
     */
    private var restoringTab = false

    /**
     * The bar is looked up on each call, so these methods work only after setContentView has run
     * in onCreate.
     */
    override fun showProgress() {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
    }
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        growbizFragment.setExploreClickListener(this)
        // A new start swaps HomeFragment into frame_layout. After recreation with saved state the
        // restored fragment stays, and the bar shows its tab.
        restoringTab = savedInstanceState != null
        // findFragmentById returns the fragment restored into frame_layout, or null on a fresh
        // start. For example, after a rotation on the feed tab, a FeedsFragment is found.
        // selectFeedTab then only recolors the bar, and the restored FeedsFragment keeps its
        // state. A restored HomeFragment falls to else, which likewise only recolors. A restored
        // GrowbizFragment is a new instance, not growbizFragment, so its explore listener is set
        // again here.
        when (val restored = supportFragmentManager.findFragmentById(R.id.frame_layout)) {
            is NetworkFragment -> selectNetworkTab(this)
            is FeedsFragment -> selectFeedTab(this)
            is GrowbizFragment -> { restored.setExploreClickListener(this); selectGrowbizTab(this) }
            else -> showHomeTab()
        }
        // Cleared before the click handlers are wired, so every later tab tap replaces the
        // fragment again.
        restoringTab = false
        // Each of these views calls its select function, and tapping the tab already shown still
        // commits a new replace transaction.
        findViewById<View>(R.id.explore_view).setOnClickListener { selectExploreTab(this) }
        findViewById<View>(R.id.network_view).setOnClickListener { selectNetworkTab(this) }
        findViewById<View>(R.id.feed_view).setOnClickListener { selectFeedTab(this) }
        findViewById<View>(R.id.growbiz_view).setOnClickListener { selectGrowbizTab(this) }
    }
    /**
     * Called from GrowbizFragment's explore button, and it reaches the same state as tapping
     * explore_view.
     */
    override fun onExploreClick() {
        showHomeTab()
    }

    /**
     * Sets explore as the active tab and network, feed and growbiz as inactive, then replaces
     * frame_layout with a new HomeFragment tagged by its class name. The icon and color pairs here
     * must be kept in step with the three select functions whenever a tab is added or renamed.
     */
    fun showHomeTab() {
        findViewById<ImageView>(R.id.iv_network).setImageResource(R.drawable.ic_network_inactive)
        findViewById<TextView>(R.id.tv_network)
            .setTextColor(ContextCompat.getColor(applicationContext, R.color.soft_gray))

        findViewById<ImageView>(R.id.iv_explore).setImageResource(R.drawable.ic_explore_active)
        findViewById<TextView>(R.id.tv_explore)
            .setTextColor(ContextCompat.getColor(applicationContext, R.color.bottom_nav_active_icon))

        findViewById<ImageView>(R.id.iv_feed).setImageResource(R.drawable.ic_feed_inactive)
        findViewById<TextView>(R.id.tv_feed)
            .setTextColor(ContextCompat.getColor(applicationContext, R.color.soft_gray))

        findViewById<ImageView>(R.id.iv_growbiz).setImageResource(R.drawable.ic_growbiz_inactive)
        findViewById<TextView>(R.id.tv_growbiz)
            .setTextColor(ContextCompat.getColor(applicationContext, R.color.soft_gray))

        val fragment = HomeFragment()
        replaceFragment(fragment, R.id.frame_layout, HomeFragment::class.java.name)
    }

    /**
     * replace removes whatever fragment is in the container, and the class name is used as the
     * tag. While a restored tab is selected again nothing is replaced. commit() is asynchronous
     * and throws IllegalStateException if it is called after the activity state has been saved.
     */
    fun replaceFragment(fragment: Fragment, containerViewId: Int, tag: String) {
        // For example, with saved state and a restored NetworkFragment, selectNetworkTab builds a
        // new NetworkFragment, but this return drops it, so the restored one is kept.
        if (restoringTab) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(containerViewId, fragment, tag)
        transaction.commit()
    }

    /**
     * The tab functions take the activity as a parameter because a companion object has no
     * activity instance of its own. They are private, so only onCreate and the click handlers
     * reach them.
     */
    companion object {

        /**
         * Explore shows HomeFragment, so this only delegates to showHomeTab.
         */
        private fun selectExploreTab(context: HomeActivity) {
            context.showHomeTab()
        }

        /**
         * Marks network active and the rest inactive, and creates a new NetworkFragment on every
         * call.
         */
        private fun selectNetworkTab(context: HomeActivity) {
            context.findViewById<ImageView>(R.id.iv_network).setImageResource(R.drawable.ic_network_active)
            context.findViewById<TextView>(R.id.tv_network)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.bottom_nav_active_icon))

            context.findViewById<ImageView>(R.id.iv_explore).setImageResource(R.drawable.ic_explore_inactive)
            context.findViewById<TextView>(R.id.tv_explore)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.soft_gray))

            context.findViewById<ImageView>(R.id.iv_feed).setImageResource(R.drawable.ic_feed_inactive)
            context.findViewById<TextView>(R.id.tv_feed)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.soft_gray))

            context.findViewById<ImageView>(R.id.iv_growbiz).setImageResource(R.drawable.ic_growbiz_inactive)
            context.findViewById<TextView>(R.id.tv_growbiz)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.soft_gray))

            val fragment = NetworkFragment()
            context.replaceFragment(fragment, R.id.frame_layout, NetworkFragment::class.java.name)
        }

        /**
         * Marks feed active and the rest inactive, and creates a new FeedsFragment on every call.
         */
        private fun selectFeedTab(context: HomeActivity) {
            context.findViewById<ImageView>(R.id.iv_network).setImageResource(R.drawable.ic_network_inactive)
            context.findViewById<TextView>(R.id.tv_network)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.soft_gray))

            context.findViewById<ImageView>(R.id.iv_explore).setImageResource(R.drawable.ic_explore_inactive)
            context.findViewById<TextView>(R.id.tv_explore)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.soft_gray))

            context.findViewById<ImageView>(R.id.iv_feed).setImageResource(R.drawable.ic_feed_active)
            context.findViewById<TextView>(R.id.tv_feed)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.bottom_nav_active_icon))

            context.findViewById<ImageView>(R.id.iv_growbiz).setImageResource(R.drawable.ic_growbiz_inactive)
            context.findViewById<TextView>(R.id.tv_growbiz)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.soft_gray))

            val fragment = FeedsFragment()
            context.replaceFragment(fragment, R.id.frame_layout, FeedsFragment::class.java.name)
        }

        /**
         * Marks growbiz active and the rest inactive. Unlike the other tabs, it passes the single
         * growbizFragment instance rather than a new one.
         */
        private fun selectGrowbizTab(context: HomeActivity) {
            context.findViewById<ImageView>(R.id.iv_network).setImageResource(R.drawable.ic_network_inactive)
            context.findViewById<TextView>(R.id.tv_network)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.soft_gray))

            context.findViewById<ImageView>(R.id.iv_explore).setImageResource(R.drawable.ic_explore_inactive)
            context.findViewById<TextView>(R.id.tv_explore)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.soft_gray))

            context.findViewById<ImageView>(R.id.iv_feed).setImageResource(R.drawable.ic_feed_inactive)
            context.findViewById<TextView>(R.id.tv_feed)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.soft_gray))

            context.findViewById<ImageView>(R.id.iv_growbiz).setImageResource(R.drawable.ic_growbiz_active)

            context.findViewById<TextView>(R.id.tv_growbiz)
                .setTextColor(ContextCompat.getColor(context.applicationContext, R.color.bottom_nav_active_icon))

            val fragment = context.growbizFragment
            context.replaceFragment(fragment, R.id.frame_layout, GrowbizFragment::class.java.name)
        }
    }
}
