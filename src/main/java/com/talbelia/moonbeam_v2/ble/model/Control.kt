package com.talbelia.moonbeam_v2.ble.model

/**
 * One value of the MLDP control characteristic, read, written or notified as raw bytes.
 */
class Control(val data: ByteArray?)
