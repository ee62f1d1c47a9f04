package com.talbelia.moonbeam_v2.ble.model

/**
 * toByteArray with no charset encodes as UTF-8.
 */
class StringCommand(override val stringData: String) : Command() {
    override fun getData(): ByteArray {
        return stringData.toByteArray()
    }
}
