/*
 * Callback interface that reports a note click by its position.
 */
package com.garrovan.secretfoldervault.listener

interface OnNoteListener {
    fun onNoteClick(position: Int)
}
