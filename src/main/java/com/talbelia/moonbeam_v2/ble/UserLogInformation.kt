/*
 * Holds three optional text fields of user log details and lets them travel between Android
 * components by Java serialization or as a Parcel, which CREATOR rebuilds by reading the strings
 * back in the order writeToParcel wrote them.
 */
package com.talbelia.moonbeam_v2.ble

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Structure containing all information required to associate user log information.
 * Implements the Serializable, and Parcelable interfaces to allow passing as an intent extra.
 */
class UserLogInformation : Serializable, Parcelable {
    var userID: String? = null
    var location: String? = null
    var specificUse: String? = null

    constructor() {}
    /**
     * Reads the fields in the same order writeToParcel writes them; changing either order alone
     * would swap values between fields.
     */
    constructor(parcel: Parcel) {
        userID = parcel.readString()
        location = parcel.readString()
        specificUse = parcel.readString()
    }

    constructor(userID: String, location: String, specificUse: String) {
        this.userID = userID
        this.location = location
        this.specificUse = specificUse
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userID)
        parcel.writeString(location)
        parcel.writeString(specificUse)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserLogInformation> = object : Parcelable.Creator<UserLogInformation> {
            override fun createFromParcel(parcel: Parcel): UserLogInformation {
                return UserLogInformation(parcel)
            }

            override fun newArray(size: Int): Array<UserLogInformation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
