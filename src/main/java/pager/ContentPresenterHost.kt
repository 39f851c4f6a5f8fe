package pager

import com.raltalor.purple.android.presenter.ContentPresenter

/**
 * The reader as its presenter and the page bridges see it.
 */
interface ContentPresenterHost {
    fun getContentPresenter(): ContentPresenter

    fun onPurchaseFinished(purchased: Boolean)

    fun onContentOpened()

    fun onContentPaused()

    fun onContentResumed()
}
