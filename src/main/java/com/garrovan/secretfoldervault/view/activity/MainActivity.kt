/*
 * Hosts four tab fragments under a bottom navigation bar and keeps its own tab history for the
 * back button. Every tab change, whether from a tap, from onCreate or from onBackPressed, goes
 * through the selection listener, which records the id, shows that tab's fragment and moves the id
 * to the top of backStack. Fragments are found by a tag equal to their tab id. The selected id and
 * backStack survive recreation through the instance state bundle.
 */
package com.garrovan.secretfoldervault.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.garrovan.secretfoldervault.R
import com.garrovan.secretfoldervault.databinding.ActivityMainBinding
import com.garrovan.secretfoldervault.view.fragment.ContactsFragment
import com.garrovan.secretfoldervault.view.fragment.NotesFragment
import com.garrovan.secretfoldervault.view.fragment.PasswordsFragment
import com.garrovan.secretfoldervault.view.fragment.SettingsFragment
import java.util.ArrayDeque

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Tab ids in visit order, most recent on top. Each id appears at most once because the
     * listener removes an id before pushing it. Saved and restored with the selected tab.
     */
    private val backStack: ArrayDeque<Int> = ArrayDeque()
    /**
     * Starts on the contacts tab when there is no saved state.
     */
    private var selectedId = R.id.navigation_contact

    companion object {
        const val SELECTED_KEY = "Selected"
        const val BACK_STACK_KEY = "BackStack"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        if (savedInstanceState != null) {
            selectedId = savedInstanceState.getInt(SELECTED_KEY)
            savedInstanceState.getIntegerArrayList(BACK_STACK_KEY)?.let { backStack.addAll(it) }
        }
        binding.bottomNavigation.run {
            setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
            // Assigning the item runs the listener, so the fragment is shown and the restored
            // history gets this id on top without a duplicate.
            selectedItemId = selectedId
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SELECTED_KEY, selectedId)
        outState.putIntegerArrayList(BACK_STACK_KEY, ArrayList(backStack))
    }

    override fun onBackPressed() {
        // Example: visiting contacts, notes, contacts leaves [contacts, notes]. Back pops contacts
        // and selects notes, and the listener run leaves [notes]. The next back finds one entry
        // and finishes the activity.
        if (backStack.size <= 1) {
            finish()
        } else {
            backStack.pop()
            if (backStack.peek() != null) {
                binding.bottomNavigation.selectedItemId = backStack.peek()!!
            }
        }
    }

    private val onNavigationItemSelectedListener =
            BottomNavigationView.OnNavigationItemSelectedListener { item ->
                selectedId = item.itemId
                setFragment(selectedId)
                // Move the selected tab to the top of the navigation history
                backStack.remove(item.itemId)
                backStack.push(item.itemId)
                true
            }

    private fun setFragment(id: Int) {
        // There are three cases. If no fragment has the tag yet, one is created and tagged. If a
        // tagged fragment exists but is not in the container, it is put back without a new tag. If
        // it is already shown, nothing happens.
        val existingFragment = supportFragmentManager.findFragmentByTag(id.toString())
        when {
            existingFragment == null -> {
                val fragment = createFragment(id)
                replaceFragment(fragment, id.toString())
            }
            existingFragment != supportFragmentManager.findFragmentById(R.id.frame_container) -> {
                replaceFragment(existingFragment, null)
            }
        }
    }

    private fun createFragment(id: Int): Fragment = when (id) {
        R.id.navigation_contact -> ContactsFragment.newInstance()
        R.id.navigation_notes -> NotesFragment.newInstance()
        R.id.navigation_passwords -> PasswordsFragment.newInstance()
        R.id.navigation_settings -> SettingsFragment.newInstance()
        else -> Fragment()
    }

    private fun replaceFragment(fragment: Fragment, tag: String?): Int {
        return supportFragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragment)
                .addToBackStack(tag)
                .commit()
    }
}
