/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk). The served SDK stops under
 * Robolectric on a class it leaves out (com.appsflyer.lvl), and its service can't be reached here.
 * Only the members BillingManager calls: an event is logged, not sent.
 */
package com.appsflyer

import android.content.Context
import android.util.Log

object AFInAppEventType {
    const val PURCHASE = "af_purchase"
}

object AFInAppEventParameterName {
    const val CONTENT_ID = "af_content_id"
}

class AppsFlyerLib private constructor() {
    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>) {
        Log.i("AppsFlyerLib", "$eventName $eventValues")
    }

    companion object {
        private val instance = AppsFlyerLib()

        fun getInstance() = instance
    }
}
