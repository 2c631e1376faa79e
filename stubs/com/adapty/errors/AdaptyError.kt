// Stand-in for the Adapty SDK's error type (the SDK is not served; see com/adapty/Adapty.kt).
package com.adapty.errors

class AdaptyError(message: String) : Exception(message)
