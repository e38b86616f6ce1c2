/*
 * Runs a purchase through the Play Billing client. purchaseProduct stores the product and
 * listener, then connects. Once setup succeeds it launches the billing flow, and a failed setup, a
 * failed launch or a dropped connection reports false to the listener at once. Otherwise the
 * answer arrives in onPurchasesUpdated, which the client calls because the manager registers
 * itself as the client's listener at construction. onPurchasesUpdated and trackPurchaseEvent both
 * read the product and listener that the latest purchaseProduct call stored.
 */
package com.garrovan.secretfoldervault.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib

/**
 * Buys a product through the Play Billing client: connects, launches the purchase and reports its
 * outcome to the listener given with the product.
 */
class BillingManager(private val activity: Activity) : PurchasesUpdatedListener {

    /**
     * Receives true only for a completed purchase of the requested product, and false on every
     * failure path in this class.
     */
    interface PurchaseSuccessListener {
        fun onPurchaseSuccess(isSuccessful: Boolean)
    }

    private val billingClient = BillingClient.newBuilder(activity).setListener(this).build()
    /**
     * Empty until purchaseProduct first runs, so trackPurchaseEvent called before then logs an
     * empty content id.
     */
    private var product = ""
    private var purchaseSuccessListener: PurchaseSuccessListener? = null

    fun purchaseProduct(product: String, listener: PurchaseSuccessListener) {
        this.product = product
        purchaseSuccessListener = listener
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A failed setup result is reused as the launch result, so one check below covers
                // both failures. After a successful launch nothing is reported here, and the
                // answer waits for onPurchasesUpdated.
                val launchResult = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(product).build())
                } else billingResult
                if (launchResult.responseCode != BillingClient.BillingResponseCode.OK) listener.onPurchaseSuccess(false)
            }

            override fun onBillingServiceDisconnected() {
                listener.onPurchaseSuccess(false)
            }
        })
    }

    /**
     * Successful only when the product comes back purchased; a pending purchase is not yet paid.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        purchaseSuccessListener?.onPurchaseSuccess(
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases.orEmpty().any {
                // A null purchase list counts as empty and gives false, as does a purchased item
                // whose skus do not include the stored product.
                it.purchaseState == Purchase.PurchaseState.PURCHASED && product in it.skus
            })
    }

    fun trackPurchaseEvent() {
        AppsFlyerLib.getInstance().logEvent(
            activity, AFInAppEventType.PURCHASE, mapOf(AFInAppEventParameterName.CONTENT_ID to product)
        )
    }
}
