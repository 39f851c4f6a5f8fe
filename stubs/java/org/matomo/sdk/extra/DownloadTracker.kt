// Stand-in for the Matomo Android tracker (org.matomo.sdk, not served): what identifies the installed
// app in its download hit.
package org.matomo.sdk.extra

import android.content.Context
import java.io.File
import java.security.MessageDigest

class DownloadTracker private constructor() {

    abstract class Extra {
        internal abstract fun buildExtraIdentifier(): String?

        /** The MD5 checksum of the app's APK; none when it can't be read. */
        class ApkChecksum(private val context: Context) : Extra() {
            override fun buildExtraIdentifier(): String? = try {
                val digest = MessageDigest.getInstance("MD5")
                File(context.packageCodePath).inputStream().use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        digest.update(buffer, 0, read)
                    }
                }
                digest.digest().joinToString("") { "%02x".format(it) }
            } catch (e: Exception) {
                null
            }
        }
    }
}
