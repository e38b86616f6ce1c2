/*
 * Runs each user-facing job of the app under Robolectric, driving MainActivity and the editor
 * screens through the shared helpers. MainScreen opens tabs and reads list rows, pressAndStart and
 * openRow start the screen a tab asked for, and deliver hands that screen's result back to the
 * tab. Data is seeded straight through the Room DAOs with blockingAwait, and results are awaited
 * by polling with the main looper idled, because list updates and toasts arrive asynchronously.
 * tearDown deletes the shared database and turns off the billing test switch after every test, so
 * each test starts with no saved rows and with failing purchases.
 */
package com.garrovan.secretfoldervault

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.garrovan.secretfoldervault.constants.AppConstants
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.model.UserPassword
import com.garrovan.secretfoldervault.util.UserPrefsManager
import com.garrovan.secretfoldervault.view.activity.NoteActivity
import com.garrovan.secretfoldervault.view.activity.PasswordActivity
import com.garrovan.secretfoldervault.view.activity.PremiumActivity
import com.garrovan.secretfoldervault.view.fragment.ContactsFragment
import com.garrovan.secretfoldervault.view.fragment.NotesFragment
import com.garrovan.secretfoldervault.view.fragment.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** One test for each job of the app, run from MainActivity through the app's own classes. */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Needed because the database instance is held in a static field. Without this, the next
        // test would find the notes and passwords this one saved.
        closeDatabase()
        // Purchases fail again in later tests unless a test turns this on itself.
        BillingClient.purchasesSucceedForTest = false
    }

    /**
     * Resolves a colour resource to the ARGB int that backgroundColor returns, so the two can be
     * compared directly.
     */
    private fun color(id: Int) = app.getColor(id)

    @Test
    fun startShowsContactsFirstThenTabsGoAndComeBack() {
        val main = MainScreen()
        val navigation = main.activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The bottom bar must hold exactly these four titles, in this order.
        assertEquals(listOf("Contacts", "Notes", "Passwords", "Settings"), (0 until 4).map { navigation.menu.getItem(it).title.toString() })
        assertTrue(main.fragment is ContactsFragment)
        assertTrue(main.open(R.id.navigation_settings) is SettingsFragment)
        // Back from a second tab returns to the Contacts start tab instead of finishing the
        // activity.
        main.activity.onBackPressed()
        idle()
        assertTrue(main.fragment is ContactsFragment)
        assertFalse(main.activity.isFinishing)
        main.open(R.id.navigation_notes)
        // Recreation, as on a rotation, must restore both the selected tab and its fragment rather
        // than resetting to Contacts.
        main.controller.recreate()
        idle()
        assertTrue(main.fragment is NotesFragment)
        assertEquals(R.id.navigation_notes, main.activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }

    @Test
    fun contactsAreAskedForThenListedOncePerContact() {
        // Registers the fake provider with four contacts, one of which has no phone rows and one
        // an empty name.
        ContactsProvider.register()
        val main = MainScreen(contactsGranted = false)
        val request = shadowOf(main.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        main.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Four provider contacts give three rows. Contact 1 has two numbers, but its row shows
        // only the first. The contact with no phone row is left out. The nameless contact shows
        // its number in place of a name.
        assertEquals(listOf("Ann|111", "Bob|222", "444|444"), main.waitForRows(R.id.contacts_recycler_view, 3))
        ContactsProvider.contacts.add(5L to "Dee")
        ContactsProvider.phones.add(5L to "555")
        // Cycling through stop and restart must trigger a fresh read that picks up the added
        // contact.
        main.controller.pause().stop().restart().resume()
        assertEquals(listOf("Ann|111", "Bob|222", "444|444", "Dee|555"), main.waitForRows(R.id.contacts_recycler_view, 4))
        // The sleep gives any second reload time to land. The list must still hold four rows, one
        // per contact, with no duplicates appended.
        Thread.sleep(200)
        assertEquals(4, main.rows(R.id.contacts_recycler_view).size)
        // A failed reload leaves the list as it was; an uncaught error would end the app on a device.
        val crashes = mutableListOf<Throwable>()
        // Records errors that would go uncaught on this thread, so the check at the end can
        // require the list to be empty.
        Thread.currentThread().setUncaughtExceptionHandler { _, error -> crashes.add(error) }
        // From here on every provider query throws SecurityException.
        ContactsProvider.failing = true
        main.controller.pause().stop().restart().resume()
        Thread.sleep(200)
        assertEquals(4, main.rows(R.id.contacts_recycler_view).size)
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun notesAreListedTwoARowByDateAndTinted() {
        val dao = database().userNotesDao()
        // The note with the later date is inserted first, so rows in insertion order would fail
        // the check: they must come out sorted by date, earlier first.
        dao.insertNote(UserNote("Second", "b", "Jan 02, 2026", R.color.colorTeaGreen)).blockingAwait()
        dao.insertNote(UserNote("First", "a", "Jan 01, 2026", R.color.colorCrayolaYellow)).blockingAwait()
        val main = MainScreen()
        main.open(R.id.navigation_notes)
        assertEquals(listOf("First|a", "Second|b"), main.waitForRows(R.id.notes_recycler_view, 2))
        val list = main.fragment.requireView().findViewById<RecyclerView>(R.id.notes_recycler_view)
        // Two children would also appear with one column, so the span count is checked on its own.
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // Child 0 is the earlier note, so its card must show that note's saved colour. The colour
        // is read by drawing the background, which needs the NATIVE graphics mode.
        assertEquals(color(R.color.colorCrayolaYellow), backgroundColor(list.getChildAt(0).findViewById<View>(R.id.item)!!))
        assertEquals(color(R.color.colorTeaGreen), backgroundColor(list.getChildAt(1).findViewById<View>(R.id.item)!!))
    }

    @Test
    fun addedNoteIsSavedToastedAndListed() {
        val main = MainScreen()
        // With no notes saved, pressing + opens the editor rather than the premium screen.
        val (started, note) = main.pressAndStart(R.id.navigation_notes, R.id.action, NoteActivity::class.java)
        note.findViewById<EditText>(R.id.note_title).setText("Shopping")
        note.findViewById<EditText>(R.id.note_body).setText("Milk")
        // Leaving the editor with back is what returns the note; deliver then passes that result
        // to the notes tab.
        note.onBackPressed()
        main.deliver(started, note)
        assertEquals(listOf("Shopping|Milk"), main.waitForRows(R.id.notes_recycler_view, 1))
        // The toast may come after the list refresh, so it is polled rather than read once.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Note added" }
    }

    @Test
    fun editedNoteUpdatesItsRowAndKeepsItsColour() {
        // Saved with a colour so the test can show that editing the text keeps that colour.
        database().userNotesDao().insertNote(UserNote("Plan", "Old", "Jan 01, 2026", R.color.colorTeaGreen)).blockingAwait()
        val main = MainScreen()
        // openRow waits for the single row, taps it and starts the editor with the intent the tab
        // built.
        val (started, note) = main.openRow(R.id.navigation_notes, R.id.notes_recycler_view, NoteActivity::class.java)
        assertEquals("Plan", note.findViewById<EditText>(R.id.note_title).text.toString())
        note.findViewById<EditText>(R.id.note_body).setText("New")
        note.onBackPressed()
        main.deliver(started, note)
        // The wording differs from the add path, so the tab must tell an existing note from a new
        // one.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Note updated" }
        assertEquals(listOf("Plan|New"), main.waitForRows(R.id.notes_recycler_view, 1))
        // Read from the database because the saved colour is the rule under test. single() also
        // fails if the edit inserted a second note.
        val saved = database().userNotesDao().getUserNotesSorted().blockingFirst().single()
        assertEquals(R.color.colorTeaGreen, saved.color)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun paletteRetintsTheNoteAndSavesItsColour() {
        val note = startScreen(NoteActivity::class.java, Intent().putExtra("UserNote", UserNote("Title", "Body")))
        // The palette is reached as the parent of its green swatch, and it starts hidden.
        val palette = note.findViewById<View>(R.id.green).parent as View
        assertEquals(View.GONE, palette.visibility)
        note.findViewById<View>(R.id.action).performClick()
        assertEquals(View.VISIBLE, palette.visibility)
        // The action button stays activated while the palette is open.
        assertTrue(note.findViewById<View>(R.id.action).isActivated)
        note.findViewById<View>(R.id.green).performClick()
        // Picking green retints the note's own background at once, before anything is saved.
        assertEquals(color(R.color.colorTeaGreen), backgroundColor(note.findViewById<View>(R.id.note)!!))
        note.onBackPressed()
        // The chosen colour travels back in the result, under the UserNoteResult key.
        val result = shadowOf(note).resultIntent.getParcelableExtra<UserNote>("UserNoteResult")!!
        assertEquals(R.color.colorTeaGreen, result.color)
    }

    @Test
    fun passwordsAreListedWithWebsiteAndUsername() {
        database().userPasswordsDao().insertPassword(UserPassword("mail.example.com", "ann", "secret")).blockingAwait()
        // The expected rows keep insertion order; sorting by website would put this second row
        // first.
        database().userPasswordsDao().insertPassword(UserPassword("bank.example.com", "bob", "pin")).blockingAwait()
        val main = MainScreen()
        main.open(R.id.navigation_passwords)
        assertEquals(listOf("mail.example.com|ann", "bank.example.com|bob"), main.waitForRows(R.id.passwords_recycler_view, 2))
    }

    @Test
    fun addedPasswordIsSavedToastedAndListed() {
        val main = MainScreen()
        // Each field is a row view holding its own input, so the text box is found inside the row
        // by the shared input id.
        val (started, editor) = main.pressAndStart(R.id.navigation_passwords, R.id.action, PasswordActivity::class.java)
        listOf(R.id.website to "bank.example.com", R.id.username to "bob", R.id.password to "pw").forEach { (row, text) ->
            editor.findViewById<View>(row).findViewById<EditText>(R.id.input).setText(text)
        }
        // Done, not back, is how the password editor returns its result.
        editor.findViewById<View>(R.id.done).performClick()
        main.deliver(started, editor)
        assertEquals(listOf("bank.example.com|bob"), main.waitForRows(R.id.passwords_recycler_view, 1))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Password created" }
    }

    @Test
    fun editedPasswordUpdatesItsRow() {
        database().userPasswordsDao().insertPassword(UserPassword("shop.example.com", "cy", "old")).blockingAwait()
        // The id Room assigned is kept, to show later that the edit updated this row rather than
        // inserting a new one.
        val id = database().userPasswordsDao().getPasswords().blockingFirst().single().id
        val main = MainScreen()
        val (started, editor) = main.openRow(R.id.navigation_passwords, R.id.passwords_recycler_view, PasswordActivity::class.java)
        val password = editor.findViewById<View>(R.id.password).findViewById<EditText>(R.id.input)
        assertEquals("old", password.text.toString())
        password.setText("new")
        editor.findViewById<View>(R.id.done).performClick()
        main.deliver(started, editor)
        // Polled because the update is written asynchronously after the result arrives.
        waitUntil { database().userPasswordsDao().getPasswords().blockingFirst().single().password == "new" }
        assertEquals(id, database().userPasswordsDao().getPasswords().blockingFirst().single().id)
    }

    @Test
    fun threeNotesOrPasswordsWithoutPremiumOpenThePremiumScreen() {
        // Three of each is saved; with that many, + must open the premium screen instead of an
        // editor.
        saveNotes(3)
        repeat(3) { database().userPasswordsDao().insertPassword(UserPassword("site$it.example.com", "user", "pw")).blockingAwait() }
        val main = MainScreen()
        // pressAdd waits until all three rows show, so the app's count is complete before + is
        // pressed.
        assertEquals(PremiumActivity::class.java.name, main.pressAdd(R.id.navigation_notes, R.id.notes_recycler_view, 3))
        assertEquals(PremiumActivity::class.java.name, main.pressAdd(R.id.navigation_passwords, R.id.passwords_recycler_view, 3))
    }

    @Test
    fun paidPurchaseUnlocksPremium() {
        val main = MainScreen()
        val (started, premium) = main.pressAndStart(R.id.navigation_settings, R.id.premium, PremiumActivity::class.java)
        // From here on, purchases through the billing client succeed; tearDown turns this off
        // again.
        BillingClient.purchasesSucceedForTest = true
        // Following the buy link runs the purchase. A paid result stores premium in the
        // preferences and finishes the premium screen.
        followBuyLink(premium)
        assertTrue(UserPrefsManager.isPremiumPurchased(app))
        assertTrue(premium.isFinishing)
        // Delivering the premium screen's result makes the settings tab hide its premium row.
        main.deliver(started, premium)
        assertEquals(View.GONE, main.fragment.requireView().findViewById<View>(R.id.premium).visibility)
        // With premium bought, three notes no longer block adding: + opens the note editor.
        saveNotes(3)
        assertEquals(NoteActivity::class.java.name, main.pressAdd(R.id.navigation_notes, R.id.notes_recycler_view, 3))
    }

    @Test
    fun settingsRowsOpenTheirLinks() {
        val main = MainScreen()
        main.open(R.id.navigation_settings)
        // Clicks one settings row and returns the intent it started.
        fun opened(row: Int): Intent {
            main.fragment.requireView().findViewById<View>(row).performClick()
            return shadowOf(main.activity).nextStartedActivity
        }
        // Each of these three rows opens its link with ACTION_VIEW.
        listOf(R.id.about_us to AppConstants.ABOUT_US_LINK, R.id.privacy_policy to AppConstants.PRIVACY_POLICY_LINK,
            R.id.terms_of_use to AppConstants.TERMS_OF_USE_LINK).forEach { (row, link) ->
            val intent = opened(row)
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(link, intent.dataString)
        }
        val mail = opened(R.id.contact_us)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + AppConstants.CONTACT_US, mail.dataString)
        // Share is wrapped in a chooser. The inner plain-text intent ends in a details?id= query
        // for this app's own package.
        val chooser = opened(R.id.share_app)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + app.packageName))
    }

    @Test
    fun touchOutsideAFieldClearsItsFocusAndHidesTheKeyboard() {
        val note = startScreen(NoteActivity::class.java, Intent().putExtra("UserNote", UserNote()))
        // Each editor starts with an empty model in the extra it reads.
        val password = startScreen(PasswordActivity::class.java, Intent().putExtra("UserPassword", UserPassword()))
        for ((activity, field) in listOf(note to note.findViewById<EditText>(R.id.note_title),
            password to password.findViewById<View>(R.id.website).findViewById<EditText>(R.id.input))) {
            field.requestFocus()
            shadowOf(activity).setCurrentFocus(field)
            val keyboard = activity.getSystemService(InputMethodManager::class.java)
            // The keyboard is shown first, so the test can observe it being hidden.
            keyboard.showSoftInput(field, 0)
            assertTrue(shadowOf(keyboard).isSoftInputVisible)
            // A down event at y 1900 lands outside the field. The screen must react to the touch
            // by clearing focus and hiding the keyboard.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 1900f, 0))
            assertFalse(field.hasFocus())
            assertFalse(shadowOf(keyboard).isSoftInputVisible)
        }
    }
}
