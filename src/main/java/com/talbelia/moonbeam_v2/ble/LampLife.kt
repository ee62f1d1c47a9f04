/*
 * Holds a lamp's used time as hours, minutes and seconds and derives usage figures against a fixed
 * 600-hour lamp life. The parcel creator reads the three ints back in the order writeToParcel
 * writes them.
 */
package com.talbelia.moonbeam_v2.ble

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.max

class LampLife(private val mHours: Int, private val mMinutes: Int, private val mSeconds: Int): Parcelable {


    val spentLampLifeInHours: Double
        get() = (mHours + mMinutes / 60.0 + mSeconds / 3600.0)

    val remainingLampLifeInHours: Double
        get() = max(0.0, MAX_LAMP_LIFE_HOURS - spentLampLifeInHours)

    val lampLifeRatio: Double
        get() = spentLampLifeInHours / MAX_LAMP_LIFE_HOURS

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mHours)
        dest.writeInt(mMinutes)
        dest.writeInt(mSeconds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private val TAG = LampLife::class.java.simpleName
        val MAX_LAMP_LIFE_HOURS = 600.0

        @JvmField
        val CREATOR: Parcelable.Creator<LampLife> = object : Parcelable.Creator<LampLife> {
            override fun createFromParcel(source: Parcel): LampLife {
                val hours = source.readInt()
                val minutes = source.readInt()
                val seconds = source.readInt()
                return LampLife(hours, minutes, seconds)
            }

            override fun newArray(size: Int): Array<LampLife?> {
                return arrayOfNulls<LampLife>(size)
            }
        }
    }
}
