/*
 * One catalogue entry that describes every filter tab at once. Tab-name fields and value lists
 * pair up by kind, and the price tabs sit one level deeper in productPricing, each with its own
 * name and range list. AppUtils.FilterState can turn an entry into JSON text and back.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

/**
 * The filter sheet's catalogue: each *Filter field is a tab name, the lists beside it are that
 * tab's values.
 */
@Keep
data class SelectFilterType(
    var typeFilter: String? = null,
    var brandFilter: String? = null,
    var categoryFilter: String? = null,
    var warrantyFilter: String? = null,
    var oemBrandFilter: String? = null,
    var oemModelFilter: String? = null,
    var segmentFilter: String? = null,
    var currentCapacityFilter: String? = null,
    var productTypes: List<ProductType>? = null,
    var productBrands: List<ProductBrand>? = null,
    var productCategories: List<ProductCategory>? = null,
    var productSegments: List<ProductSegment>? = null,
    var productWarranty: List<WarrantyRange>? = null,
    var oemBrands: List<String>? = null,
    var oemModels: List<String>? = null,
    var currentCapacity: List<CapacityRange>? = null,
    var productPricing: ProductPricing? = null
)

@Keep
data class ProductCategory(var categoryName: String? = null)

@Keep
data class ProductSegment(var segmentName: String? = null)

/**
 * Warranty bounds are Ints here but are sent as strings in FilterRequest; capacity bounds are Ints
 * in both.
 */
@Keep
data class WarrantyRange(var lowWarranty: Int = 0, var highWarranty: Int = 0)

@Keep
data class CapacityRange(var lowCurrentCapacity: Int = 0, var highCurrentCapacity: Int = 0)

/**
 * Four price tabs. Each pairs a tab name with its low/high ranges, the same shape as the warranty
 * and capacity ranges above.
 */
@Keep
data class ProductPricing(
    var dpPricing: DpPricing? = null,
    var mopPricing: MopPricing? = null,
    var mrpPricing: MrpPricing? = null,
    var nlcPricing: NlcPricing? = null
)

@Keep
data class DpPricing(var dpFilter: String? = null, var dp: List<DpRange>? = null)

@Keep
data class DpRange(var lowDp: Int = 0, var highDp: Int = 0)

@Keep
data class MopPricing(var mopFilter: String? = null, var mop: List<MopRange>? = null)

@Keep
data class MopRange(var lowMop: Int = 0, var highMop: Int = 0)

@Keep
data class MrpPricing(var mrpFilter: String? = null, var mrp: List<MrpRange>? = null)

@Keep
data class MrpRange(var lowMrp: Int = 0, var highMrp: Int = 0)

@Keep
data class NlcPricing(var nlcFilter: String? = null, var nlc: List<NlcRange>? = null)

@Keep
data class NlcRange(var lowNlc: Int = 0, var highNlc: Int = 0)
