/*
 * Nests Condition, a fun interface, letting a boolean lambda act as one.
 */
package conditions

interface ConditionOwner {
    fun interface Condition {
        fun evaluate(): Boolean
    }
}
