/*
 * Device details kept as strings, each null until set: type, name, SDK and OS versions, and id.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class DeviceInfo(
    var deviceType: String? = null,
    var deviceName: String? = null,
    var sdkVersion: String? = null,
    var osVersion: String? = null,
    var deviceId: String? = null
)
