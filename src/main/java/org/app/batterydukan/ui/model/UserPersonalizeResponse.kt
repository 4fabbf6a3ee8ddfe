/*
 * The user's personalised picks: each entry lists preferred product types and brands. ProductBrand
 * is also used by the filter catalogue.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class UserPersonalizeResponse(
    var personalizedResponseDto: List<PersonalizedResponse>? = null
)

@Keep
data class PersonalizedResponse(
    var productTypes: List<ProductType>? = null,
    var productBrand: List<ProductBrand>? = null
)

@Keep
data class ProductBrand(
    var brandName: String? = null
)
