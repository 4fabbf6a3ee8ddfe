/*
 * One value in a filter tab; FilterValueAdapter changes isSelected in place.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class FilterValue(
    var filterName: String? = null,
    var filterType: String? = null,
    var isSelected: Boolean = false
)
