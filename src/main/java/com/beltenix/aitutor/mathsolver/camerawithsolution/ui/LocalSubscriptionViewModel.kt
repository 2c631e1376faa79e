/*
 * Keeps the state for the camera, crop, chat and favorites screens in LiveData and runs the server
 * and database work on IO coroutines. signIn gets a user and then a token, stores it in jwtToken
 * and loads the credit balance. Each send checks a local credit count kept in shared preferences,
 * unless a purchase is active. With no credit, the request is queued and a no_credit reply is
 * posted; with credit, the request goes through MessageRepository, one credit is spent on a reply
 * without error, and the balance is fetched again. signIn has to succeed before any send or credit
 * fetch can run.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.AppDatabase
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.CreditResponse
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.Favorites
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.StreamResponse
import credit.CreditUsecase
import credit.MessageRepository
import app.history.HistoryRepository
import app.identity.FirebaseTokenGetter
import app.identity.FirebaseUserGetter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import model.ChatRequest
import model.StreamError
import java.util.Collections

class LocalSubscriptionViewModel : ViewModel() {
    private val tag: String = "MainViewModel"

    val viewLiveData = MutableLiveData<View>()
    val rectLiveData = MutableLiveData<Rect>()
    val bitmapLiveData = MutableLiveData<Bitmap>()
    val responsesLiveData = MutableLiveData<List<StreamResponse>>()
    val creditLiveData = MutableLiveData<CreditResponse>()
    val historyLiveData = MutableLiveData<List<Favorites>>()
    val countLiveData = MutableLiveData<Int>()
    val favoritesLiveData = MutableLiveData<List<Favorites>>()
    val croppedBitmap = MutableLiveData<Bitmap>()
    val bitmapResult = MutableLiveData<Bitmap>()
    val streamState = MutableLiveData<Any>()
    val errorState = MutableLiveData<Any>()
    val favoriteState = MutableLiveData<Any>()
    val navigationTrigger = MutableLiveData<Any>()
    val resultLiveData = MutableLiveData<Any>()
    // Sends and resends add and remove on IO threads at once.
    private val pendingRequests = Collections.synchronizedList(mutableListOf<ChatRequest>())

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Every launch here switches
     * to Dispatchers.IO, so the Main.immediate base only applies if a future launch leaves out a
     * dispatcher.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Only the signIn token callback sets a value. Every server call reads this and returns early
     * while it is null.
     */
    private var jwtToken: String? = null
    /**
     * Only markShown sets this to true, and nothing in this class sets it back to false.
     */
    var isShown = false
        private set

    /**
     * postValue lets any thread call this. If several values are posted before the main thread
     * runs, only the last one reaches observers.
     */
    fun setBitmap(bmp: Bitmap?) {
        if (bmp == null) return
        bitmapLiveData.postValue(bmp)
    }

    fun setView(view: View?) {
        // A null view clears the stored one, so no destroyed viewfinder (and its activity) is kept.
        viewLiveData.postValue(view)
    }

    fun setRect(rect: Rect) {
        rectLiveData.postValue(rect)
    }


    /**
     * A cold flow, so each collection builds a new repository and saves the record again. A
     * collector first gets 0 and then whatever saveRecord returns. flowOn moves both steps to IO.
     */
    fun saveHistory(context: Context, message: MessagesAdapter.Message) = callbackFlow<Int?> {

        send(0)
        val repo = HistoryRepository(context)

        val state = repo.saveRecord(message)

        send(state)
        // keep the channel open until the collector cancels
        awaitClose()

    }.flowOn(Dispatchers.IO)

    // Rewarded credits are spent before the remaining free credits.
    private fun decrementCredit() {
        // The defaults match totalCredits, so keys that are absent count as 2 free and 0 rewarded
        // credits.
        val inf = CoreSharedPreferences.pref?.getInt("ai_homework_remaining_credit", 2) ?: 2
        val infreward = CoreSharedPreferences.pref?.getInt("ai_homework_rewarded_credit", 0) ?: 0
        // Example: remaining 2 and rewarded 1 becomes remaining 2 and rewarded 0. With remaining 0
        // and rewarded 0, nothing changes.
        if (infreward > 0) {
            CoreSharedPreferences.pref?.edit()?.putInt("ai_homework_rewarded_credit", infreward - 1)
                ?.apply()
        } else if (inf > 0) {
            CoreSharedPreferences.pref?.edit()?.putInt("ai_homework_remaining_credit", inf - 1)
                ?.apply()
        }
    }

    /**
     * On an error the stored token is cleared. A null user with no error leaves the old token in
     * place. Credit is loaded only after a token has been fetched.
     */
    fun signIn(context: Context) {
        FirebaseUserGetter().getOrSignInUser { user, err ->
            if (err != null) {
                jwtToken = null
                return@getOrSignInUser
            }
            user ?: return@getOrSignInUser
            FirebaseTokenGetter(user).fetchToken { token ->
                jwtToken = token
                loadCredit(context)
            }
        }
    }

    /**
     * Returns the Job and does nothing while jwtToken is null. The stored UUID is sent along with
     * the token, and the fetched result replaces creditLiveData.
     */
    private fun loadCredit(context: Context) = scope.launch(Dispatchers.IO) {
        val t = jwtToken ?: return@launch
        val uc = CreditUsecase(
            t, CoreSharedPreferences.pref?.getString("UUID", "")
                .toString()
        )
        val res = uc.fetchCredit(context)
        creditLiveData.postValue(res)
    }

    /**
     * Reads every favorite on IO and posts the list to favoritesLiveData.
     */
    fun loadHistory(context: Context) = scope.launch(Dispatchers.IO) {
        val items = AppDatabase.getDatabase(context).favoriteDao().getAll()
        favoritesLiveData.postValue(items)
    }

    /**
     * Nothing is posted after the insert, so a screen sees the new row only after loadHistory runs
     * again.
     */
    fun addFavorite(context: Context, fav: Favorites) = scope.launch(Dispatchers.IO) {
        AppDatabase.getDatabase(context).favoriteDao().insert(fav)
    }

    /**
     * As with addFavorite, the list shown on screen changes only after the next loadHistory.
     */
    fun deleteFavorite(context: Context, fav: Favorites) = scope.launch(Dispatchers.IO) {
        AppDatabase.getDatabase(context).favoriteDao().delete(fav)
    }

    fun markShown() {
        isShown = true
    }

    /**
     * Example: with no purchase, remaining 0 and rewarded 0, the total is 0. The request is
     * queued, a no_credit reply is posted, and nothing is sent.
     */
    fun sendMessage(
        context: Context,
        type: String,
        threadId: String,
        message: String,
        files: List<Bitmap> = emptyList()
    ) = scope.launch(Dispatchers.IO) {
        val credits = totalCredits()
        if (!CoreSharedPreferences.purchaseIsActive && credits <= 0) {
            pendingRequests.add(ChatRequest(type, threadId, message, files))
            val noCredit = ArrayList<StreamResponse>()
            // The single entry has an error set, which is the same result[0].error field that the
            // success check below reads.
            noCredit.add(StreamResponse(null, null, null, StreamError("no_credit")))
            responsesLiveData.postValue(noCredit)
            loadCredit(context)
            return@launch
        }
        // Without a token the request is neither sent nor queued. The loadCredit call then returns
        // at once because the token is still null.
        val token = jwtToken ?: run {
            loadCredit(context)
            return@launch
        }
        val repo = MessageRepository(context)
        val result =
            repo.sendMessage(
                token,
                CoreSharedPreferences.pref?.getString("UUID", "").toString(),
                type,
                message,
                threadId,
                "",
                files
            )
        responsesLiveData.postValue(result)
        // A credit is spent only when the first response has no error. A null or empty result
        // spends nothing.
        if (!result.isNullOrEmpty() && result[0]?.error == null) {
            decrementCredit()
        }
        // Runs after every send, whether it worked or not, so creditLiveData follows the server.
        loadCredit(context)
    }

    /**
     * Follows the same path as sendMessage but sends an empty message and thread id. The queued
     * request holds only the type and the bitmaps.
     */
    fun sendFiles(context: Context, type: String, files: List<Bitmap>) =
        scope.launch(Dispatchers.IO) {
            val credits = totalCredits()
            if (!CoreSharedPreferences.purchaseIsActive && credits <= 0) {
                pendingRequests.add(ChatRequest(type, files = files))
                val noCredit = ArrayList<StreamResponse>()
                noCredit.add(StreamResponse(null, null, null, StreamError("no_credit")))
                responsesLiveData.postValue(noCredit)
                loadCredit(context)
                return@launch
            }
            val token = jwtToken ?: run {
                loadCredit(context)
                return@launch
            }
            val repo = MessageRepository(context)
            val result =
                repo.sendMessage(
                    token,
                    CoreSharedPreferences.pref?.getString("UUID", "").toString(),
                    type,
                    "",
                    "",
                    "",
                    files
                )
            responsesLiveData.postValue(result)
            if (!result.isNullOrEmpty() && result[0]?.error == null) {
                decrementCredit()
            }
            loadCredit(context)
        }

    /**
     * Example: with neither key stored, the result is 2 + 0 = 2.
     */
    private fun totalCredits(): Int {
        val remaining = CoreSharedPreferences.pref?.getInt("ai_homework_remaining_credit", 2)
        val rewarded = CoreSharedPreferences.pref?.getInt("ai_homework_rewarded_credit", 0)
        return remaining!! + rewarded!!
    }

    // Resends the first request that was queued while no credit was left.
    fun sendPendingRequest(context: Context) = scope.launch(Dispatchers.IO) {
        val credits = totalCredits()
        // Uses the same gate as the two send methods, so a queued request stays queued until
        // credit or a purchase appears.
        if (!CoreSharedPreferences.purchaseIsActive && credits <= 0) {
            loadCredit(context)
            return@launch
        }
        // With an empty queue, this only refreshes the credit.
        val req = pendingRequests.firstOrNull() ?: run {
            loadCredit(context)
            return@launch
        }
        val token = jwtToken ?: run {
            loadCredit(context)
            return@launch
        }
        val repo = MessageRepository(context)
        val result = repo.sendMessage(
            token,
            CoreSharedPreferences.pref?.getString("UUID", "").toString(),
            req.type,
            req.message,
            req.threadId.orEmpty(),
            "",
            req.files
        )
        responsesLiveData.postValue(result)
        // If the reply has an error, the request stays first in the queue, and the next call
        // resends the same one.
        if (!result.isNullOrEmpty() && result[0]?.error == null) {
            decrementCredit()
            // Only the resent request leaves the queue, and only after a reply without error.
            pendingRequests.remove(req)
        }
        loadCredit(context)
    }

    /**
     * Stops the jobs launched on this class's own scope once the ViewModel is destroyed.
     */
    override fun onCleared() {
        scope.cancel()
    }
}
