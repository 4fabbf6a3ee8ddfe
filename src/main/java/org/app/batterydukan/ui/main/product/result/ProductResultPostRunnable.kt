/*
 * Meant to be posted and run later. It does nothing while the fragment has no productAdapter and
 * otherwise redraws every product row.
 */
package org.app.batterydukan.ui.main.product.result

import org.app.batterydukan.ui.main.product.productResultByFilter.ProductTypeSearchResultFragment

/**
 * Refreshes the product list after a later page was appended to it.
 */
class ProductResultPostRunnable(private val fragment: ProductTypeSearchResultFragment) : Runnable {
    override fun run() {
        fragment.productAdapter?.notifyDataSetChanged()
    }
}
