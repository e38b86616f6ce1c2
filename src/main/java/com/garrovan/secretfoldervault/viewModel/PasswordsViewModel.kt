/*
 * Holds password state for the UI. Password reads and writes go through the repository on the IO
 * scheduler, and results are delivered on the main thread. All subscriptions are kept in one
 * CompositeDisposable, which onCleared clears. The list is published in userPasswordsLiveData, and
 * insertCompletionLiveData turns true after an insert. An update reports nothing to the UI.
 */
package com.garrovan.secretfoldervault.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.garrovan.secretfoldervault.database.UserDatabase
import com.garrovan.secretfoldervault.model.UserPassword
import com.garrovan.secretfoldervault.repository.PasswordsRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers


class PasswordsViewModel(app: Application) : AndroidViewModel(app) {

    private val repository: PasswordsRepository
    private val compositeDisposable = CompositeDisposable()

    var userPasswordsLiveData = MutableLiveData<List<UserPassword>>()
        /**
         * Outside code can observe and even post to this LiveData but cannot replace the object.
         * Observers attached earlier therefore stay attached to the one that receives results.
         */
        private set
    var insertCompletionLiveData = MutableLiveData<Boolean>()

    init {
        val passwordsDao = UserDatabase.getDatabase(app).userPasswordsDao()
        repository = PasswordsRepository(passwordsDao)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes in-flight subscriptions while keeping the container reusable.
        compositeDisposable.clear()
    }

    fun getPasswords() {
        
        // The result is handed over with postValue, so delivery waits for the next main-loop pass.
        // Rapid repeated loads may collapse into one notification carrying the latest list.
        compositeDisposable.add(
            repository.getAllPasswords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {passwords ->
                    userPasswordsLiveData.postValue(passwords)
                })
    }

    fun addPassword(userPassword: UserPassword) {
        compositeDisposable.add(
            repository.insertPassword(userPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Observers get a notification on every completed insert, even though the
                    // value stays true.
                    insertCompletionLiveData.value = true
                })
    }

    /**
     * Callers get no signal when the update finishes, so a list already shown stays as it was
     * until getPasswords runs again.
     */
    fun update(password: UserPassword){
        compositeDisposable.add(
                repository.updatePassword(password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // result of the update is ignored
                    })
    }
}
