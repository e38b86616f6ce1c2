package com.garrovan.secretfoldervault

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import com.garrovan.secretfoldervault.database.UserDatabase
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.view.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult

/** Steps the tests share: the app's own start and tabs, and waits for its Rx and Room work. */

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}

/** Starts one of the app's screens with the intent it is opened with. */
fun <T : Activity> startScreen(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get().also { idle() }

fun database() = UserDatabase.getDatabase(RuntimeEnvironment.getApplication())

/** Each test starts with no saved notes or passwords: the shared database is closed, dropped and deleted. */
fun closeDatabase() {
    val field = UserDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as UserDatabase?)?.close()
    field.set(null, null)
    RuntimeEnvironment.getApplication().deleteDatabase("app_database")
}

/** All the text a view shows, its TextViews' texts joined by "|". */
fun textOf(view: View): String = when (view) {
    is TextView -> view.text.toString()
    is ViewGroup -> (0 until view.childCount).map { textOf(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("|")
    else -> ""
}

/** The colour at the centre of a view's background, drawn for real (needs GraphicsMode NATIVE). */
fun backgroundColor(view: View): Int {
    val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
    view.background.mutate().apply { setBounds(0, 0, 10, 10) }.draw(Canvas(bitmap))
    return bitmap.getPixel(5, 5)
}

/**
 * MainActivity started as the launcher does. Contacts, its first tab, asks for READ_CONTACTS unless
 * it is granted beforehand, as it is here unless the test answers that request itself.
 */
class MainScreen(contactsGranted: Boolean = true) {
    init {
        if (contactsGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    val fragment: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.frame_container)!!

    init {
        idle()
    }

    fun open(tabId: Int): Fragment {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tabId
        idle()
        return fragment
    }

    fun click(id: Int) = fragment.requireView().findViewById<View>(id).performClick()

    fun nextStarted(): IntentForResult = shadowOf(activity).nextStartedActivityForResult

    /** Presses a button on a tab and starts the screen it asks for, as the system would. */
    fun <T : Activity> pressAndStart(tabId: Int, buttonId: Int, type: Class<T>): Pair<IntentForResult, T> {
        open(tabId)
        click(buttonId)
        val started = nextStarted()
        return started to startScreen(type, started.intent)
    }

    /** Taps the only row of a tab's list and starts the editor it asks for. */
    fun <T : Activity> openRow(tabId: Int, listId: Int, type: Class<T>): Pair<IntentForResult, T> {
        open(tabId)
        waitForRows(listId, 1)
        fragment.requireView().findViewById<RecyclerView>(listId).getChildAt(0).performClick()
        val started = nextStarted()
        return started to startScreen(type, started.intent)
    }

    /** Presses + on a tab once its list shows [rows] rows; returns the class of the screen it opens. */
    fun pressAdd(tabId: Int, listId: Int, rows: Int): String {
        open(tabId)
        waitForRows(listId, rows)
        click(R.id.action)
        return nextStarted().intent.component!!.className
    }

    /** Hands an editor's result back to the tab that started it, as the system does on finish. */
    fun deliver(started: IntentForResult, editor: Activity) = activity.activityResultRegistry
        .dispatchResult(started.requestCode, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)

    /** The list's rows, each as its text, once the next frame has laid them out. */
    fun rows(listId: Int): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val list = fragment.requireView().findViewById<RecyclerView>(listId)
        return (0 until list.childCount).map { textOf(list.getChildAt(it)) }
    }

    fun waitForRows(listId: Int, count: Int): List<String> {
        waitUntil { rows(listId).size == count }
        return rows(listId)
    }
}

/** The device's contacts for the tests: a provider under the contacts authority with its own rows. */
class ContactsProvider : ContentProvider() {
    companion object {
        val contacts = mutableListOf<Pair<Long, String>>()
        val phones = mutableListOf<Pair<Long, String>>()
        /** When set, every query fails as it does once the permission is revoked. */
        var failing = false

        fun register(): ContactsProvider {
            failing = false
            contacts.apply { clear(); addAll(listOf(1L to "Ann", 2L to "Bob", 3L to "Cy", 4L to "")) }
            phones.apply { clear(); addAll(listOf(1L to "111", 1L to "112", 2L to "222", 4L to "444")) }
            return Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        if (failing) {
            throw SecurityException("Permission Denial: reading contacts")
        } else if (uri.pathSegments[0] == "contacts") {
            MatrixCursor(arrayOf("_id", "display_name")).apply { contacts.forEach { addRow(arrayOf(it.first, it.second)) } }
        } else {
            MatrixCursor(arrayOf("contact_id", "data1")).apply {
                phones.filter { it.first.toString() == args!![0] }.forEach { addRow(arrayOf(it.first, it.second)) }
            }
        }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

fun saveNotes(count: Int) = repeat(count) { database().userNotesDao().insertNote(UserNote("Note $it", "text")).blockingAwait() }

/** Follows the premium page's buy link, as a tap on it does. */
fun followBuyLink(premium: Activity): Boolean {
    val page = premium.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
    return shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, null as WebResourceRequest?)
}
