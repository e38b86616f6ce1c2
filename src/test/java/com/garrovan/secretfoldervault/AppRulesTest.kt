/*
 * Checks the rules the jobs rely on: editors refuse incomplete input, and notes and passwords
 * survive a Parcel. It also checks that contacts are grouped per contact and a failed read reaches
 * the subscriber as an error. Further checks: denied contacts stay unread, back history visits
 * each tab once, and an unpaid purchase leaves premium off. It uses the same helpers as the job
 * tests, and the database is deleted after each test.
 */
package com.garrovan.secretfoldervault

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Parcel
import android.view.View
import android.widget.EditText
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.model.UserPassword
import com.garrovan.secretfoldervault.repository.ContactsRepository
import com.garrovan.secretfoldervault.util.UserPrefsManager
import com.garrovan.secretfoldervault.view.activity.NoteActivity
import com.garrovan.secretfoldervault.view.activity.PasswordActivity
import com.garrovan.secretfoldervault.view.activity.PremiumActivity
import com.garrovan.secretfoldervault.view.fragment.NotesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules and branches the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class AppRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun editorsReturnNothingWhenAFieldIsEmpty() {
        val main = MainScreen()
        val (started, passwordEditor) = main.pressAndStart(R.id.navigation_passwords, R.id.action, PasswordActivity::class.java)
        // The password field is left empty, so done must finish with RESULT_CANCELED and save
        // nothing.
        passwordEditor.findViewById<View>(R.id.website).findViewById<EditText>(R.id.input).setText("a.example.com")
        passwordEditor.findViewById<View>(R.id.username).findViewById<EditText>(R.id.input).setText("ann")
        passwordEditor.findViewById<View>(R.id.done).performClick()
        assertTrue(passwordEditor.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(passwordEditor).resultCode)
        // The result is still delivered. The sleep and idle then give any save time to happen
        // before the table is checked empty.
        main.deliver(started, passwordEditor)
        Thread.sleep(200)
        idle()
        assertTrue(database().userPasswordsDao().getPasswords().blockingFirst().isEmpty())

        val noteEditor = startScreen(NoteActivity::class.java, Intent().putExtra("UserNote", UserNote()))
        noteEditor.findViewById<EditText>(R.id.note_body).setText("Body without a title")
        // The screen's own back button is pressed. With an empty title the editor sets no result
        // intent at all.
        noteEditor.findViewById<View>(R.id.back).performClick()
        assertTrue(noteEditor.isFinishing)
        assertNull(shadowOf(noteEditor).resultIntent)
        // The same path with both fields filled does return the note, which shows the empty title
        // was what stopped the first one.
        val filledEditor = startScreen(NoteActivity::class.java, Intent().putExtra("UserNote", UserNote()))
        filledEditor.findViewById<EditText>(R.id.note_title).setText("Title")
        filledEditor.findViewById<EditText>(R.id.note_body).setText("Body")
        filledEditor.findViewById<View>(R.id.back).performClick()
        assertEquals("Title", shadowOf(filledEditor).resultIntent.getParcelableExtra<UserNote>("UserNoteResult")!!.title)
    }

    /**
     * Writes with write and rewinds to position 0 so read starts at the first value. It then
     * returns what read built, recycling the parcel afterwards.
     */
    private fun <T> parcelled(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun notesAndPasswordsSurviveAParcelWithAndWithoutAnId() {
        // One note has an explicit id and colour and the other uses the defaults, so both cases
        // must come back field for field.
        for (note in listOf(UserNote(7, "T", "C", "Jan 01, 2026", R.color.colorTeaGreen), UserNote("T", "C", "Jan 01, 2026"))) {
            val copy = parcelled({ note.writeToParcel(it, 0) }, UserNote.CREATOR::createFromParcel)
            assertEquals(listOf(note.id, note.title, note.content, note.createdDate, note.color),
                listOf(copy.id, copy.title, copy.content, copy.createdDate, copy.color))
        }
        for (password in listOf(UserPassword(9, "w.example.com", "u", "p"), UserPassword("w.example.com", "u", "p"))) {
            val copy = parcelled({ password.writeToParcel(it, 0) }, UserPassword.CREATOR::createFromParcel)
            assertEquals(listOf(password.id, password.websiteUrl, password.username, password.password),
                listOf(copy.id, copy.websiteUrl, copy.username, copy.password))
        }
    }

    @Test
    fun contactsAreGroupedByContactWithAllTheirNumbers() {
        ContactsProvider.register()
        val repository = ContactsRepository(app)
        // Read twice, to show that repeated reads return the same list rather than one that grows.
        repeat(2) {
            val contacts = repository.getContacts().blockingFirst()
            // Contact 1's two phone rows merge into one entry. The contact with no phone row is
            // dropped. The nameless contact takes its number as its name.
            assertEquals(listOf("Ann" to listOf("111", "112"), "Bob" to listOf("222"), "444" to listOf("444")),
                contacts.map { contact -> contact.contactName to contact.numbersList.map { it.phoneNumber } })
        }
        ContactsProvider.failing = true
        // With the provider throwing, getContacts must emit the SecurityException as an error
        // rather than an empty list.
        repository.getContacts().test().assertError(SecurityException::class.java)
    }

    @Test
    fun deniedContactsAreNotRead() {
        ContactsProvider.register()
        val main = MainScreen(contactsGranted = false)
        val request = shadowOf(main.activity).lastRequestedPermission
        // After the denial and a short wait, the contacts list must still be empty.
        main.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        Thread.sleep(200)
        assertTrue(main.rows(R.id.contacts_recycler_view).isEmpty())
    }

    @Test
    fun backHistoryKeepsEachTabOnceAndClosesOnTheLast() {
        val main = MainScreen()
        main.open(R.id.navigation_notes)
        main.open(R.id.navigation_contact)
        // History runs Contacts, Notes, Contacts; since each tab is kept only once, back goes to
        // Notes and a second back finishes the activity.
        main.activity.onBackPressed()
        idle()
        assertTrue(main.fragment is NotesFragment)
        assertFalse(main.activity.isFinishing)
        main.activity.onBackPressed()
        assertTrue(main.activity.isFinishing)
    }

    @Test
    fun unpaidPurchaseChangesNothing() {
        val main = MainScreen()
        val (_, premium) = main.pressAndStart(R.id.navigation_settings, R.id.premium, PremiumActivity::class.java)
        // The app takes over the link load, because shouldOverrideUrlLoading returns true. The
        // purchase fails, so premium stays off, the screen stays open and the settings premium row
        // stays visible.
        assertTrue(followBuyLink(premium))
        assertFalse(UserPrefsManager.isPremiumPurchased(app))
        assertFalse(premium.isFinishing)
        assertEquals(View.VISIBLE, main.fragment.requireView().findViewById<View>(R.id.premium).visibility)
    }
}
