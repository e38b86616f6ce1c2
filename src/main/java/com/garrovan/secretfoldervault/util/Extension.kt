/*
 * Kotlin extension helpers for unit conversion, drawable tinting, resource lookups, date
 * formatting and hiding the keyboard. Most resolve resources through MainApplication's application
 * context rather than a caller's context. The lookup helpers catch exceptions and return either an
 * empty string or a fallback rounded-background drawable.
 */
package com.garrovan.secretfoldervault.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.garrovan.secretfoldervault.MainApplication
import com.garrovan.secretfoldervault.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Uses the system display density; the context argument is not used. toInt truncates, so 3 at
 * density 1.5 gives 4 (from 4.5).
 */
fun Int.dpToPixels(context: Context) = (this * Resources.getSystem().displayMetrics.density).toInt()
fun Int.pixelsToDp(context: Context) = (this / Resources.getSystem().displayMetrics.density).toInt()
fun Drawable.changeTint(color: Int): Drawable {
    // color is a color resource id resolved with getColor, not an ARGB value. The tint is applied
    // to the wrapped drawable, which is the one returned.
    val drawable = DrawableCompat.wrap(this)
    drawable?.let {
        DrawableCompat.setTint(
            drawable,
            MainApplication.applicationContext.resources.getColor(color, null)
        )
    }
    return drawable
}
/**
 * If viewToSelect is one of the children, it was just cleared, so the toggle always leaves it
 * activated. A view outside the group simply flips its current state.
 */
fun ViewGroup.deselectChildViews(viewToSelect: View) {
    for (i in 0 until childCount)
        getChildAt(i).isActivated = false
    viewToSelect.apply {
        isActivated = !isActivated
    }
}

/**
 * A bad id is printed and turned into an empty string instead of throwing.
 */
fun Int.stringFromResource(): String {
    return try {
        MainApplication.applicationContext.getString(this)
    } catch (e: Exception) {
        println("Invalid resource ID: $e")
        ""
    }
}

fun Long.toDate(): String {
    // The Long is epoch milliseconds, and the month abbreviation follows the device locale.
    val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    val date = Date(this)
    return sdf.format(date)
}

/**
 * The same lookups called with the id as an argument; JvmName keeps them apart from the receiver
 * forms on the JVM.
 */
@JvmName("stringFromResourceId")
fun stringFromResource(id: Int) = id.stringFromResource()

@JvmName("drawableFromResourceId")
fun drawableFromResource(id: Int) = id.drawableFromResource()

/**
 * Any lookup failure falls back to R.drawable.background_icon_rounded.
 */
fun Int.drawableFromResource(): Drawable? {
    return try {
        ResourcesCompat.getDrawable(
            MainApplication.applicationContext.resources,
            this,
            null
        )
    } catch (e: Exception) {
        ResourcesCompat.getDrawable(
            MainApplication.applicationContext.resources,
            R.drawable.background_icon_rounded,
            null
        )
    }
}

fun View.setDrawableTinted(drawableRes: Int, color: Int) = apply {
    // Because of that fallback, an invalid drawableRes still produces a tinted default background.
    background = drawableRes.drawableFromResource()?.changeTint(color)
}

fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

/**
 * Sets the start drawable of a TextView
 */
fun TextView.setStartDrawable(startDrawable: Drawable) {
    this.setCompoundDrawablesWithIntrinsicBounds(
        startDrawable,
        null, null, null
    )
}

/**
 * Hides the soft keyboard for this view's window; the flag 0 adds no extra conditions.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

fun Activity.hideKeyboard(view: View) = view.hideKeyboard()
