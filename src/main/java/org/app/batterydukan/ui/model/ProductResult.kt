/*
 * One product row: id, name, brand, type and the whole-number price that ProductResultAdapter
 * shows.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class ProductResult(
    var id: Int = 0,
    var productName: String? = null,
    var brandName: String? = null,
    var typeName: String? = null,
    var mrp: Int = 0
)
