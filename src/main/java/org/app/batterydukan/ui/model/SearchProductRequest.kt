/*
 * Carries the text of a product search, null when it is unset.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class SearchProductRequest(
    var searchText: String? = null
)
