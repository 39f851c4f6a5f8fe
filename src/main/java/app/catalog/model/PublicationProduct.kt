package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.PublicationProductType

/**
 * A product that unlocks contents of one or more publications.
 */
interface PublicationProduct {
    val type: PublicationProductType
    val id: String
    val name: String
    val description: String
    val hidden: Boolean
    val orderIndex: Int
}
