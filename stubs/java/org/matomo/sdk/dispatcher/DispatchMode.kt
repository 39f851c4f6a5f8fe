// Stand-in for the Matomo Android tracker (org.matomo.sdk, not served): when hits are sent.
package org.matomo.sdk.dispatcher

enum class DispatchMode {
    ALWAYS
}
