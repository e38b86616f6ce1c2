/*
 * Room access to the user_passwords table in the same shape as the notes DAO: insert, update and
 * observe return RxJava types, and delete-all is synchronous.
 */
package com.garrovan.secretfoldervault.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.garrovan.secretfoldervault.model.UserPassword
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

@Dao
interface PasswordsDao {

    @Insert
    fun insertPassword(userPassword: UserPassword): Completable

    @Update
    fun updatePassword(userPassword: UserPassword): Single<Int>

    /**
     * With no ORDER BY, the emitted list comes in whatever order SQLite returns.
     */
    @Query("SELECT * FROM user_passwords")
    fun getPasswords(): Observable<List<UserPassword>>

    @Query("DELETE FROM user_passwords")
    fun removeAllPasswords()
}
