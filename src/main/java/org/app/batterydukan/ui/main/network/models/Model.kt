/*
 * One model entry of a stock group, every field kept as a display string.
 */
package org.app.batterydukan.ui.main.network.models

data class Model(
    val modelNo: String,
    val serialNo: String,
    val date: String,
    val duration: String
)
