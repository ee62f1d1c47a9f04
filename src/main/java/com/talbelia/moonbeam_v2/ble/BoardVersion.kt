package com.talbelia.moonbeam_v2.ble

import android.os.Parcel
import android.os.Parcelable

abstract class BoardVersion(private val mMajor: Int, private val mMinor: Int, private val mSub: Int) : Parcelable, Comparable<BoardVersion> {

    override fun toString(): String {
        return mMajor.toString() + "." + mMinor + "." + mSub
    }

    // Compares weighted sums of the version parts
    override fun compareTo(another: BoardVersion): Int {
        // The comparison uses the weighted sum major*4 + minor*2 + sub. For example, 2.2.1 gives
        // 8+4+1 = 13 and 2.1.0 gives 10.
        return (mMajor shl 2) + (mMinor shl 1) + mSub - ((another.mMajor shl 2) + (another.mMinor shl 1) + another.mSub)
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
