package com.raltalor.purple.android.consent

import android.view.View

/**
 * What the screen asking for consent has to do next.
 */
sealed class ConsentState {
    class ShowView(val view: View) : ConsentState()

    object CloseView : ConsentState()

    class ShowError(val error: Exception) : ConsentState()

    object Finished : ConsentState()
}
