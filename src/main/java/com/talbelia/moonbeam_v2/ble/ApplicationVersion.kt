/*
 * Parcelable factory for ApplicationVersion: the next three ints in a parcel become major, minor
 * and sub, in that order, so a parcel written in another order would swap the fields.
 */
package com.talbelia.moonbeam_v2.ble

import android.os.Parcel
import android.os.Parcelable

class ApplicationVersion(major: Int, minor: Int, sub: Int): BoardVersion(major, minor, sub) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApplicationVersion> = object : Parcelable.Creator<ApplicationVersion> {
            override fun createFromParcel(source: Parcel): ApplicationVersion {
                val major = source.readInt()
                val minor = source.readInt()
                val sub = source.readInt()
                return ApplicationVersion(major, minor, sub)
            }

            // Each slot starts as null.
            override fun newArray(size: Int): Array<ApplicationVersion?> {
                return arrayOfNulls<ApplicationVersion>(size)
            }
        }
    }
}
