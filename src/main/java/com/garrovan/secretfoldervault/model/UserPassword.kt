/*
 * A Room entity for one saved website login that is also Parcelable, so it can travel inside an
 * Intent. writeToParcel writes a 0/1 flag, then the id only when the flag is 1, then the URL,
 * username and password. Creator reads the same fields back in that exact order, so both sides
 * must change together. The id is null until Room assigns one.
 */
package com.garrovan.secretfoldervault.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "user_passwords")
class UserPassword(@PrimaryKey(autoGenerate = true) val id: Int?,
                   var websiteUrl: String = "",
                   var username: String = "",
                   var password: String = ""): Parcelable {

    @Ignore
    constructor(websiteUrl: String = "", username: String = "", password: String = ""): this(null, websiteUrl, username, password)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag tells whether an id follows
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(websiteUrl)
        parcel.writeString(username)
        parcel.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<UserPassword> {
        override fun createFromParcel(parcel: Parcel): UserPassword {
            // Arguments are evaluated in order, which mirrors the write order. For example, the
            // flag 1 followed by 7 gives id 7, and a flag of 0 gives a null id.
            return UserPassword(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UserPassword?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserPassword> = Creator()
    }
}
