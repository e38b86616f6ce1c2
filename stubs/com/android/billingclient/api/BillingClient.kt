/*
 * Stand-in for Google Play Billing's client (com.android.billingclient), which no registry here
 * serves: only the members BillingManager calls. No store stands behind it: it connects at once
 * and ends every purchase unpaid (USER_CANCELED), unless a test's own call has set
 * BillingClient.purchasesSucceedForTest.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int)

class Purchase(val skus: List<String>, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingFlowParams private constructor(val sku: String) {
    class Builder {
        private var sku = ""
        fun setSku(sku: String) = apply { this.sku = sku }
        fun build() = BillingFlowParams(sku)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener!!)
    }

    fun startConnection(listener: BillingClientStateListener) {
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (purchasesSucceedForTest) {
            purchasesUpdatedListener.onPurchasesUpdated(
                BillingResult(BillingResponseCode.OK), listOf(Purchase(listOf(params.sku), Purchase.PurchaseState.PURCHASED)))
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    companion object {
        /** Unpaid by default; only a test's own call sets it. */
        var purchasesSucceedForTest = false

        fun newBuilder(context: Context) = Builder()
    }
}
