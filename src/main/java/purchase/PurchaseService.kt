package purchase

/**
 * The app's store purchases, handed to the app menu. Nothing calls on it yet; store billing, when it
 * comes, answers unpaid here.
 */
class PurchaseService
