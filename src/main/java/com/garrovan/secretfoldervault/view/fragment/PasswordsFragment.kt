/*
 * Shows the saved passwords in a vertical list and opens the screens that create or edit one. The
 * view model delivers the list through LiveData, and the fragment keeps the latest copy so that
 * row positions and the entry count can be read from it. Creating uses request code 101 and
 * editing uses 111. The UserPassword returned by either screen goes back to the view model to be
 * added or updated, and the list then refreshes through the same observer.
 */
package com.garrovan.secretfoldervault.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.garrovan.secretfoldervault.R
import com.garrovan.secretfoldervault.databinding.FragmentPasswordsBinding
import com.garrovan.secretfoldervault.listener.OnPasswordListener
import com.garrovan.secretfoldervault.model.UserPassword
import com.garrovan.secretfoldervault.util.ScreenRouting
import com.garrovan.secretfoldervault.util.UserPrefsManager
import com.garrovan.secretfoldervault.util.stringFromResource
import com.garrovan.secretfoldervault.view.adapter.PasswordsAdapter
import com.garrovan.secretfoldervault.viewModel.PasswordsViewModel

class PasswordsFragment : Fragment(), View.OnClickListener, OnPasswordListener {

    private lateinit var binding: FragmentPasswordsBinding

    /**
     * Scoped to this fragment, so the view model and its loaded list survive view recreation for
     * as long as the fragment lives.
     */
    private val passwordsViewModel: PasswordsViewModel by lazy {
        ViewModelProvider(this)[PasswordsViewModel::class.java]
    }

    /**
     * Starts empty so that counting and indexing are valid before the first delivery from the view
     * model.
     */
    private var passwords: List<UserPassword> = ArrayList()
    /**
     * The adapter reports row taps back through OnPasswordListener, which this fragment
     * implements.
     */
    private val passwordsAdapter: PasswordsAdapter by lazy {
        PasswordsAdapter(this)
    }

    companion object {
        fun newInstance(): PasswordsFragment {
            return PasswordsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_passwords, container, false)

        // The adapter is attached and the observers are registered before the load is requested,
        // so the first result lands in a ready list.
        setViews()
        initObservers()
        passwordsViewModel.getPasswords()

        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled screens are ignored. A null intent or a missing "UserPasswordResult" extra
        // also changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    val passwordResult = data?.getParcelableExtra<UserPassword>("UserPasswordResult")
                    passwordResult?.let {
                        passwordsViewModel.addPassword(passwordResult)
                    }
                }
                111 -> {
                    val passwordResult = data?.getParcelableExtra<UserPassword>("UserPasswordResult")
                    passwordResult?.let {
                        passwordsViewModel.update(passwordResult)
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        // Views are matched by identity, and only the toolbar action is handled here.
        when (view) {
            binding.toolbar.action -> {
                createNewPassword()
            }
        }
    }

    override fun onPasswordClick(position: Int) {
        openPassword(position)
    }

    private fun setViews() {
        binding.apply {
            toolbar.title.text = stringFromResource(R.string.passwords)
            toolbar.action.setOnClickListener(this@PasswordsFragment)

            passwordsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            passwordsRecyclerView.itemAnimator = DefaultItemAnimator()
            passwordsRecyclerView.adapter = passwordsAdapter
        }
    }

    private fun initObservers() {
        passwordsViewModel.apply {
            userPasswordsLiveData.observe(
                    viewLifecycleOwner,
                    {
                        // Stored before the adapter is updated, so a tapped position indexes the
                        // same list that the rows show.
                        this@PasswordsFragment.passwords = it
                        passwordsAdapter.passwords = passwords
                    })
            insertCompletionLiveData.observe(
                    viewLifecycleOwner,
                    {
                        // Only a true emission shows the toast. A false emission is silently
                        // ignored.
                        if (it) {
                            Toast.makeText(requireContext(), R.string.toast_password_created, Toast.LENGTH_SHORT).show()
                        }
                    })
        }
    }

    /**
     * The position comes from the adapter and indexes the stored list. The chosen UserPassword is
     * passed to the edit screen, and its result returns under code 111.
     */
    private fun openPassword(position: Int) {
        startActivityForResult(
                ScreenRouting.getPasswordIntent(requireContext(), passwords[position]),
                111)
    }

    private fun createNewPassword() {
        // Without premium, reaching three saved passwords leads to the premium screen
        if (!UserPrefsManager.isPremiumPurchased(requireContext()) && passwords.size == 3) {
            startActivityForResult(
                    ScreenRouting.getPremiumIntent(requireContext()).putExtra("FROM_MAIN", true),
                    201)
        } else {
            // A fresh UserPassword is handed to the same screen used for editing. Code 101 routes
            // its result to addPassword instead of update.
            startActivityForResult(
                    ScreenRouting.getPasswordIntent(requireContext(), UserPassword()),
                    101)
        }
    }

}
