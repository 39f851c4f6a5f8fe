package presenter

/**
 * A screen that adds custom dimensions to what its children track.
 */
interface TrackingDimensionsProvider {
    val trackingDimensions: Map<String, String>
}
