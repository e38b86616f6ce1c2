/*
 * Parcelable holder for an organic flag and an afSub1 string, written and read one field at a time
 * in the same order.
 */
package com.garrovan.secretfoldervault.model

import android.os.Parcel
import android.os.Parcelable

class AppsFlyerEvent(var isOrganic: Boolean = true, var afSub1: String = "") : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppsFlyerEvent> {

            override fun createFromParcel(parcel: Parcel): AppsFlyerEvent {
                // Reads must follow writeToParcel's order: the flag as an int, where nonzero means
                // true, then the string.
                return AppsFlyerEvent(parcel.readInt() != 0, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<AppsFlyerEvent?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isOrganic) 1 else 0)
        parcel.writeString(afSub1)
    }
}
