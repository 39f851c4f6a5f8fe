// Stand-in for the consentmanager Android SDK (not served): the SDK's one shared configuration.
// domain and language (where and in which language the real SDK loads its layer) are only held here.
package net.consentmanager.sdk.consentlayer.model

object CmpConfig {
    var id: String = ""
    var domain: String = ""
    var appName: String = ""
    var language: String = ""
    var jumpToSettingsPage: Boolean = false
}
