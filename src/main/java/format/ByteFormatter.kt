package format

import java.util.Locale

/**
 * Shows a byte count in the largest unit (B, KB, MB, GB, TB) that keeps it at 1 or more.
 */
object ByteFormatter {
    private val units = listOf("B", "KB", "MB", "GB", "TB")

    fun formatBytes(bytes: Long): String {
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.lastIndex) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$bytes B" else String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
    }
}
