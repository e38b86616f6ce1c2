/*
 * Parcelable bundle of a ConnectionInfo and an AppsFlyerEvent, written by passing the parcel to
 * each part's own code, with no separators or length prefixes between them.
 */
package com.garrovan.secretfoldervault.model

import android.os.Parcel
import android.os.Parcelable

class InstallStatus(
    var connectionInfo: ConnectionInfo = ConnectionInfo(),
    var appsFlyerEvent: AppsFlyerEvent = AppsFlyerEvent()
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InstallStatus> {

            override fun createFromParcel(parcel: Parcel): InstallStatus {
                // The parts are read in the same order writeToParcel writes them, and each CREATOR
                // reads exactly its own fields, so changing either order misaligns every later
                // read.
                return InstallStatus(
                    ConnectionInfo.CREATOR.createFromParcel(parcel),
                    AppsFlyerEvent.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<InstallStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        connectionInfo.writeToParcel(parcel, 0)
        appsFlyerEvent.writeToParcel(parcel, 0)
    }
}
