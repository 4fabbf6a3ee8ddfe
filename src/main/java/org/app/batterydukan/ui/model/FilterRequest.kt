/*
 * Body for the filtered product query. Each list holds the names picked on one tab and starts
 * empty. Each low/high pair bounds one range and starts null. Price and warranty bounds are
 * strings here, while capacity bounds are Ints.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class FilterRequest(
    var groupIds: List<String> = emptyList(),
    var brandName: List<String> = emptyList(),
    var modelBrand: List<String> = emptyList(),
    var typeName: List<String> = emptyList(),
    var categoryName: List<String> = emptyList(),
    var subcategoryName: List<String> = emptyList(),
    var segmentName: List<String> = emptyList(),
    var schemeName: List<String> = emptyList(),
    var oemBrand: List<String> = emptyList(),
    var oemModel: List<String> = emptyList(),
    var lowWarranty: String? = null,
    var highWarranty: String? = null,
    var lowDp: String? = null,
    var highDp: String? = null,
    var lowMop: String? = null,
    var highMop: String? = null,
    var lowMrp: String? = null,
    var highMrp: String? = null,
    var lowNlc: String? = null,
    var highNlc: String? = null,
    var highCurrentCapacity: Int? = null,
    var lowCurrentCapacity: Int? = null
)
