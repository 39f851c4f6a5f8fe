package purchases

/**
 * A completed purchase as the tracking services report it.
 */
class PurchaseEvent(
    val orderId: String,
    val productId: String,
    val price: Double,
    val parameters: Map<String, String> = emptyMap()
) {
    override fun toString(): String = "PurchaseEvent[orderId=$orderId, productId=$productId, price=$price, parameters=$parameters]"
}
