package app.catalog.model

/**
 * A catalog content that is an issue.
 */
interface Issue : Content
