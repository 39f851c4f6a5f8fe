package pager

/**
 * A page's custom data (the JSON in Content.customData): the PDF to print and the custom
 * metrics tracked when the page is shown, by title.
 */
data class PageCustomData(
    val printUrl: String?,
    val customMetrics: Map<String, String>?
)
