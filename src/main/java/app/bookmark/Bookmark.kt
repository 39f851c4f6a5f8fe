package app.bookmark

/**
 * A saved place in an issue or a bundle.
 */
interface Bookmark
