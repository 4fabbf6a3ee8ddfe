/*
 * Shows a vertical list of three stock groups built in onCreate. Each group holds the same list of
 * four identical Model entries. StockGroupAdapter renders the groups, and a vertical
 * LinearLayoutManager stacks them. The keyboard stays hidden when the screen opens.
 */
package org.app.batterydukan.ui.main.stock

import app.common.core.main.screens.stock.StockGroup
import app.common.core.main.screens.stock.StockGroupAdapter

import android.os.Bundle
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.my_stocks_activity.*

import org.app.batterydukan.R
import org.app.batterydukan.ui.main.network.models.Model

class StocksActivity : AppCompatActivity() {
    private var adapter: StockGroupAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Starts empty and is replaced with a filled list in onCreate.
     */
    private var models: MutableList<Model> = mutableListOf()
    private var stockGroups: MutableList<StockGroup> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_stocks_activity)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // models data
        models = ArrayList<Model>()
        models.add(Model("123456", "123434565678", "12-21-2019", "20 Days"))
        models.add(Model("123456", "123434565678", "12-21-2019", "20 Days"))
        models.add(Model("123456", "123434565678", "12-21-2019", "20 Days"))
        models.add(Model("123456", "123434565678", "12-21-2019", "20 Days"))

        // stock group data
        stockGroups = ArrayList<StockGroup>()
        // All three groups share one models list instance, so a change to it shows up in every
        // group.
        stockGroups.add(StockGroup("ABKJBDKB", models))
        stockGroups.add(StockGroup("KLVNKLFN", models))
        stockGroups.add(StockGroup("KLLCLKCK", models))


        adapter = StockGroupAdapter(this, stockGroups)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // The synthetic model_rv looks the view up in the inflated layout, so this must come after
        // setContentView.
        model_rv.adapter = adapter
        model_rv.layoutManager = layoutManager

    }
}
