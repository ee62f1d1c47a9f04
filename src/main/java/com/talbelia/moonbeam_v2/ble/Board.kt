/*
 * Wraps a BluetoothDevice and gathers what is learned about that board: versions, assembly number,
 * type and lamp times. It also derives an alias from shared preferences and an advertisement mode
 * from the device name. Board.setContext must run before any Board is built, because the
 * constructor reads the shared context. Identity and hashing use the MAC address only, and
 * ordering packs type and MAC into one number. writeToParcel and CREATOR must keep the same field
 * order, and the constructor rebuilds the fields that are not parcelled.
 */
package com.talbelia.moonbeam_v2.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import com.talbelia.moonbeam_v2.R
import java.io.Serializable
import java.util.Formatter
import java.util.Locale
import java.util.regex.PatternSyntaxException

class Board: Comparable<Any>, Serializable, Parcelable {

    enum class Type {
        BASE,
        COVER,
        SENTRY,
        LEGACY_UNKNOWN
    }

    enum class AdvertisementMode {
        UPDATE,
        LOGGER
    }

    val bluetoothDevice: BluetoothDevice
        get() = mBluetoothDevice

    val macAddress: String
        get() = mBluetoothDevice.address

    val isLegacyUpdateBoard: Boolean
        get() = Board.isLegacyUpdateBoard(mBluetoothDevice.name)

    /**
     * Both null and LEGACY_UNKNOWN count as unknown; the constructor sets LEGACY_UNKNOWN only when
     * the device name marks a legacy update board.
     */
    val isUnknownType: Boolean
        get() = type == null || type === Type.LEGACY_UNKNOWN

    private val mBluetoothDevice: BluetoothDevice
    var bluetoothVersion: String? = null
    var assemblyNumber: String? = null
    var applicationVersion: ApplicationVersion? = null
    var bootloaderVersion: BootloaderVersion? = null
    var type: Type? = null
    var lampTimes: Array<LampLife>? = null
    var advertisementMode: AdvertisementMode? = null
        private set
    var alias: String? = null
        private set

    constructor(bluetoothDevice: BluetoothDevice) {
        mBluetoothDevice = bluetoothDevice

        // This reads the companion's lateinit context, so access throws if setContext has not been
        // called yet.
        updateAlias()

        setAdvertisementModeByName(bluetoothDevice.name)

        // Legacy update boards start with a non-null bootloader, 2.1.2, for which
        // BootloaderVersion.isLegacyBootloader is true.
        if (Board.isLegacyUpdateBoard(bluetoothDevice.name)) {
            type = Type.LEGACY_UNKNOWN
            bootloaderVersion = BootloaderVersion.RELEASED_LEGACY_BOOTLOADER
        }
    }

    fun updateAlias() {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(context.getString(R.string.preference_main_file_key), Context.MODE_PRIVATE)

        // Aliases are stored under the MAC address; with none saved this is null and hasAlias
        // returns false.
        alias = sharedPreferences.getString(mBluetoothDevice.address, null)
    }

    fun loadCachedInfo() {
        context.getSharedPreferences(context.getString(R.string.preference_main_file_key), Context.MODE_PRIVATE)
    }

    private fun setAdvertisementModeByName(boardName: String) {
        advertisementMode = Parser.parseMoonMode(boardName)
    }

