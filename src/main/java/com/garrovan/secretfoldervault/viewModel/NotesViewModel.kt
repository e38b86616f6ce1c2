/*
 * Holds note state for the UI and runs note reads and writes off the main thread. Each call
 * subscribes to a repository stream on the IO scheduler, observes it on the main thread and keeps
 * the subscription in one CompositeDisposable. onCleared clears that container, which stops any
 * pending work when the ViewModel goes away. Results reach the UI through three LiveData fields:
 * the note list and two flags that turn true when an insert or an update finishes.
 */
package com.garrovan.secretfoldervault.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.garrovan.secretfoldervault.database.UserDatabase
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.repository.UserNotesRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers


class NotesViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Assigned once in init, because it needs the Application to reach the database.
     */
    private val repository: UserNotesRepository
    private val compositeDisposable = CompositeDisposable()

    var userNotes: MutableLiveData<List<UserNote>> = MutableLiveData()
    var insertCompletionLiveData = MutableLiveData<Boolean>()
    var updateCompletionLiveData = MutableLiveData<Boolean>()

    init {
        val userNotesDao = UserDatabase.getDatabase(app).userNotesDao()
        repository = UserNotesRepository(userNotesDao)
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every added subscription but leaves the container usable, unlike
        // dispose(), which would reject later adds.
        compositeDisposable.clear()
    }

    fun getUserNotes() {
         compositeDisposable.add(
            repository.getAllNotes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    // postValue queues delivery to the main loop even though this already runs
                    // there. If several results arrive before delivery, only the last one is
                    // dispatched.
                    userNotes.postValue(it)

                })
    }

    fun addNote(note: UserNote) {
        compositeDisposable.add(
            repository.insertNote(note)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The flag is only ever set to true. Observers are still notified on each
                    // completion, because setValue dispatches even when the value is unchanged.
                    insertCompletionLiveData.value = true
                })
    }

    fun updateNote(note: UserNote){
        compositeDisposable.add(
                repository.updateNote(note)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Same notification rule as the insert flag: each finished update notifies
                        // observers again.
                        updateCompletionLiveData.value = true
                    })
    }
}
