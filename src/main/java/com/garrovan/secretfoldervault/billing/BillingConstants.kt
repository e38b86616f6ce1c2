package com.garrovan.secretfoldervault.billing

object BillingConstants {
    /**
     * The product the premium page's buy link purchases.
     */
    const val BUY_VIEW_PRODUCT_TYPE = "premium"
}
