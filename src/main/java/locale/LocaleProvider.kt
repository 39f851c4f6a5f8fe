package locale

import java.util.Locale

/**
 * Tells which locale the app currently runs in.
 */
interface LocaleProvider {
    fun currentLocale(): Locale
}
