// Stand-in for the Matomo Android tracker (org.matomo.sdk, not served): the items of an ecommerce
// order, sent as its ec_items parameter ([[sku, name, category, price, quantity], ...], prices in cents).
package org.matomo.sdk.extra

import org.json.JSONArray

class EcommerceItems {

    private val items = LinkedHashMap<String, Item>()

    /** An item replaces an earlier one with the same sku. */
    fun addItem(item: Item) {
        items[item.sku] = item
    }

    internal fun toJson(): String = JSONArray(items.values.map { it.toJson() }).toString()

    class Item(internal val sku: String) {
        private var name: String? = null
        private var category: String? = null
        private var price = 0
        private var quantity = 0

        fun name(name: String) = apply { this.name = name }

        fun category(category: String) = apply { this.category = category }

        fun price(cents: Int) = apply { price = cents }

        fun quantity(quantity: Int) = apply { this.quantity = quantity }

        internal fun toJson() = JSONArray().put(sku).put(name ?: "").put(category ?: "").put(TrackHelper.priceString(price)).put(quantity)
    }
}
