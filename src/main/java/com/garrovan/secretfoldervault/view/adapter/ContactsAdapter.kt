/*
 * Feeds a RecyclerView with one row per UserContact. onCreateViewHolder inflates an
 * ItemContactBinding and wraps it in a ContactViewHolder that shares the adapter's
 * onContactListener, and onBindViewHolder hands each holder the contact at its position.
 */
package com.garrovan.secretfoldervault.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garrovan.secretfoldervault.databinding.ItemContactBinding
import com.garrovan.secretfoldervault.listener.OnContactListener
import com.garrovan.secretfoldervault.model.UserContact
import com.garrovan.secretfoldervault.view.viewHolder.ContactViewHolder

/**
 * Adapter class to display all contacts in a recycler view.
 *
 * @property onContactListener used to invoke callback listener.
 * @property contactsList all contacts of the user.
 */
class ContactsAdapter(var onContactListener: OnContactListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var contactsList: List<UserContact> = ArrayList()
        set(contacts) {
            // The field is stored before notifying because the refresh that follows reads the list
            // back through getItemCount and onBindViewHolder.
            field = contacts
            // A full notify redraws every row rather than animating individual changes.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemContactBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContactViewHolder(binding, onContactListener)
    }

    /**
     * The cast matches every holder, because onCreateViewHolder only ever returns
     * ContactViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContactViewHolder).bind(contactsList[position])
    }

    override fun getItemCount() = contactsList.size
}
