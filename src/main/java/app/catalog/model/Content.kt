package app.catalog.model

/**
 * A catalog content: a bundle, an issue or a post.
 */
interface Content : Identifiable
