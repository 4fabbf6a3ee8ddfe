/*
 * Holds nullable company profile fields for a user, all defaulting to null; @Keep preserves them
 * during shrinking.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class AddCompanyProfileRequest(
    var userId: String? = null,
    var brandId: String? = null,
    var typeRoleId: String? = null,
    var email: String? = null,
    var designation: String? = null,
    var bizCardImgUrl: String? = null,
    var bizDesc: String? = null
)