    /**
     * The write order must match createFromParcel: device, bluetooth version, assembly number,
     * bootloader, application version, lamp times, type. Alias and mode are not written; the
     * constructor rebuilds them from the device.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(mBluetoothDevice, 0)
        dest.writeString(bluetoothVersion)
        dest.writeString(assemblyNumber)
        dest.writeParcelable(bootloaderVersion, 0)
        dest.writeParcelable(applicationVersion, 0)
        dest.writeParcelableArray(lampTimes, 0)
        dest.writeSerializable(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun hasAlias(): Boolean {
        return alias != null
    }

    override fun toString(): String {
        val sb = StringBuilder()
        var lamp1 = Double.NaN
        var lamp2 = Double.NaN
        var lamp3 = Double.NaN
        if (lampTimes != null) {
            // When lampTimes is set it needs at least three entries; when it is null all three
            // lamps print as NaN.
            lamp1 = lampTimes!![0].spentLampLifeInHours
            lamp2 = lampTimes!![1].spentLampLifeInHours
            lamp3 = lampTimes!![2].spentLampLifeInHours
        }
        Formatter(sb, Locale.US).format("MAC: %1\$s, SN: %2\$s, AV: %3\$s, BV: %4\$s, LV: %5\$s, " +
                "Type: %6\$s, Lamp1=%7\$s, Lamp2=%8\$s, Lamp3=%9\$s", macAddress, assemblyNumber, applicationVersion,
                bluetoothVersion, bootloaderVersion, type, lamp1, lamp2, lamp3)
        return sb.toString()
    }

    // Orders by type first, then by MAC address, both packed into one hex number
    override fun compareTo(another: Any): Int {
        // A non-Board argument leaves this at 0, so it compares as equal.
        var value = 0
        if (another is Board) {
            // Without colons a MAC is 12 hex digits, and the type ordinal in front makes 13, which
            // fits in a Long. For example, a COVER board at 00:11:22:33:44:55 becomes
            // 0x1001122334455, so any BASE board (leading 0) sorts before any COVER board.
            val myAddr = macAddress.replace(":".toRegex(), "")
            val theirAddr = another.macAddress.replace(":".toRegex(), "")
            // Both boards need a non-null type, since the !! throws otherwise.
            val hex1 = "0x" + type!!.ordinal + myAddr
            val hex2 = "0x" + another.type!!.ordinal + theirAddr
            val decodedMine = java.lang.Long.decode(hex1)
            val decodedTheirs = java.lang.Long.decode(hex2)

            value = decodedMine.compareTo(decodedTheirs)
        }

        return value
    }

    override fun equals(other: Any?): Boolean {
        var isEqual = false
        if (other is Board) {
            // Two Board objects for the same MAC are equal even when their versions or types
            // differ, which keeps equals consistent with hashCode.
            isEqual = macAddress == other.macAddress
        }

        return isEqual
    }

    override fun hashCode(): Int {
        return macAddress.hashCode()
    }

    companion object {
        private val TAG = Board::class.java.getSimpleName()

        @Transient
        private lateinit var context: Context

        fun setContext(context: Context) {
            this.context = context
        }

        fun isMoonBeam(boardName: String): Boolean {
            return try {
                // Only a PatternSyntaxException marks a name as not a MoonBeam; the parsed mode is
                // discarded and other exceptions propagate.
                Parser.parseMoonMode(boardName)
                true
            } catch (e: PatternSyntaxException) {
                false
            }
        }

        fun isLegacyUpdateBoard(boardName: String): Boolean {
            return Parser.isLegacyUpdateBoard(boardName)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Board> = object : Parcelable.Creator<Board> {
            override fun createFromParcel(source: Parcel): Board {
                val bluetoothDevice = source.readParcelable<BluetoothDevice>(BluetoothDevice::class.java.classLoader) as BluetoothDevice
                // The constructor recomputes alias and advertisement mode from the device, since
                // neither is parcelled. The reads below then overwrite the constructor's type and
                // bootloader with the parcelled values, nulls included.
                val board = Board(bluetoothDevice)
                board.bluetoothVersion = source.readString()
                board.assemblyNumber = source.readString()
                board.bootloaderVersion = source.readParcelable<BootloaderVersion>(BootloaderVersion::class.java.classLoader)
                board.applicationVersion = source.readParcelable<ApplicationVersion>(ApplicationVersion::class.java.classLoader)
                board.lampTimes = source.readParcelableArray(ApplicationVersion::class.java.classLoader)
                        ?.map { it as LampLife }?.toTypedArray()
                // Type was written with writeSerializable, so a null type comes back as null.
                board.type = source.readSerializable() as Board.Type?
                return board
            }

            override fun newArray(size: Int): Array<Board?> {
                return arrayOfNulls<Board>(size)
            }
        }
    }
}
