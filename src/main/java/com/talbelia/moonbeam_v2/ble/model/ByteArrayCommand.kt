/*
 * Wraps a raw byte array as a Command, and getData returns that same array object rather than a
 * copy.
 */
package com.talbelia.moonbeam_v2.ble.model

class ByteArrayCommand(var byteArrayData: ByteArray) : Command() {
    override fun getData(): ByteArray {
        return byteArrayData
    }

    override val stringData: String
        get() = TODO("not implemented")

}
