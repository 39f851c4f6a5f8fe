package issue

/**
 * The id of a downloaded content (an issue's content package), as the content URIs and files
 * of the reader address it.
 */
data class ContentId(val value: String) {

    override fun toString(): String = value

    companion object {
        @JvmStatic
        fun of(value: String): ContentId = ContentId(value)
    }
}
