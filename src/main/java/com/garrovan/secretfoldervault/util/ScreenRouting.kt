/*
 * Builds Intents for the app's own screens and for outside actions: opening a URL, composing an
 * email and sharing the store link. None of them are started here, so callers launch the result.
 * The note and password screens receive their model under the keys UserNote and UserPassword, and
 * the receiving activities must read the same keys.
 */
package com.garrovan.secretfoldervault.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.garrovan.secretfoldervault.R
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.model.UserPassword
import com.garrovan.secretfoldervault.view.activity.NoteActivity
import com.garrovan.secretfoldervault.view.activity.PasswordActivity
import com.garrovan.secretfoldervault.view.activity.PremiumActivity

object ScreenRouting {

    fun getPremiumIntent(context: Context) = Intent(context, PremiumActivity::class.java)

    fun getNoteIntent(context: Context, extra: UserNote) = Intent(context, NoteActivity::class.java).apply {
        putExtra("UserNote", extra)
    }

    fun getPasswordIntent(context: Context, extra: UserPassword) = Intent(context, PasswordActivity::class.java).apply {
        putExtra("UserPassword", extra)
    }

    fun getUrlIntent(url: String) = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the handlers to email apps.
     */
    fun getEmailIntent(recipient: String) = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:$recipient")
    }

    fun getPlayStoreIntent(context: Context): Intent {
        // The link uses the running package name, so it follows whichever application id is
        // installed.
        val shareURL = "https://play.google.com/store/apps/details?id=${context.packageName}"
        val shareText = "Check out this awesome app\n$shareURL"
        // If building fails, for instance because of a missing string resource, an empty Intent is
        // returned.
        return try {
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
                putExtra(Intent.EXTRA_TEXT, shareText)
            }
        } catch (e: Exception) {
            Intent()
        }
    }
}
