/*
 * Shows the device's contacts once the READ_CONTACTS permission is available. onCreateView
 * inflates the layout, attaches a ContactsAdapter to the RecyclerView and subscribes that adapter
 * to ContactsViewModel.contactsLiveData. Each onStart then either requests the permission or asks
 * the view model to load contacts, and a granted permission result triggers the same load. Loaded
 * lists reach the screen only through that LiveData observer.
 */
package com.garrovan.secretfoldervault.view.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garrovan.secretfoldervault.R
import com.garrovan.secretfoldervault.databinding.FragmentContactsBinding
import com.garrovan.secretfoldervault.listener.OnContactListener
import com.garrovan.secretfoldervault.model.UserContact
import com.garrovan.secretfoldervault.util.stringFromResource
import com.garrovan.secretfoldervault.view.adapter.ContactsAdapter
import com.garrovan.secretfoldervault.viewModel.ContactsViewModel

/**
 * A simple [androidx.fragment.app.Fragment] subclass.
 * Used to display all user saved contacts.
 *
 */
class ContactsFragment : Fragment() {

    /**
     * The view model is created lazily and scoped to this fragment, so ViewModelProvider returns
     * the same instance across configuration changes.
     */
    private val contactsViewModel by lazy {
        ViewModelProvider(this).get(ContactsViewModel::class.java)
    }

    /**
     * Row clicks are ignored. The adapter is built with the fragment instance, so a recreated view
     * reuses it and its current list.
     */
    private var contactsAdapter = ContactsAdapter(object : OnContactListener {
        override fun onContactClick(position: Int) {
            // do nothing, not used
        }
    })

    private lateinit var binding: FragmentContactsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_contacts, container, false)
        setViews()

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The permission is checked on every start, so a grant made elsewhere loads contacts
        // without a new prompt. While the permission is still missing, the request is repeated on
        // each start.
        if (!isContactsPermissionGranted()) {
            // if not granted, request permission.
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), PERMISSION_REQUEST_CODE)
        } else {
            // Results arrive asynchronously through contactsLiveData rather than as a return
            // value.
            contactsViewModel.loadContacts()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Contacts load only when there are results and none is PERMISSION_DENIED. An empty
        // grantResults array, as returned when the request is interrupted, loads nothing.
        if (requestCode == PERMISSION_REQUEST_CODE && arePermissionResultsGranted(grantResults)) {
            contactsViewModel.loadContacts()
        }
    }

    private fun setViews() {
        // Setting up Recycler View
        binding.contactsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = contactsAdapter
        }

        // Setting up toolbar
        binding.toolbar.apply {
            title.text = stringFromResource(R.string.contacts)
            action.visibility = View.INVISIBLE
        }

        // The observer is tied to viewLifecycleOwner, so it detaches when the view is destroyed;
        // each emission replaces the adapter's whole list.
        contactsViewModel.contactsLiveData.observe(viewLifecycleOwner, Observer<List<UserContact>> { contacts -> contactsAdapter.contactsList = contacts })
    }

    /**
     * If the fragment is detached, activity is null, the comparison is false, and the permission
     * is treated as not granted.
     */
    private fun isContactsPermissionGranted() =
        activity?.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    /**
     * Examples: [GRANTED] gives true, [GRANTED, DENIED] gives false, and [] gives false.
     */
    private fun arePermissionResultsGranted(grantResults: IntArray) =
        grantResults.isNotEmpty() && !(grantResults.any { grantResult -> grantResult == PackageManager.PERMISSION_DENIED })

    companion object {

        // onRequestPermissionsResult matches on this code to recognise the contacts request.
        private const val PERMISSION_REQUEST_CODE = 11

        fun newInstance(): ContactsFragment {
            return ContactsFragment()
        }
    }
}
