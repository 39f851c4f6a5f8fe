/*
 * Supplies a fixed log message for when no usable product id was given.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object NoValidProductIdMessage : () -> String {
    override fun invoke(): String {
        return "No valid productId provided"
    }
}
