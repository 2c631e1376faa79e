package billing

/**
 * A purchase as the ad networks track it
 */
data class SubscriptionDetail(
    val originalJson: String,
    val signature: String,
    val price: Double,
    val currency: String,
)
