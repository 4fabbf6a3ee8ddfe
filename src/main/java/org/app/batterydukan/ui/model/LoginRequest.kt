/*
 * Login sends a mobile number; the answer carries the session token and the user id.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class LoginRequest(
    var mobileNumber: String? = null
)

@Keep
data class LoginResponse(
    var token: String? = null,
    var userId: String? = null
)
