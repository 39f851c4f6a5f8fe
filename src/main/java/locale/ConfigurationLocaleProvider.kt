package locale

import android.content.Context
import java.util.Locale

/**
 * The first locale of the device's current configuration.
 */
class ConfigurationLocaleProvider(private val context: Context) : LocaleProvider {
    override fun currentLocale(): Locale = context.resources.configuration.locales[0]
}
