package app.catalog.model

/**
 * Represents an object that has an [id].
 */
interface Identifiable {
    /**
     * Non-null, so every implementer must always supply an id.
     */
    val id: String
}
