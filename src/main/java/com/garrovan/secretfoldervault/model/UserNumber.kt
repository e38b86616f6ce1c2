/*
 * Parcelable phone entry holding an id, a number and a name, flattened as a long and two strings;
 * UserContact embeds these in its own parcel.
 */
package com.garrovan.secretfoldervault.model

import android.os.Parcel
import android.os.Parcelable

class UserNumber(
    var phoneId: Long = 0L,
    var phoneNumber: String = "",
    var name: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserNumber> {

            override fun createFromParcel(parcel: Parcel): UserNumber {
                // Arguments are evaluated left to right, which matches writeToParcel's long,
                // string, string order; the !! throws if a string slot holds null.
                return UserNumber(parcel.readLong(), parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<UserNumber?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(phoneId)
        parcel.writeString(phoneNumber)
        parcel.writeString(name)
    }
}
