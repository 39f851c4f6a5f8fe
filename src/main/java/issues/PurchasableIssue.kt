package issues

import issue.BaseIssue

/**
 * An issue that may have to be bought before its full content is shown.
 */
interface PurchasableIssue : BaseIssue {
    fun requiresPurchase(): Boolean

    val isPurchased: Boolean
}
