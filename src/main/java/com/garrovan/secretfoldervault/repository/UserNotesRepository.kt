/*
 * Forwards note inserts, updates and reads straight to NotesDao, returning its Rx types unchanged.
 */
package com.garrovan.secretfoldervault.repository

import com.garrovan.secretfoldervault.database.NotesDao
import com.garrovan.secretfoldervault.model.UserNote
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class UserNotesRepository(
    private val userNotesDao: NotesDao
) {
    fun insertNote(userNote: UserNote): Completable = userNotesDao.insertNote(userNote)

    fun updateNote(userNote: UserNote): Single<Int> = userNotesDao.updateNote(userNote)

    /**
     * The sort order comes from the DAO query, not from here.
     */
    fun getAllNotes(): Observable<List<UserNote>> = userNotesDao.getUserNotesSorted()
}
