package com.garrovan.secretfoldervault.view.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.garrovan.secretfoldervault.billing.BillingManager
import com.garrovan.secretfoldervault.listener.WebViewListener
import com.garrovan.secretfoldervault.util.RxEventBus
import io.reactivex.disposables.Disposable

/**
 * Shows the premium page. Its buy link starts the purchase through WebViewListener, which
 * publishes on RxEventBus once it succeeds; the screen then finishes with RESULT_OK.
 */
class PremiumActivity : AppCompatActivity() {
    private var purchaseDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.webViewClient = WebViewListener(this, BillingManager(this))
        webView.loadUrl("file:///android_asset/premium.html")
        purchaseDisposable = RxEventBus.listen(String::class.java).subscribe {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        purchaseDisposable?.dispose()
        super.onDestroy()
    }
}
