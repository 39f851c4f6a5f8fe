/*
 * Whether a Storage is internal or external; parcelled by its name.
 */
package com.raltalor.purple.android.content.manager.database

enum class StorageType {
    INTERNAL, EXTERNAL
}
