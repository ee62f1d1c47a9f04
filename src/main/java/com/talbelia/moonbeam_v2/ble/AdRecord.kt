package com.talbelia.moonbeam_v2.ble

/**
 * One advertising data structure: length byte, type byte, then length - 1 data bytes.
 */
class AdRecord(val type: Int, val data: ByteArray) {

    companion object {
        /**
         * Splits a raw scan record into its structures; parsing stops at the first zero length or
         * at a structure that runs past the end.
         */
        fun parseScanRecord(scanRecord: ByteArray): List<AdRecord> {
            val records = mutableListOf<AdRecord>()
            var index = 0
            while (index < scanRecord.size) {
                val length = scanRecord[index].toInt() and 0xFF
                if (length == 0 || index + length >= scanRecord.size) break
                val type = scanRecord[index + 1].toInt() and 0xFF
                records.add(AdRecord(type, scanRecord.copyOfRange(index + 2, index + length + 1)))
                index += length + 1
            }
            return records
        }

        fun getName(record: AdRecord): String {
            return String(record.data, Charsets.UTF_8)
        }
    }
}
