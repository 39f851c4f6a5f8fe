package util

import com.raltalor.purple.storytellingengine.android.widget.stage.ContentsFitStrategy

object ContentsFitStrategyParser {
    /**
     * The engine's fit strategy named by a page's contentsFitStrategy ("width", "none"; any case);
     * null for null or an unknown name.
     */
    @JvmStatic
    fun parse(value: String?): ContentsFitStrategy? =
        ContentsFitStrategy.entries.firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) }
}
