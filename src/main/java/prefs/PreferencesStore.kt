package prefs

/**
 * The app's preferences as the entitlement manager is given them; the entitlement code reads none.
 */
class PreferencesStore
