package paywall

import billing.CheckResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Run a provider request that answers through a callback, and return its answer
 */
suspend fun sendRequest(request: ((CheckResult<Any>) -> Unit) -> Unit): CheckResult<Any> =
    suspendCancellableCoroutine { continuation -> request { continuation.resume(it) } }
