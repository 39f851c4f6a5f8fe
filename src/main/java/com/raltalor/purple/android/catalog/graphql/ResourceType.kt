/*
 * Four resource kinds: IMAGE, AUDIO, VIDEO and FILE, nothing more.
 */
package com.raltalor.purple.android.catalog.graphql

enum class ResourceType {
    IMAGE, AUDIO, VIDEO, FILE
}
