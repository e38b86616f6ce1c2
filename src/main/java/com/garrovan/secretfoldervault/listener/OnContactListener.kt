/*
 * Callback interface that reports a contact click by its position.
 */
package com.garrovan.secretfoldervault.listener

interface OnContactListener {
    fun onContactClick(position: Int)
}
