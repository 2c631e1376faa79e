/*
 * Wraps a no-argument Boolean lambda as a Condition whose evaluate runs the lambda on every call.
 * Equality and hashing go through the wrapped function, so two wrappers around one lambda compare
 * equal.
 */
package app.config

import conditions.ConditionOwner.Condition
import kotlin.jvm.internal.FunctionAdapter

class FunctionCondition(private val function: () -> Boolean) : Condition, FunctionAdapter {
    override fun evaluate(): Boolean = function()

    // Two wrappers are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean =
        if (other is Condition && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Hashes the same delegate that equals compares, so equal wrappers give equal hashes.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
