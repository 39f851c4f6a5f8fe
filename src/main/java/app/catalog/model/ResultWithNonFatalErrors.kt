/*
 * Pairs a result value with the non-fatal errors that accompany it.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.NonFatalError

data class ResultWithNonFatalErrors<T>(
    val data: T,
    val errors: List<NonFatalError>
)
