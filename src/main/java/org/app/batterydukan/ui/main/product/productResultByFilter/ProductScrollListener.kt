/*
 * Connects PageScrollListener to the product result fragment; it ignores the page number and uses
 * the shown item count as the offset.
 */
package org.app.batterydukan.ui.main.product.productResultByFilter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.utils.PageScrollListener

/**
 * Asks the fragment for the next products from skip = the number of items shown.
 */
class ProductScrollListener(
    layoutManager: LinearLayoutManager,
    private val fragment: ProductTypeSearchResultFragment
) : PageScrollListener(layoutManager) {
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // With 20 products shown, loadPage(20) asks for the items after the first twenty.
        fragment.loadPage(totalItemsCount)
    }
}
