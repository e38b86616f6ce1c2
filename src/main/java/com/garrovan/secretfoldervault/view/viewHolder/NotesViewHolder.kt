/*
 * Binds one note row. The note goes on the data binding, and the row gets a background drawable
 * tinted with the note's color. The root view forwards clicks to the listener with the row's
 * adapter position.
 */
package com.garrovan.secretfoldervault.view.viewHolder

import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garrovan.secretfoldervault.R
import com.garrovan.secretfoldervault.databinding.ItemNoteBinding
import com.garrovan.secretfoldervault.listener.OnNoteListener
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.util.changeTint
import com.garrovan.secretfoldervault.util.drawableFromResource

class NotesViewHolder(
    private val binding: ItemNoteBinding,
    private val onNoteListener: OnNoteListener
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    override fun onClick(view: View?) {
        onNoteListener.onNoteClick(adapterPosition)
    }

    fun bind(userNote: UserNote) {
        // If the drawable lookup gives null, the safe call skips tinting and the item background
        // is set to null.
        val background: Drawable? = drawableFromResource(R.drawable.background_note_item)
            ?.changeTint(userNote.color)
        binding.note = userNote
        binding.item.background = background
        binding.executePendingBindings()
        // Set on every bind. On a recycled holder this replaces the listener it already had, so
        // each row keeps exactly one click handler.
        binding.root.setOnClickListener(this)
    }
}
