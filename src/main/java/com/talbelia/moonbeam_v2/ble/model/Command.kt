/*
 * Base type for commands, which give their content both as raw bytes through getData and as text
 * through stringData.
 */
package com.talbelia.moonbeam_v2.ble.model

abstract class Command {
    abstract fun getData(): ByteArray

    abstract val stringData: String
}
