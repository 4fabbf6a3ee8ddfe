/*
 * Holds stateless helpers for units, dates and the device id, plus filterState. Because AppUtils
 * is an object, filterState lives as long as the process. Every screen that reads or changes
 * filter picks touches that one FilterState, so a pick made in the sheet reaches the result screen
 * without being passed along.
 */
package org.app.batterydukan.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.google.gson.Gson
import org.app.batterydukan.ui.model.SelectFilterType
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object AppUtils {

    /**
     * The product filter picks shared by the result screen and its filter sheet.
     */
    val filterState = FilterState()

    /**
     * At density 2.625, 8 dp gives 21 px; 3 dp at density 2.5 gives 7.5, which rounds to 8.
     */
    fun dpToPx(context: Context, dp: Int): Int =
        Math.round(dp * context.resources.displayMetrics.density)

    /**
     * "2026-11-30T10:15:00Z" becomes "30 Nov 2026"; text in another form is shown as it is.
     */
    fun formatDate(date: String): String {
        val input = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        input.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            // take(19) keeps only the date and time, so "2026-11-30T10:15:00.123Z" becomes
            // "2026-11-30T10:15:00" and is read as UTC.
            SimpleDateFormat("dd MMM yyyy", Locale.US).format(input.parse(date.take(19))!!)
        } catch (e: ParseException) {
            date
        }
    }

    /**
     * Never returns null, even when the system has no value.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The sets hold multi-choice picks, so picking a value twice keeps one copy. The nullable
     * strings hold the single chosen range of each price or warranty tab, with null meaning none.
     */
    class FilterState {
        val typeFilters = mutableSetOf<String>()
        val brandFilters = mutableSetOf<String>()
        val categoryFilters = mutableSetOf<String>()
        val segmentFilters = mutableSetOf<String>()
        val oemBrandFilters = mutableSetOf<String>()
        val oemModelFilters = mutableSetOf<String>()
        val capacityFilters = mutableSetOf<String>()
        var dpFilter: String? = null
        var mopFilter: String? = null
        var mrpFilter: String? = null
        var nlcFilter: String? = null
        var warrantyFilter: String? = null

        private val gson = Gson()

        fun toJson(selectFilterType: SelectFilterType): String = gson.toJson(selectFilterType)

        /**
         * Gson throws JsonSyntaxException when the text is malformed.
         */
        fun fromJson(json: String): SelectFilterType = gson.fromJson(json, SelectFilterType::class.java)
    }
}
