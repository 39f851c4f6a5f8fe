package pager

import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment

/**
 * An element of a page to scroll to once the page is shown, and where it ends up on screen.
 */
data class JumpToElementInfo(
    val elementId: String,
    val alignment: JumpToElementAlignment
) {
    companion object {
        /**
         * Null without an element id (null or blank); without an alignment the element goes to
         * the top left.
         */
        @JvmStatic
        fun create(elementId: String?, alignment: JumpToElementAlignment?): JumpToElementInfo? {
            if (elementId.isNullOrBlank()) {
                return null
            }
            return JumpToElementInfo(elementId, alignment ?: JumpToElementAlignment.TOP_LEFT)
        }
    }
}
