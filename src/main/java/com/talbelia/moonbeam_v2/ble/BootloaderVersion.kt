/*
 * Turns a bootloader's major.minor.sub version into update capabilities by comparing it with fixed
 * thresholds held in the companion object. Ordering comes from BoardVersion, and the parcel
 * creator rebuilds an instance from the three ints BoardVersion writes.
 */
package com.talbelia.moonbeam_v2.ble

import android.os.Parcel
import android.os.Parcelable

class BootloaderVersion(major: Int, minor: Int, sub: Int): BoardVersion(major, minor, sub) {

    val isLegacyBootloader : Boolean
        get() {
            // Legacy means version 2.1.2 exactly.
            return compareTo(RELEASED_LEGACY_BOOTLOADER) == 0
        }

    /**
     * Installing firmware needs version 2.1.0 or later.
     */
    fun canInstallFirmware(): Boolean {
        return compareTo(MIN_FW_INSTALL_VERSION) >= 0
    }

    /**
     * This returns 256 for version 2.2.1 or later, and 16 otherwise.
     */
    fun recordLength(): Int {
        // For example, 2.2.0 is below 2.2.1 on the sub part and gets SHORT_RECORD, while 3.0.0
        // gets LONG_RECORD.
        return if (compareTo(MIN_LONG_RECORDS) >= 0) LONG_RECORD else SHORT_RECORD
    }

    companion object {
        private val TAG = BootloaderVersion::class.java.simpleName

        private val SHORT_RECORD = 16
        private val LONG_RECORD = 256

        private val MIN_FW_INSTALL_VERSION: BootloaderVersion = BootloaderVersion(2,1,0)
        private val MIN_LONG_RECORDS : BootloaderVersion  = BootloaderVersion(2,2,1)
        val RELEASED_LEGACY_BOOTLOADER : BootloaderVersion  = BootloaderVersion(2,1,2)

        @JvmField
        val CREATOR: Parcelable.Creator<BootloaderVersion> = object : Parcelable.Creator<BootloaderVersion> {
            override fun createFromParcel(source: Parcel): BootloaderVersion {
                // The read order must match BoardVersion.writeToParcel: major, then minor, then
                // sub.
                val major = source.readInt()
                val minor = source.readInt()
                val sub = source.readInt()
                return BootloaderVersion(major, minor, sub)
            }

            override fun newArray(size: Int): Array<BootloaderVersion?> {
                return arrayOfNulls<BootloaderVersion>(size)
            }
        }
    }
}
