/*
 * One page of filtered products; the list is null when the reply has none.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class ProductResultResponse(
    var products: List<ProductResult>? = null
)
