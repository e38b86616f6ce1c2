/*
 * Lists the user's notes in a two-column grid and launches a separate screen to create or edit a
 * note. onCreateView wires the toolbar and RecyclerView, subscribes to NotesViewModel's note list
 * and its insert and update completion LiveData, then requests the notes. Editor results come back
 * through onActivityResult, where the request code decides whether the returned note is added or
 * updated. The view model's refreshed list then flows to both the local notes copy and the
 * adapter.
 */
package com.garrovan.secretfoldervault.view.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garrovan.secretfoldervault.R
import com.garrovan.secretfoldervault.databinding.FragmentNotesBinding
import com.garrovan.secretfoldervault.listener.OnNoteListener
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.util.ScreenRouting
import com.garrovan.secretfoldervault.util.UserPrefsManager
import com.garrovan.secretfoldervault.util.stringFromResource
import com.garrovan.secretfoldervault.view.adapter.NotesAdapter
import com.garrovan.secretfoldervault.viewModel.NotesViewModel

/**
 * A simple [androidx.fragment.app.Fragment] subclass.
 * Used to display all user saved notes.
 *
 */
class NotesFragment : Fragment(), View.OnClickListener, OnNoteListener {

    private val notesViewModel by lazy {
        ViewModelProvider(this).get(NotesViewModel::class.java)
    }

    /**
     * This holds the last list emitted by the view model. It maps a clicked position to a note and
     * supplies the count used for the premium check. It stays empty until the first emission.
     */
    private var notes: List<UserNote> = ArrayList()

    /**
     * The adapter is built lazily, with this fragment as its OnNoteListener, on first use in
     * setViews.
     */
    private val adapter by lazy {
        NotesAdapter(this)
    }

    private lateinit var binding: FragmentNotesBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notes, container, false)

        // Views and observers are set up before the notes are requested, so the loaded list goes
        // straight to the adapter and to notes.
        setViews()
        initObservers()
        notesViewModel.getUserNotes()

        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled editor changes nothing, and
        // BUY_PREMIUM_REQUEST_CODE matches no branch.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                NEW_NOTE_REQUEST_CODE -> {
                    // The editor returns the note as a Parcelable under "UserNoteResult"; null
                    // data or a missing extra is skipped.
                    val newNote = data?.getParcelableExtra<UserNote>("UserNoteResult")
                    newNote?.let { notesViewModel.addNote(it) }
                }
                UPDATE_NOTE_REQUEST_CODE -> {
                    val updatedNote = data?.getParcelableExtra<UserNote>("UserNoteResult")
                    updatedNote?.let { notesViewModel.updateNote(it) }
                }
            }
        }
    }

    /**
     * Only the toolbar action button is handled; clicks from any other view match no branch.
     */
    override fun onClick(view: View?) {
        when (view) {
            binding.toolbar.action -> {
                createNewNote()
            }
        }
    }

    override fun onNoteClick(position: Int) {
        openNote(position)
    }

    private fun setViews() {
        binding.toolbar.title.text = stringFromResource(R.string.notes)
        binding.toolbar.action.setOnClickListener(this)

        binding.notesRecyclerView.apply {
            // The grid has two columns and scrolls vertically.
            layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = this@NotesFragment.adapter
        }
    }

    private fun initObservers() {
        notesViewModel.apply {
            // Both fields receive the same list, so a position reported by the adapter indexes the
            // same note in notes.
            userNotes.observe(viewLifecycleOwner, Observer<List<UserNote>> { noteList ->
                this@NotesFragment.notes = noteList
                adapter.notes = noteList
            })
            // A toast appears only on true; false shows nothing.
            insertCompletionLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isSuccess ->
                if (isSuccess) Toast.makeText(requireContext(), R.string.toast_note_added, Toast.LENGTH_SHORT).show()
            })
            updateCompletionLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isSuccess ->
                if (isSuccess) Toast.makeText(requireContext(), R.string.toast_note_updated, Toast.LENGTH_SHORT).show()
            })
        }
    }

    private fun openNote(position: Int) {
        val context = requireContext()
        // The position comes from the adapter showing this same list, so it falls within notes;
        // the edited note returns under UPDATE_NOTE_REQUEST_CODE.
        startActivityForResult(ScreenRouting.getNoteIntent(context, notes[position]), UPDATE_NOTE_REQUEST_CODE)
    }

    private fun createNewNote() {
        val context = requireContext()
        // Without premium, the editor opens for any note count except exactly 3. For example, 2
        // notes opens the editor, while 3 notes opens the premium screen.
        if (UserPrefsManager.isPremiumPurchased(context) || notes.size != 3) {
            // A new note starts from a UserNote built with its defaults and returns under
            // NEW_NOTE_REQUEST_CODE.
            startActivityForResult(ScreenRouting.getNoteIntent(context, UserNote()), NEW_NOTE_REQUEST_CODE)
        } else {
            // The premium screen is launched with the "FROM_MAIN" extra set to true.
            startActivityForResult(ScreenRouting.getPremiumIntent(context).putExtra("FROM_MAIN", true), BUY_PREMIUM_REQUEST_CODE)
        }
    }


    companion object {

        /**
         * Distinct codes let onActivityResult tell add, update and premium results apart.
         */
        private const val NEW_NOTE_REQUEST_CODE = 100
        private const val UPDATE_NOTE_REQUEST_CODE = 110
        private const val BUY_PREMIUM_REQUEST_CODE = 201

        fun newInstance(): NotesFragment {
            return NotesFragment()
        }
    }
}
