/*
 * One recent activity record; all nine fields are strings that RecentActivityAdapter prints
 * unformatted.
 */
package org.app.batterydukan.ui.main.network.models

data class RecentActivity(
    val id: String,
    val grade: String,
    val purchaseDate: String,
    val saleDate: String,
    val warrantyDate: String,
    val serialNo: String,
    val amount: String,
    val customer: String,
    val colour: String
)
