/*
 * Carries only whether the user is premium, with data-class value equality.
 */
package subscription

data class UserInfo(val isPremium: Boolean)
