package presenter

import com.raltalor.purple.android.presenter.ContentPresenter
import com.raltalor.purple.android.tracking.TrackingManager

/**
 * What the reader's screens share: tracking, the presenter, its configuration and the saved
 * reading states.
 */
class PresenterContext(
    val trackingManager: TrackingManager,
    val contentPresenter: ContentPresenter,
    val configuration: Configuration,
    val storytellingStateStore: StorytellingStateStore,
) {
    /** The pages shown after a purchase from a preview. */
    data class Configuration(val purchaseSuccessPageUrl: String, val purchaseFailurePageUrl: String)
}
