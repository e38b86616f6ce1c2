/*
 * Callback interface that reports the color chosen for a note.
 */
package com.garrovan.secretfoldervault.listener

interface OnNoteColorListener {
    fun onNoteColorSelected(color: Int)
}
