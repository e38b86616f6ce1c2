/*
 * Plain holder for a product's type, id and price strings.
 */
package com.garrovan.secretfoldervault.model

class SubscriptionElement(
    var productType: String,
    var productId: String,
    var productPrice: String
)
