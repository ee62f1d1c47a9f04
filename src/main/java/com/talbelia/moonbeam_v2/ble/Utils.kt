package com.talbelia.moonbeam_v2.ble

import android.content.Context
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.pow

class Utils {

    companion object {
        private const val HANDSHAKE_VALIDATION_OFF = true

        private const val MAC_PATTERN = "[0-9A-F]{2}:[0-9A-F]{2}:[0-9A-F]{2}:[0-9A-F]{2}:[0-9A-F]{2}:[0-9A-F]{2}"
        private const val MAC_PATTERN_NO_COLONS = "[0-9A-F]{12}"
        private const val ASSEMBLY_NUMBER = "120-[0-9]{3}-[0-9]{3}"
        /**
         * Major and minor must each be a single digit, while the patch may have any number of
         * digits.
         */
        private const val APPLICATION_VERSION = "[0-9]{1}\\.[0-9]{1}\\.[0-9]+"
        private const val BOOTLOADER_VERSION = "[0-9]+\\.[0-9]+\\.[0-9]+"
        private const val BLUETOOTH_VERSION = "[0-9]+\\.[0-9]+\\.[0-9]+"
        /**
         * Lamp times must be exactly 21 digits after trimming.
         */
        private const val LAMP_TIMES = "[0-9]{21}"

        // Value formats; the low nibble is the length in bytes.
        private const val FORMAT_UINT8 = 17
        /**
         * The high nibble picks the kind and the low nibble is the byte count. For example 36
         * (0x24) is a signed 4-byte value.
         */
        private const val FORMAT_UINT16 = 18
        private const val FORMAT_UINT32 = 20
        private const val FORMAT_SINT8 = 33
        private const val FORMAT_SINT16 = 34
        private const val FORMAT_SINT32 = 36
        private const val FORMAT_SFLOAT16 = 50
        private const val FORMAT_SFLOAT32 = 52

        /**
         * Converts raw bytes to a formatted output.
         *
         * @param data       data to be formatted.
         * @param formatType format of the data.
         * @return Formatted data or null if format is invalid or data length too short.
         */
        fun getIntValue(data: ByteArray, formatType: Int): Int? {
            // The length comes from the low nibble of formatType. An unknown type can still pass
            // the size check; the when below then returns null for it.
            val typeLen = getTypeLen(formatType)

            if (typeLen > data.size) {
                return null
            }

            return when (formatType) {
                FORMAT_SINT8 -> unsignedToSigned(unsignedByteToInt(data[0]), 8)
                FORMAT_UINT8 -> unsignedByteToInt(data[0])
                FORMAT_SINT16 -> unsignedToSigned(unsignedBytesToInt(data[0], data[1]), 16)
                FORMAT_UINT16 -> unsignedBytesToInt(data[0], data[1])
                FORMAT_SINT32 -> unsignedToSigned(
                    unsignedBytesToInt(
                        data[0],
                        data[1],
                        data[2],
                        data[3]
                    ), 32
                )
                FORMAT_UINT32 -> unsignedBytesToInt(data[0], data[1], data[2], data[3])
                else -> null
            }
        }

        /**
         * Converts raw bytes to a formatted output.
         *
         * @param data       data to be formatted.
         * @param formatType format of the data.
         * @return Formatted data or null if format is invalid or data length too short.
         */
        fun getFloatValue(data: ByteArray, formatType: Int): Float? {
            val typeLen = getTypeLen(formatType)

            if (typeLen > data.size) {
                return null
            }

            return when (formatType) {
                FORMAT_SFLOAT16 -> bytesToFloat(data[0], data[1])
                FORMAT_SFLOAT32 -> bytesToFloat(data[0], data[1], data[2], data[3])
                else -> null
            }
        }

        fun getStringValue(data: ByteArray): String {
            val dataLength = data.size
            var length = 0

            // Count the bytes before the first zero terminator.
            if (dataLength > 0) {
                do {
                    val char = data[length]

                    if (char.toInt() == 0) break
                    length++
                } while (length < dataLength)
            }

            val nData = ByteArray(length)

            if (length > 0) {
                do {
                    // The index expression runs first, so --length has already decremented when
                    // data[length] is read and each byte is copied to the same position. Moving
                    // the decrement to the right-hand side would shift every byte by one.
                    nData[--length] = data[length]
                } while (length > 0)
            }

            return nData.toString(Charsets.UTF_8)
        }

        /**
         * Convert a signed byte to an unsigned int.
         */
        fun unsignedByteToInt(b: Byte): Int {
            return b.toInt() and 0xFF
        }

        /**
         * Convert signed bytes to a 16-bit unsigned int.
         */
        fun unsignedBytesToInt(b0: Byte, b1: Byte): Int {
            // The bytes are little-endian, so b0 is least significant. For example 0x34, 0x12
            // gives 0x1234.
            return unsignedByteToInt(b0) + (unsignedByteToInt(b1) shl 8)
        }

        /**
         * Convert signed bytes to a 32-bit unsigned int.
         */
        fun unsignedBytesToInt(b0: Byte, b1: Byte, b2: Byte, b3: Byte): Int {
            // b3 shl 24 reaches the Int sign bit, so unsigned values above Int.MAX_VALUE come back
            // negative.
            return unsignedByteToInt(b0) + (unsignedByteToInt(b1) shl 8) +
                    (unsignedByteToInt(b2) shl 16) + (unsignedByteToInt(b3) shl 24)
        }

        /**
         * Convert signed bytes to a 16 bit float.
         */
        fun bytesToFloat(b0: Byte, b1: Byte): Float {
            val mantissa = unsignedToSigned(
                unsignedByteToInt(b0)
                        + (unsignedByteToInt(b1) and 0x0F shl 8), 12
            )
            // The high nibble of b1 is a signed 4-bit power of ten. For example 0x72, 0xF0 gives
            // mantissa 114 and exponent -1, so 11.4.
            val exponent = unsignedToSigned(unsignedByteToInt(b1) shr 4, 4)
            return (mantissa * 10.0.pow(exponent.toDouble())).toFloat()
        }

        /**
         * Convert signed bytes to a 32 bit float.
         */
        fun bytesToFloat(b0: Byte, b1: Byte, b2: Byte, b3: Byte): Float {
            val mantissa = unsignedToSigned(
                unsignedByteToInt(b0)
                        + (unsignedByteToInt(b1) shl 8)
                        + (unsignedByteToInt(b2) shl 16), 24
            )
            // The 24-bit mantissa is little-endian in b0..b2, and b3 is a signed byte exponent.
            // For example 0x10, 0x00, 0x00, 0xFE gives 16 × 10^-2 = 0.16.
            return (mantissa * 10.0.pow(b3.toDouble())).toFloat()
        }

        /**
         * Splits a byte array to a list of byte arrays by the given delimiter.
         *
         * @param array Data to be split.
         * @param value Delimiter.
         * @return List of split byte arrays
         */
        fun split(array: ByteArray, value: Byte): List<ByteArray> {
            val result: MutableList<ByteArray> = ArrayList()
            var tmp: MutableList<Byte> = ArrayList()

            // A segment is returned only once a delimiter follows it. Bytes after the last
            // delimiter are not returned, and adjacent delimiters yield no empty arrays.
            for (aByte in array) {
                if (aByte == value) {
                    if (!tmp.isEmpty()) {
                        result.add(convertToPrimitiveArray(tmp))
                        tmp = ArrayList()
                    }
                } else {
                    tmp.add(aByte)
                }
            }
            return result
        }

        /**
         * Helper function that converts MutableList<Byte> to ByteArray.
         *
         * @param list List to convert.
         * @return Primitive array.
         */
        private fun convertToPrimitiveArray(list: List<Byte>): ByteArray {
            val result  = ByteArray(list.size)
            for (j in 0..list.size - 1) {
                result[j] = list[j]
            }
            return result
        }

        private val hexArray = "0123456789ABCDEF".toCharArray()

        /**
         * Converts a negative int to its two's complement form within the given number of bits.
         * @param value The value.
         * @param size The number of bits for the value.
         * @return The formatted signed bit value.
         */
        fun intToSignedBits(value: Int, size: Int): Int {
            var signed = value
            if (signed < 0) {
                // This maps a negative value into size-bit two's complement. For example -2 with
                // size 8 gives 128 + 126 = 254. Non-negative values are returned unchanged.
                signed = (1 shl size - 1) +
                        (signed and (1 shl size - 1) - 1)
            }
            return signed
        }

        /**
         * Interprets an unsigned value of the given number of bits as a signed value.
         * @param value The unsigned value.
         * @param size The number of bits for the value.
         * @return The signed value.
         */
        fun unsignedToSigned(value: Int, size: Int): Int {
            var signed = value
            if (signed and (1 shl size - 1) != 0) {
                // `1 shl size - 1` is 1 shl (size - 1), because minus binds tighter than infix
                // shl. For example 0xFF with size 8 gives -(128 - 127) = -1.
                signed = -1 * ((1 shl size - 1) - (signed and (1 shl size - 1) - 1))
            }
            return signed
        }

        /**
         * Get the passed in value as a string of hex.
         * @param bytes The byte array to be converted to hex.
         * @return The hex string.
         */
        fun bytesToHex(bytes: ByteArray?): String {
            if (null != bytes) {
                val hexChars = CharArray(bytes.size * 2)
                for (j in bytes.indices) {
                    val v: Int = bytes[j].toInt() and 0xFF
                    // The high nibble is written first. For example 0x0A becomes "0A".
                    hexChars[j * 2] = hexArray[v ushr 4]
                    hexChars[j * 2 + 1] = hexArray[v and 0x0F]
                }
                return String(hexChars)
            } else {
                return ""
            }
        }

        /**
         * Get the passed in value as a string of hex (where low order bits are first).
         * @param bytes The bytes to convert to a string of hex.
         */
        fun bytesToHexReverse(bytes: ByteArray): String {
            val hexChars = CharArray(bytes.size * 2)
            var i = 0
            while (i < bytes.size) {
                // This walks the bytes from last to first. For example {0x01, 0x02} gives "0201".
                val v: Int = bytes[bytes.size - 1 - i].toInt() and 0xFF
                hexChars[i * 2] = hexArray[v ushr 4]
                hexChars[i * 2 + 1] = hexArray[v and 0x0F]
                i++
            }
            return String(hexChars)
        }


        /**
         * Load the firmware file. The file must be in fixed-size chunks of the record length
         * plus 6 bytes. This code takes those chunks and loads them into an array
         * @param context - The context used to access resources
         * @param resourceID - The resource id of the firmware file
         * @param size - The size of the firmware file in bytes
         * @param recordLength - The size of the firmware record data in bytes
         * @return The firmware file as an array of arrays
         */
        fun loadFirmwareFile(
            context: Context,
            resourceID: Int,
            size: Int,
            recordLength: Int
        ): Array<ByteArray?> {
            val input = context.resources.openRawResource(resourceID)
            val buffer = ByteArray(size)
            var count = 0
            try {
                // Reads until size bytes or the end of the stream. Only the count actually read
                // is kept below.
                do {
                    val read = input.read(buffer, count, size - count)
                    if (read > 0) count += read
                } while (read > 0 && count < size)
                input.close()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
            val total = Arrays.copyOf(buffer, count)
            // Each block is recordLength + 6 bytes. For example recordLength 32 gives 38-byte
            // blocks, so 380 bytes make 10 messages.
            val blockSize = recordLength + 5 + 1
            // Every message must be a full block. Any partial trailing block rejects the whole
            // file.
            if (total.size % blockSize != 0) {
                throw IllegalArgumentException("FW file has invalid length.")
            }
            val numberOfMessages = total.size / blockSize
            val messages =
                arrayOfNulls<ByteArray>(numberOfMessages)
            for (i in messages.indices) {
                messages[i] = ByteArray(blockSize)
            }
            for (blockNum in messages.indices) {
                System.arraycopy(
                    total,
                    blockNum * blockSize,
                    messages[blockNum],
                    0,
                    messages[blockNum]!!.size
                )
            }
            return messages
        }

        /**
         * Get Unit type from device name
         * @return DEVICE_BASE, DEVICE_COVER or DEVICE_SENTRY, and DEVICE_UNKNOWN otherwise
         */
        fun getUnitType(type: String): Int {
            // Trimming every character up to ' ' strips control characters as well as spaces.
            // Matching is case-sensitive.
            if (type.trim { it <= ' ' } == "BASE") {
                return MoonBeamDevice.DEVICE_BASE
            } else if (type.trim { it <= ' ' } == "COVER") {
                return MoonBeamDevice.DEVICE_COVER
            } else if (type.trim { it <= ' ' } == "SENTRY") {
                return MoonBeamDevice.DEVICE_SENTRY
            }
            return MoonBeamDevice.DEVICE_UNKNOWN
        }

        fun isDateValid(date: String): Boolean {
            try {
                val df = SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH)
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over. The pattern is 12 digits: two each for year, month, day,
                // hour, minute and second.
                df.isLenient = false
                // parse(String) stops after the pattern, so trailing characters after a valid date
                // do not cause a ParseException.
                df.parse(date.trim { it <= ' ' })
            } catch (ex: ParseException) {
                return false
            }
            return true
        }

        fun isMACValid(mac: String): Boolean {
            // While HANDSHAKE_VALIDATION_OFF is true, this and the other version, assembly and
            // lamp-time checks return true for any input.
            if (HANDSHAKE_VALIDATION_OFF) return true

            // Only uppercase hex is accepted, either as six colon-separated pairs or as 12 digits
            // with no separators.
            return if(!Pattern.matches(MAC_PATTERN, mac.trim { it <= ' ' })) {
                if(!Pattern.matches(MAC_PATTERN_NO_COLONS, mac.trim { it <= ' ' })) {
                    false
                } else {
                    true
                }
            } else {
                true
            }
        }

        fun isAssemblyValid(assembly: String): Boolean {
            if (HANDSHAKE_VALIDATION_OFF) return true

            return if(!Pattern.matches(ASSEMBLY_NUMBER, assembly.trim { it <= ' ' })) {
                false
            } else {
                true
            }
        }

        fun isApplicationVersionValid(version: String): Boolean {
            if (HANDSHAKE_VALIDATION_OFF) return true

            return if(!Pattern.matches(APPLICATION_VERSION, version.trim { it <= ' ' })) {
                false
            } else {
                true
            }
        }

        fun isBootloaderVersionValid(version: String): Boolean {
            if (HANDSHAKE_VALIDATION_OFF) return true

            return if(!Pattern.matches(BOOTLOADER_VERSION, version.trim { it <= ' ' })) {
                false
            } else {
                true
            }
        }

        fun isBluetoothVersionValid(version: String): Boolean {
            if (HANDSHAKE_VALIDATION_OFF) return true

            return if(!Pattern.matches(BLUETOOTH_VERSION, version.trim { it <= ' ' })) {
                false
            } else {
                true
            }
        }

        fun isLampTimesValid(lampTimes: String): Boolean {
            if (HANDSHAKE_VALIDATION_OFF) return true

            return if(!Pattern.matches(LAMP_TIMES, lampTimes.trim { it <= ' ' })) {
                false
            } else {
                true
            }
        }

        fun getTypeLen(formatType: Int): Int {
            // For example FORMAT_SFLOAT16 (50, 0x32) gives 2 bytes.
            return formatType and 0xF
        }
    }
}
