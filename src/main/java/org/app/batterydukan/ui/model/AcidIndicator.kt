/*
 * Holds a nullable unit and value pair, kept by @Keep during shrinking.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class AcidIndicator(
    var unit: String? = null,
    var value: String? = null
)
