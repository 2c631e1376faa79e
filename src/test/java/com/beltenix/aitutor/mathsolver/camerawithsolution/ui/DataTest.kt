/*
 * Runs LocalSubscriptionViewModel and MessageRepository under Robolectric against a TutorServer on
 * a local port, covering streamed replies, images, credits, resent requests and favourites. The
 * view model answers asynchronously, so each test clears the LiveData it expects, triggers a call
 * and polls with await, which idles the main looper between checks. Credits are kept in
 * CoreSharedPreferences under REMAINING and REWARDED, and tests write these keys directly to steer
 * the credit paths. The server lives in the companion for the whole run, and setUp touches it
 * first so its URL property is set before any request.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.StreamResponse
import com.helper.ads.library.core.utils.CoreSharedPreferences
import credit.MessageRepository
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import tutorserver.TutorServer

/** The view model against the tutor server stand-in on localhost. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance per test, so each test starts with a view model whose
     * LiveData is empty.
     */
    private val vm = LocalSubscriptionViewModel()
    private val device = UUID.randomUUID().toString()
    /**
     * A getter rather than a stored value, so each read happens after setUp's
     * CoreSharedPreferences.init.
     */
    private val prefs get() = CoreSharedPreferences.pref!!
    private val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun setUp() {
        server
        CoreSharedPreferences.init(app)
        // commit writes at once, so the random id is stored before the test's first call.
        prefs.edit().putString("UUID", device).commit()
        // Gives the active network the internet capability, so connectivity checks see the device
        // online; the offline test later clears the active network info.
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s in all), idling the main looper each time so
     * posted LiveData updates land. It returns the first non-null value, so callers must clear
     * stale values first.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }

    private fun signIn(): Int {
        vm.signIn(app)
        return await { vm.creditLiveData.value }.remainingCredits
    }

    private fun reply(send: () -> Unit): List<StreamResponse> {
        // Without this reset, the second reply in a thread test would return the first reply's
        // list at once.
        vm.responsesLiveData.value = null
        send()
        return await { vm.responsesLiveData.value }
    }

    /**
     * Concatenates the streamed chunks, with a null message counting as empty.
     */
    private fun List<StreamResponse>.joined() = joinToString("") { it.message.orEmpty() }

    @Test
    fun messageComesBackStreamedWithItsThread() {
        signIn()
        val first = reply { vm.sendMessage(app, "aitutor-math", "", "what is 2 + 3") }
        // More than one element shows the answer arrived in pieces.
        assertTrue(first.size > 1)
        assertTrue(first.joined(), first.joined().contains("what is 2 + 3 Sum of the numbers: 5"))
        // The first chunk's thread id, passed back as the third argument, continues that thread,
        // as the "message 2" text confirms.
        val thread = first[0].threadId!!
        val second = reply { vm.sendMessage(app, "aitutor-math", thread, "and 4") }
        assertEquals(thread, second[0].threadId)
        assertTrue(second.joined().contains("message 2 in this thread"))
    }

    @Test
    fun bitmapGoesOutAsImagesPart() {
        signIn()
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        val answer = reply { vm.sendFiles(app, "aitutor-physics", listOf(bitmap)) }.joined()
        assertTrue(answer, answer.contains("Image:"))
    }

    @Test
    fun creditsFetchedAfterSignInAndSpentRewardedFirst() {
        // Sign-in reports the CREDITS count the server was started with.
        assertEquals(CREDITS, signIn())
        // Local counts of 2 remaining and 1 rewarded; after one message, rewarded falls from 1 to
        // 0 while remaining stays 2, and the reported credit falls from 3 to 2.
        prefs.edit().putInt(REMAINING, 2).putInt(REWARDED, 1).commit()
        // Cleared so await waits for the credit posted after this send.
        vm.creditLiveData.value = null
        reply { vm.sendMessage(app, "aitutor-math", "", "1 + 1") }
        assertEquals(CREDITS - 1, await { vm.creditLiveData.value }.remainingCredits)
        assertEquals(0, prefs.getInt(REWARDED, -1))
        assertEquals(2, prefs.getInt(REMAINING, -1))
    }

    @Test
    fun withoutCreditRequestWaitsAndIsResentWhenCreditIsBack() {
        signIn()
        // With both counts at zero, the next send is refused with a single "no_credit" error.
        prefs.edit().putInt(REMAINING, 0).putInt(REWARDED, 0).commit()
        val refused = reply { vm.sendMessage(app, "aitutor-math", "", "7 + 8") }
        assertEquals("no_credit", refused.single().error?.message)
        // A second request sent without credit; the test expects the two to go out one per
        // sendPendingRequest call, oldest first: 7 + 8 gives 15, then 1 + 2 gives 3.
        reply { vm.sendMessage(app, "aitutor-math", "", "1 + 2") }
        prefs.edit().putInt(REWARDED, 2).commit()
        // lateinit because the Job is assigned inside the lambda handed to reply.
        lateinit var resend: Job
        val resent = reply { resend = vm.sendPendingRequest(app) }.joined()
        assertTrue(resent, resent.contains("Sum of the numbers: 15"))
        // The later request still waits, and goes out on the next resend.
        runBlocking { resend.join() }
        val next = reply { vm.sendPendingRequest(app) }.joined()
        assertTrue(next, next.contains("Sum of the numbers: 3"))
    }

    @Test
    fun offlineGivesEmptyListAndRefusedRequestOneError() = runBlocking {
        // Uses the repository directly, without the view model. Online, this call gives a
        // one-element list carrying an error; once the active network info is cleared, the same
        // call gives an empty list.
        val repo = MessageRepository(app)
        val refused = repo.sendMessage("", device, "aitutor-math", "hi", "", "", emptyList())!!
        assertNotNull(refused.single().error)
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals(emptyList<StreamResponse>(), repo.sendMessage("t", device, "aitutor-math", "hi", "", "", emptyList()))
    }

    @Test
    fun favouriteIsStoredThenRemoved() = runBlocking {
        val message = MessagesAdapter.Message(streamType = "aitutor-math", message = "x = 4", type = 0)
        // take(2) stops collection after two values so toList returns; a first save emits 0 then
        // 1, a second save of the same message emits 0 then -1 and removes it.
        assertEquals(listOf(0, 1), vm.saveHistory(app, message).take(2).toList())
        vm.loadHistory(app)
        val stored = await { vm.favoritesLiveData.value }.single()
        // The stored title "Math" is derived from the stream type "aitutor-math".
        assertEquals(listOf("aitutor-math", "Math", "x = 4"), listOf(stored.type, stored.title, stored.text))
        assertEquals(listOf(0, -1), vm.saveHistory(app, message).take(2).toList())
        // Cleared so await returns the reloaded list rather than the one holding the favourite.
        vm.favoritesLiveData.value = null
        vm.loadHistory(app)
        assertTrue(await { vm.favoritesLiveData.value }.isEmpty())
    }

    companion object {
        const val CREDITS = 3
        /**
         * Preference keys for the local remaining and rewarded credit counts.
         */
        const val REMAINING = "ai_homework_remaining_credit"
        const val REWARDED = "ai_homework_rewarded_credit"

        /** One stand-in server for the run: ApiClient keeps the address it first reads. */
        val server: TutorServer by lazy {
            // Port 0 lets the system choose a free port; port() reports it for the URL.
            TutorServer.start(0, CREDITS).also {
                System.setProperty("tutor.server.url", "http://localhost:${it.port()}/")
            }
        }
    }
}
