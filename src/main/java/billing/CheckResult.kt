package billing

/**
 * The result of a provider request
 */
sealed class CheckResult<out T> {
    data class Success<T>(val data: T) : CheckResult<T>()
    data class Failure(val error: Throwable) : CheckResult<Nothing>()
}
