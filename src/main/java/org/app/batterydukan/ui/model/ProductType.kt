/*
 * A product type that is named only by its typeName string.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class ProductType(
    var typeName: String? = null
)
