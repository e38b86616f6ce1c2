/*
 * Reads the device contacts through the content resolver and turns them into UserContact groups,
 * delivered through an RxJava Observable. Each row of the contacts table triggers a second query
 * on the phone table, filtered by that row's id. The numbers found are collected in a map keyed by
 * the id string, and one UserContact is built per key once all rows are read. The queries run when
 * a subscriber subscribes, on the thread it subscribes on.
 */
package com.garrovan.secretfoldervault.repository

import android.content.Context
import android.provider.ContactsContract
import com.garrovan.secretfoldervault.model.UserContact
import com.garrovan.secretfoldervault.model.UserNumber
import io.reactivex.Observable

class ContactsRepository(private val context: Context) {

    private val contactsContentUri = ContactsContract.Contacts.CONTENT_URI
    private val idColumn = ContactsContract.Contacts._ID
    private val nameColumn = ContactsContract.Contacts.DISPLAY_NAME

    private val phoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
    private val contactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    private val numberColumn = ContactsContract.CommonDataKinds.Phone.DATA1

    /**
     * Emits one list of contacts grouped by id, then completes. Errors are printed and passed to
     * onError.
     */
    fun getContacts(): Observable<List<UserContact>> = Observable.create {
        try {
            val contacts = mutableListOf<UserContact>()
            val map: MutableMap<String, MutableList<UserNumber>> = mutableMapOf()
            val cursor = context.contentResolver.query(contactsContentUri, null, null,null, null, null)
            // A null or empty cursor skips straight to emitting the list as it stands; it is closed either way.
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex(idColumn))
                    val name = cursor.getString(cursor.getColumnIndex(nameColumn))
                    // One phone query per contact row, with the contact id bound as the selection
                    // argument.
                    val phoneCursor = context.contentResolver.query(
                        phoneContentUri, null,
                        "$contactIdColumn = ?", arrayOf(id.toString()), null
                    )
                    while (phoneCursor!!.moveToNext()) {
                        val phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(numberColumn))
                        // An empty display name falls back to the number as the label. A nameless
                        // contact with number 555 is therefore labelled 555.
                        val number = if (name.isEmpty()) UserNumber(id, phoneNumber, phoneNumber) else UserNumber(id, phoneNumber, name)
                        // Each number joins its own contact's group; a contact with no number gets none.
                        map.getOrPut(id.toString()) { mutableListOf() }.add(number)
                    }
                    phoneCursor.close()
                }
                // mutableMapOf keeps insertion order, so contacts come out in the order the
                // contacts cursor returned them.
                for (item in map.entries) {
                    // A list here is never empty, because a key is only created by an add. Its
                    // first number's label therefore serves as the contact's name.
                    val contact =  UserContact(item.key, item.value[0].name, item.value)
                    contacts.add(contact)
                }
            }
            cursor?.close()
            it.onNext(contacts)
            it.onComplete()
        } catch (exception: Exception) {
            println("Error: $exception")
            it.onError(exception)
        }
    }
}
