/*
 * Wraps the filter catalogue; the reply may hold several entries or none.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class SelectFilterTypeResponse(
    var response: List<SelectFilterType>? = null
)
