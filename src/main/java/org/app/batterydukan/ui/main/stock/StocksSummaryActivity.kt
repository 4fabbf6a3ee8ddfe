/*
 * Shows a vertical list of three recent-activity entries built in onCreate. The entries differ
 * only in their first field. RecentActivityAdapter renders them in a LinearLayoutManager list, and
 * the keyboard stays hidden when the screen opens.
 */
package org.app.batterydukan.ui.main.stock

import app.common.core.main.screens.home.recent.RecentActivityAdapter

import android.os.Bundle
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.stocks_summary_activity.*

import org.app.batterydukan.R
import org.app.batterydukan.ui.main.network.models.RecentActivity

class StocksSummaryActivity : AppCompatActivity() {

    private var adapter: RecentActivityAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Starts empty and is replaced with a filled list in onCreate.
     */
    private var recentActivities = ArrayList<RecentActivity>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stocks_summary_activity)
        // Keeps the soft keyboard hidden when this screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        purchase_iv.setOnClickListener {
        }
        sales_iv.setOnClickListener {
        }
        warranty_iv.setOnClickListener {
        }
        // recent activity data
        recentActivities = ArrayList<RecentActivity>()
        // The three rows differ only in their first value: "1", "2" and "3".
        recentActivities.add(RecentActivity("1", "A", "12-22-2010", "12-23-2019", "05-19-2016", "123456", "1000", "ABC", "Red"))
        recentActivities.add(RecentActivity("2", "A", "12-22-2010", "12-23-2019", "05-19-2016", "123456", "1000", "ABC", "Red"))
        recentActivities.add(RecentActivity("3", "A", "12-22-2010", "12-23-2019", "05-19-2016", "123456", "1000", "ABC", "Red"))


        adapter = RecentActivityAdapter(this, recentActivities)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // The synthetic recentactivities_lv is found in the layout set above, so setContentView
        // must run first.
        recentactivities_lv.layoutManager = layoutManager
        recentactivities_lv.adapter = adapter

    }
}
