package app.catalog.model

import com.apollographql.apollo3.api.Optional
import java.util.Date

import org.threeten.bp.OffsetDateTime

// Wraps the value in an Apollo Optional
fun <T> T.toOptional(): Optional<T> = Optional.present(this)

// Parses an offset date-time string into a Date
fun String.toDate(): Date = Date(OffsetDateTime.parse(this).toInstant().toEpochMilli())
