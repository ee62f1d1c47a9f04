package com.talbelia.moonbeam_v2.ble

import android.os.Parcel
import android.os.Parcelable

abstract class BoardVersion(private val mMajor: Int, private val mMinor: Int, private val mSub: Int) : Parcelable, Comparable<BoardVersion> {

    override fun toString(): String {
        return mMajor.toString() + "." + mMinor + "." + mSub
    }

    // Compares the major parts, then the minor ones, then the sub ones
    override fun compareTo(another: BoardVersion): Int {
        // For example, 1.2.0 is older than 2.0.0 and 2.2.1 is newer than 2.1.9.
        return compareValuesBy(this, another, { it.mMajor }, { it.mMinor }, { it.mSub })
    }

    /**
     * Subclass creators must read these three ints in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mMajor)
        dest.writeInt(mMinor)
        dest.writeInt(mSub)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private val TAG = BoardVersion::class.java.simpleName
    }
}
