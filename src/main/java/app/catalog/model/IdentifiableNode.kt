/*
 * Marks a type as an Identifiable node; it adds no members beyond id.
 */
package app.catalog.model

interface IdentifiableNode : Identifiable
