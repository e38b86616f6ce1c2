/*
 * Supplies a RecyclerView with one row per UserPassword. Rows are inflated from
 * ItemPasswordBinding into PasswordsViewHolder instances that carry onPasswordListener, and each
 * holder is bound to the entry at its position. Setting passwords swaps the list and triggers a
 * full redraw.
 */
package com.garrovan.secretfoldervault.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garrovan.secretfoldervault.databinding.ItemPasswordBinding
import com.garrovan.secretfoldervault.listener.OnPasswordListener
import com.garrovan.secretfoldervault.model.UserPassword
import com.garrovan.secretfoldervault.view.viewHolder.PasswordsViewHolder

/**
 * Adapter class to display all password in a recycler view.
 *
 * @property onPasswordListener used to invoke callback listener.
 * @property passwords all password added by user.
 */
class PasswordsAdapter(private var onPasswordListener: OnPasswordListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var passwords: List<UserPassword> = ArrayList()
        set(passwords) {
            // The new list is stored first so the refresh triggered next reads it; an empty list
            // leaves zero rows.
            field = passwords
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemPasswordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PasswordsViewHolder(binding, onPasswordListener)
    }

    /**
     * onCreateViewHolder only creates PasswordsViewHolder instances, so this cast matches every
     * holder the adapter receives.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PasswordsViewHolder).bind(passwords[position])
    }

    /**
     * The count follows the current list, so the RecyclerView only asks to bind positions 0 to
     * size - 1.
     */
    override fun getItemCount(): Int {
        return passwords.size
    }
}
