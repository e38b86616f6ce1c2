/*
 * Room entity for the user_notes table that is also Parcelable. Room builds rows through the
 * primary constructor, whose nullable id lets Room assign one on insert, while app code uses the
 * @Ignore constructor without an id. The parcel layout is an id marker, the optional id, three
 * strings, then the color.
 */
package com.garrovan.secretfoldervault.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.garrovan.secretfoldervault.R

@Entity(tableName = "user_notes")
class UserNote(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    var title: String = "",
    var content: String = "",
    var createdDate: String = "",
    var color: Int = R.color.colorAliceBlue
) : Parcelable {

    @Ignore
    constructor(
        title: String = "",
        content: String = "",
        createdDate: String = "",
        color: Int = R.color.colorAliceBlue
    ) : this(null, title, content, createdDate, color)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserNote> {

            override fun createFromParcel(parcel: Parcel): UserNote {
                return UserNote(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<UserNote?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A present id is written as a 1 marker followed by the value; a missing one as 0
        parcel.writeInt(id?.let {
            // This write runs while the outer writeInt's argument is being evaluated, so the 1
            // lands before the id value.
            parcel.writeInt(1)
            it
        } ?: 0)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(createdDate)
        parcel.writeInt(color)
    }
}
