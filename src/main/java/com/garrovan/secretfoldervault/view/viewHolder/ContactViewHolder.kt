/*
 * Shows one contact row in a list: bind puts the contact on the data binding, fills the number
 * view with the first phone number and applies the binding at once. onClick reports the holder's
 * adapter position to the listener.
 */
package com.garrovan.secretfoldervault.view.viewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garrovan.secretfoldervault.databinding.ItemContactBinding
import com.garrovan.secretfoldervault.listener.OnContactListener
import com.garrovan.secretfoldervault.model.UserContact

class ContactViewHolder(
    private val binding: ItemContactBinding,
    private val onContactListener: OnContactListener
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    override fun onClick(view: View?) {
        // adapterPosition is the row's position at click time, which can differ from its position
        // at bind time after inserts or removals; it is NO_POSITION (-1) while an adapter update
        // is pending.
        onContactListener.onContactClick(adapterPosition)
    }

    fun bind(userContact: UserContact) {
        binding.contact = userContact
        try{
            // An empty numbersList throws here; the catch clears the number text and binding still
            // continues.
            binding.number.text = userContact.numbersList[0].phoneNumber
        }catch (ex: Exception){
            binding.number.text = ""
            println("No such number: $ex")
        }

        // Applies the binding now rather than on the next frame, so a recycled row shows this
        // contact before it is measured.
        binding.executePendingBindings()
    }

}
