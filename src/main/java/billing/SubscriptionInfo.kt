/*
 * Holds a purchase's customer user id, which is null when none is known.
 */
package billing

data class SubscriptionInfo(val customerUserId: String?)
