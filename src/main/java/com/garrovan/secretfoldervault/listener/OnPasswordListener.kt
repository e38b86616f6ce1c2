/*
 * Callback interface that reports a password click by its position.
 */
package com.garrovan.secretfoldervault.listener

interface OnPasswordListener {
    fun onPasswordClick(position: Int)
}
