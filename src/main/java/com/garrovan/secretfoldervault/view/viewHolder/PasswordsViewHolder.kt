/*
 * Binds one password row to its data binding and sends clicks on the row to the listener with the
 * row's adapter position.
 */
package com.garrovan.secretfoldervault.view.viewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garrovan.secretfoldervault.databinding.ItemPasswordBinding
import com.garrovan.secretfoldervault.listener.OnPasswordListener
import com.garrovan.secretfoldervault.model.UserPassword

class PasswordsViewHolder(
    private val binding: ItemPasswordBinding,
    private val onPasswordListener: OnPasswordListener,

    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    override fun onClick(v: View?) {
        onPasswordListener.onPasswordClick(adapterPosition)
    }

    fun bind(userPassword: UserPassword) {
        binding.userPassword = userPassword
        // Applies the new password now instead of on the next frame, so a recycled row does not
        // briefly show the previous item.
        binding.executePendingBindings()
        binding.root.setOnClickListener(this)
    }
}
