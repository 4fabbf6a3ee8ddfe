// Stand-in for the view properties Kotlin's Android Extensions plugin generated for
// stocks_summary_activity (the plugin doesn't run with Maven): each is a findViewById.
package kotlinx.android.synthetic.main.stocks_summary_activity

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.R

/**
 * Each read searches again, whereas the plugin's properties cache found views.
 */
val Activity.purchase_iv: ImageView get() = findViewById(R.id.purchase_iv)
val Activity.sales_iv: ImageView get() = findViewById(R.id.sales_iv)
val Activity.warranty_iv: ImageView get() = findViewById(R.id.warranty_iv)
val Activity.recentactivities_lv: RecyclerView get() = findViewById(R.id.recentactivities_lv)
