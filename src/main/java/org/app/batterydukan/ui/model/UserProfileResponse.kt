/*
 * The profile reply: the user's name, type, email, lock flag and groups. Each group carries a
 * group id that cannot be null.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class UserProfileResponse(
    var user: ProfileUser? = null
)

@Keep
data class ProfileUser(
    var name: String? = null,
    var userType: String? = null,
    var email: String? = null,
    var lock: Boolean = false,
    var groups: List<UserGroup>? = null
)

@Keep
data class UserGroup(
    var groupId: String = ""
)
