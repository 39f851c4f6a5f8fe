/*
 * Extension that renders a byte count as text through ByteFormatter.
 */
package com.raltalor.purple.android.ui.settings

import format.ByteFormatter

fun Long.byteString(): String {
	return ByteFormatter.formatBytes(this)
}
