package drawerevents

import app.analytics.SimpleAnalyticsEvent

/**
 * The app menu drawer was opened.
 */
class DrawerOpenedEvent : SimpleAnalyticsEvent("DRAWER_OPENED")
