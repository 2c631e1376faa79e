/*
 * Supplies a Firebase user to the callback: the signed-in user at once if there is one, otherwise
 * the outcome of an anonymous sign-in once its task completes.
 */
package app.identity

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class FirebaseUserGetter {

    fun getOrSignInUser(result: (FirebaseUser?, Exception?) -> Unit) {
        val currentUser = FirebaseAuth.getInstance().currentUser

        // When a user is already signed in, the callback runs synchronously on the caller's
        // thread.
        if (currentUser != null) {
            result(currentUser, null)
        } else {
            FirebaseAuth.getInstance().signInAnonymously()
                .addOnCompleteListener { task ->
                    onSignInComplete(result, task)
                }
        }
    }

    /** Logs and delivers user or error */
    private fun onSignInComplete(
        result: (FirebaseUser?, Exception?) -> Unit,
        task: Task<*>
    ) {
        if (task.isSuccessful) {
            Log.d(TAG, "signInAnonymously:success")
            // The user is read from FirebaseAuth's current user, not from the task result.
            result(FirebaseAuth.getInstance().currentUser, null)
        } else {
            Log.w(TAG, "signInAnonymously:failure", task.exception)
            result(null, task.exception)
        }
    }

    companion object {
        private const val TAG = "FirebaseUserGetter"
    }
}
