/*
 * Parcelable contact with an id, a name and a mutable list of UserNumber entries, flattened as two
 * strings, a count and then each number's fields.
 */
package com.garrovan.secretfoldervault.model

import android.os.Parcel
import android.os.Parcelable

class UserContact(
    var contactId: String = "",
    var contactName: String = "",
    var numbersList: MutableList<UserNumber> = mutableListOf()
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserContact> {

            override fun createFromParcel(parcel: Parcel): UserContact {
                return UserContact(parcel.readString()!!, parcel.readString()!!, parcel.run {
                    // The count written by writeToParcel sets the list size, and the initializer
                    // runs once for each index in order, reading one UserNumber each time; a count
                    // of 0 gives an empty list.
                    MutableList(readInt()) {
                        UserNumber.CREATOR.createFromParcel(parcel)
                    }
                })
            }

            override fun newArray(size: Int): Array<UserContact?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contactId)
        parcel.writeString(contactName)
        parcel.writeInt(numbersList.size)
        numbersList.forEach { it.writeToParcel(parcel, 0) }
    }
}
