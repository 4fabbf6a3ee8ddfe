/*
 * Another user's id, display name and photo URL, each of them nullable.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class NetworkUserResponse(
    var userId: String? = null,
    var userName: String? = null,
    var profilePhotoUrl: String? = null
)
