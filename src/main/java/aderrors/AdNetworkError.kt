package aderrors

/** A failure of an ad network: its name, its error code and the cause when there is one. */
class AdNetworkError(val network: String, val code: Int, cause: Throwable?) :
    Exception("$network error $code", cause)
