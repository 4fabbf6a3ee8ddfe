/*
 * The version check reply: each entry says whether the app is the latest, must update, or should
 * log the user out.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class ForceUpdateResponse(
    var version: List<VersionResponse>? = null
)

@Keep
data class VersionResponse(
    var logoutUser: Boolean = false,
    var isLatest: Boolean = false,
    var forceUpdate: Boolean = false
)
