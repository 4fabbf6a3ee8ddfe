/*
 * An applied filter as a chip shows it: its name and its tab type.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class Filters(
    var filterName: String? = null,
    var filterType: String? = null
)
