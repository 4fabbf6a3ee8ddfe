/*
 * Screen for the product results that also owns the progress bar. The fragment drives the bar
 * through ProgressDisplay, and the activity adds the fragment only once.
 */
package org.app.batterydukan.ui.main.product.productResultByFilter

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import org.app.batterydukan.R
import org.app.batterydukan.utils.ProgressDisplay

/**
 * Hosts ProductTypeSearchResultFragment, which reads this activity's launching extras.
 */
class ProductResultByFilterActivity : AppCompatActivity(), ProgressDisplay,
    ProductTypeSearchResultFragment.OnFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_result_by_filter)
        // Runs only on a fresh start. After recreation the FragmentManager restores the fragment
        // itself, and replacing it would throw away the restored fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, ProductTypeSearchResultFragment())
                .commit()
        }
    }

    override fun showProgress() {
        // The bar is looked up on each call rather than cached; GONE in hideProgress also frees
        // its layout space.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }
}
