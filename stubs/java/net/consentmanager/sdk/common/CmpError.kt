// Stand-in for the consentmanager Android SDK (not served): the kind of error passed to the error callback.
package net.consentmanager.sdk.common

enum class CmpError {
    ConsentReadWriteError
}
