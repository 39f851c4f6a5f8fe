/*
 * Four property value types: STRING, INT, FLOAT and DATE.
 */
package com.raltalor.purple.android.catalog.graphql

enum class PropertyValueType {
    STRING, INT, FLOAT, DATE
}
