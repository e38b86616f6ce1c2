/*
 * Parcelable pair of a connected flag and a ConnectionState, used on its own or nested inside
 * InstallStatus's parcel.
 */
package com.garrovan.secretfoldervault.model

import android.os.Parcel
import android.os.Parcelable
import com.garrovan.secretfoldervault.model.enums.ConnectionState

class ConnectionInfo(
    var isConnected: Boolean = false,
    var connectionState: ConnectionState = ConnectionState.DISCONNECTED
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConnectionInfo> {

            override fun createFromParcel(parcel: Parcel): ConnectionInfo {
                // The enum travels as its name and is rebuilt with valueOf, which throws if the
                // name matches no constant, for example after a constant is renamed.
                return ConnectionInfo(
                    parcel.readInt() != 0,
                    ConnectionState.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<ConnectionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isConnected) 1 else 0)
        parcel.writeString(connectionState.name)
    }
}
