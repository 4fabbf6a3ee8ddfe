// Stand-in for the view properties Kotlin's Android Extensions plugin generated for
// my_stocks_activity (the plugin doesn't run with Maven): each is a findViewById.
package kotlinx.android.synthetic.main.my_stocks_activity

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.R

/**
 * Searched on every read; plugin-generated properties cache the view.
 */
val Activity.model_rv: RecyclerView get() = findViewById(R.id.model_rv)
