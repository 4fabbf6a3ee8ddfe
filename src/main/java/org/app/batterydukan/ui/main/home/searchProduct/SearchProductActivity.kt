/*
 * Activity that only shows the activity_search_product layout; it adds no behaviour of its own.
 */
package org.app.batterydukan.ui.main.home.searchProduct

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.app.batterydukan.R

class SearchProductActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_product)
    }
}
