package com.talbelia.moonbeam_v2.adapter

/**
 * Commission lists scanned lamps in the same rows as the upgrade screen.
 */
typealias CommissionRecyclerViewAdapter = UpgradeRecyclerViewAdapter
