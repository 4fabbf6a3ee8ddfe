/*
 * A generic server reply: a success flag, false by default, and an optional message.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class BaseResponse(
    var success: Boolean = false,
    var message: String? = null
)
