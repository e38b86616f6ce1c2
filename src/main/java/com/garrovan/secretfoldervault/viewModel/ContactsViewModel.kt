package com.garrovan.secretfoldervault.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.garrovan.secretfoldervault.model.UserContact
import com.garrovan.secretfoldervault.repository.ContactsRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers


class ContactsViewModel(app: Application) : AndroidViewModel(app) {

    private val repository = ContactsRepository(app)
    private val compositeDisposable = CompositeDisposable()
    var contactsLiveData = MutableLiveData<List<UserContact>>()

    override fun onCleared() {
        super.onCleared()
        // Disposes every load still running, so no result reaches the LiveData after the ViewModel
        // is gone.
        compositeDisposable.clear()
    }
    fun loadContacts() {

       // The query runs on the IO scheduler. The result is delivered on the main thread, so
       // setting value directly is allowed there. A failed query is printed and leaves the list as it was.
       compositeDisposable.add(
            repository.getContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( 
                    { contactsLiveData.value=it }, 
                    { error -> println("Error: $error") }
                )
        )
    }
}
