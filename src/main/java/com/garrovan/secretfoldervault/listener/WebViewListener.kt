/*
 * Intercepts link navigation in a WebView and turns it into a purchase of the BUY_VIEW product
 * through BillingManager. When the purchase succeeds, it stores the purchased flag with
 * UserPrefsManager, tracks the event and publishes "isSuccessful" on RxEventBus.
 */
package com.garrovan.secretfoldervault.listener

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garrovan.secretfoldervault.billing.BillingConstants
import com.garrovan.secretfoldervault.billing.BillingManager
import com.garrovan.secretfoldervault.util.RxEventBus
import com.garrovan.secretfoldervault.util.UserPrefsManager

class WebViewListener(val context: Context, private val billingManager: BillingManager) :
    WebViewClient() {

    /**
     * Returning true tells the WebView not to load the requested URL, so the page stays where it
     * is and only the purchase starts.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.apply {
            purchaseProduct()
            addJavascriptInterface(Unit, "buySubscription();")
        }
        return true
    }

    @JavascriptInterface
    fun purchaseProduct() {
        billingManager.purchaseProduct(BillingConstants.BUY_VIEW_PRODUCT_TYPE,
            object : BillingManager.PurchaseSuccessListener {
                override fun onPurchaseSuccess(isSuccessful: Boolean) {
                    // An unsuccessful result leaves the prefs unchanged and publishes nothing.
                    if (isSuccessful) {
                        UserPrefsManager.setIsPurchased(context, isSuccessful)
                        billingManager.trackPurchaseEvent()
                        RxEventBus.publish("isSuccessful")
                    }
                }
            })
    }
}
