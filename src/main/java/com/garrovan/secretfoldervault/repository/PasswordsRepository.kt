/*
 * Forwards password inserts, updates and reads straight to PasswordsDao with no added logic,
 * returning the DAO's Rx types unchanged.
 */
package com.garrovan.secretfoldervault.repository

import com.garrovan.secretfoldervault.database.PasswordsDao
import com.garrovan.secretfoldervault.model.UserPassword
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class PasswordsRepository(
    private val passwordsDao: PasswordsDao
) {
    fun insertPassword(userPassword: UserPassword): Completable = passwordsDao.insertPassword(userPassword)

    fun updatePassword(userPassword: UserPassword): Single<Int> = passwordsDao.updatePassword(userPassword)

    /**
     * Whether this stream re-emits on table changes is up to PasswordsDao.
     */
    fun getAllPasswords(): Observable<List<UserPassword>> = passwordsDao.getPasswords()
}
