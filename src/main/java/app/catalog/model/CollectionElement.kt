package app.catalog.model

/**
 * An element of a collection; type tells which kind it is.
 */
interface CollectionElement {
    val id: String
    val type: String
}
