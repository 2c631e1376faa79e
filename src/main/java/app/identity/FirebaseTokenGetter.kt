/*
 * Fetches a Firebase ID token for the given user and passes it to the callback, or null if the
 * task fails.
 */
package app.identity

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult

class FirebaseTokenGetter(private val user: FirebaseUser) {

    fun fetchToken(callback: (String?) -> Unit) {
        // Passing true forces a fresh token from the server instead of a cached one.
        user.getIdToken(true).addOnCompleteListener { task ->
            onTokenTaskComplete(callback, task)
        }
    }

    private fun onTokenTaskComplete(callback: (String?) -> Unit, task: Task<GetTokenResult>) {
        if (task.isSuccessful) {
            Log.d(TAG, "token success ${task.result.token}")
            callback(task.result.token)
        } else {
            callback(null)
        }
    }

    companion object {
        private const val TAG = "FirebaseTokenGetter"
    }
}
