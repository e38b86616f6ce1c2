package com.garrovan.secretfoldervault.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garrovan.secretfoldervault.databinding.ItemNoteBinding
import com.garrovan.secretfoldervault.listener.OnNoteListener
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.view.viewHolder.NotesViewHolder

/**
 * Adapter class to display all notes in a recycler view.
 *
 * @property onNoteListener used to invoke callback listener.
 * @property notes all note added by user.
 */
class NotesAdapter(private var onNoteListener: OnNoteListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list redraws every row through notifyDataSetChanged. Changes made inside the
     * current list are not reported, so a fresh list must be assigned.
     */
    var notes: List<UserNote> = ArrayList()
        set(notes) {
            field = notes
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemNoteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NotesViewHolder(binding, onNoteListener)
    }

    /**
     * Holders are only ever created as NotesViewHolder in onCreateViewHolder, so this cast always
     * holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NotesViewHolder).bind(notes[position])
    }

    override fun getItemCount() = notes.size
}
