/*
 * Room access to the user_notes table; inserts, updates and the sorted list return RxJava types,
 * while the bulk delete runs synchronously.
 */
package com.garrovan.secretfoldervault.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.garrovan.secretfoldervault.model.UserNote
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

@Dao
interface NotesDao {

    @Insert
    fun insertNote(userNote: UserNote): Completable

    @Update
    fun updateNote(userNote: UserNote): Single<Int>

    /**
     * createdDate is a String column, so rows sort by text comparison of that value.
     */
    @Query("SELECT * FROM user_notes ORDER BY createdDate ASC")
    fun getUserNotesSorted(): Observable<List<UserNote>>

    @Query("DELETE FROM user_notes")
    fun removeAllNotes()
}
