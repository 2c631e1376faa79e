/*
 * Drives MainActivity and its screens under Robolectric. Tests move between destinations by
 * clicking views or calling the NavController directly, then check arguments, bound views, toasts,
 * the clipboard, shared preferences and Room rows. Almost every action is followed by idle, which
 * advances the main looper in one-second steps, with short sleeps so work on other threads can
 * post back, until a condition holds or about two seconds pass. screen is always the last fragment
 * in the nav host's child fragment manager, which is the current destination once navigation has
 * settled. Before each test, the active network is marked online and CoreSharedPreferences is
 * initialised, so tests can read and write credit and force flags through its pref.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution

import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.webkit.WebView
import android.view.ViewGroup
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.notification.NotificationPrefs
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.AppDatabase
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.Favorites
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.StreamResponse
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.DataTest
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.MessagesAdapter
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.mikepenz.aboutlibraries.ui.LibsActivity
import com.adapty.Adapty
import consent.ConsentManager
import ads.util.RemoteConfigManager
import paywall.PaywallManager
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** Each screen opens from MainActivity (or its own activity) with its views bound, and its buttons reach their code. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * The active network is given internet capability, so the app's connectivity checks pass.
     * Tests that need to be offline later set the active network info to null.
     */
    @Before
    fun online() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Initialised before any test dereferences CoreSharedPreferences.pref with !!, which tests
        // do to seed credit and flags.
        CoreSharedPreferences.init(RuntimeEnvironment.getApplication())
        // The tutor server stand-in, shared with DataTest: ApiClient keeps the first address it reads.
        DataTest.server
    }

    /** Ads load on coroutines and the looper: idles until [done] holds, at most two seconds. */
    private fun idle(done: () -> Boolean = { true }) {
        // The condition is tested only after a step, so the body always runs once. idle() with its
        // default condition therefore advances the looper exactly one second. A condition that
        // never holds ends after roughly two or three seconds, and the caller's assertion then
        // reports the failure.
        val deadline = System.currentTimeMillis() + 2_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Sleeping briefly lets work on other threads run and post its results back to the
            // main looper before the next step.
            Thread.sleep(10)
        } while (!done() && System.currentTimeMillis() < deadline)
    }

    /** Room refuses the main thread, which the test runs on. */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Waits and then asserts, so a timeout reports the destination actually reached instead of
     * passing silently.
     */
    private fun MainActivity.await(destination: Int) {
        idle { nav.currentDestination?.id == destination }
        assertEquals(destination, nav.currentDestination?.id)
    }

    /**
     * setup() creates, starts, resumes and shows the activity. One idle then lets the start
     * destination and the first loads settle.
     */
    private fun home(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private val MainActivity.nav get() = Navigation.findNavController(this, R.id.nav_host_fragment_content_ai_homework_main)

    /**
     * The !! fails if the nav host fragment is absent. last() is the newest fragment in the host,
     * which is the destination shown after navigation settles.
     */
    private val MainActivity.screen: Fragment
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_ai_homework_main)!!
            .childFragmentManager.fragments.last()

    /**
     * The id is looked up inside the current screen's view only. An id missing there gives null,
     * and performClick then throws.
     */
    private fun MainActivity.click(id: Int) {
        screen.requireView().findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Navigates straight to the destination, supplying the assistant_type argument the screens
     * read and skipping whatever a button would do first.
     */
    private fun MainActivity.open(destination: Int, assistant: String) {
        nav.navigate(destination, Bundle().apply { putString("assistant_type", assistant) })
        idle()
    }

    /** What CameraFragment hands the scanner after a capture: the photo, the crop frame and the viewfinder. */
    private fun MainActivity.scan(assistant: String) {
        // Waits until the credit LiveData holds a value, so the screens opened below see the
        // loaded credit.
        idle { viewModel.creditLiveData.value != null }
        open(R.id.cameraFragment, assistant)
        // A 400x400 photo, a 100x50 crop frame at the origin and a 200x200 viewfinder: scaled by
        // 400/200 = 2, the frame covers 200x100 of the photo, which the solve test expects in the
        // server's answer.
        viewModel.setBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        viewModel.setRect(Rect(0, 0, 100, 50))
        viewModel.setView(View(this).apply { layout(0, 0, 200, 200) })
        open(R.id.scannerFragment, assistant)
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; returns null if none
     * matches. Dialog messages and buttons are found this way through the decor view.
     */
    private fun View.withText(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun homeChatButtonOpensChatWhichGreetsAndSendsText() {
        val activity = home()
        assertEquals(R.id.mainFragment, activity.nav.currentDestination?.id)
        // The chat button passes aitutor-essay as assistant_type, which the chat screen's
        // arguments must carry.
        activity.click(R.id.chat_essay_btn)
        activity.await(R.id.chatFragment)
        assertEquals("aitutor-essay", activity.screen.requireArguments().getString("assistant_type"))
        val messages = activity.screen.requireView().findViewById<RecyclerView>(R.id.rv_messages).adapter as MessagesAdapter
        // single() fails unless the greeting is the only message when the chat opens.
        assertEquals(activity.getString(R.string.essay_message), messages.currentList.single().message)
        activity.click(R.id.btn_send)
        // Sending with an empty field adds no message, so the count stays at the greeting's 1.
        assertEquals(1, messages.itemCount)
        activity.screen.requireView().findViewById<EditText>(R.id.edit_text_message).setText("2+3")
        // Clicked without click()'s idle, so the wait below starts right after the send and sees
        // the question at index 1 before waiting for the reply at index 2.
        activity.screen.requireView().findViewById<View>(R.id.btn_send).performClick()
        idle { messages.itemCount == 2 }
        assertEquals("2+3", messages.currentList[1].message)
        idle { messages.itemCount == 3 }
        // The streamed reply of the tutor server stand-in, joined into one assistant message.
        assertTrue(messages.currentList[2].message.contains("Sum of the numbers: 5"))
        assertEquals(0, messages.currentList[2].type)
        // The rows are laid out on screen, not only held by the adapter.
        val rows = activity.screen.requireView().findViewById<RecyclerView>(R.id.rv_messages)
        // Waits for the RecyclerView to lay out all three rows, so getChildAt indexes match
        // adapter positions 0 to 2.
        idle { rows.childCount == 3 }
        assertEquals("2+3", rows.getChildAt(1).findViewById<TextView>(R.id.text).text.toString())
        // The greeting shows its text without actions; the reply shows them.
        val greeting = rows.getChildAt(0).findViewById<TextView>(R.id.text)
        // height > 0 shows the greeting row was actually measured and laid out, not only marked
        // visible.
        assertTrue(greeting.isShown && greeting.height > 0)
        assertEquals(activity.getString(R.string.essay_message), greeting.text.toString())
        assertFalse(rows.getChildAt(0).findViewById<View>(R.id.btn_fav).isShown)
        for (id in listOf(R.id.btn_fav, R.id.btn_copy, R.id.btn_share, R.id.ic_three_dot))
            assertTrue(rows.getChildAt(2).findViewById<View>(id).isShown)
    }

    @Test
    fun homeCardAndDrawerOpenTheCameraForTheirSubject() {
        // commit() writes synchronously, so the values are stored before MainActivity starts. 4
        // stored plus 1 rewarded gives the expected counter text 5.
        CoreSharedPreferences.pref!!.edit().putInt("ai_homework_remaining_credit", 4).putInt("ai_homework_rewarded_credit", 1).commit()
        val activity = home()
        // The credit counter: stored plus rewarded credit, once the server has answered.
        idle { activity.findViewById<TextView>(R.id.txt_credit).text == "5" }
        assertEquals("5", activity.findViewById<TextView>(R.id.txt_credit).text.toString())
        // The card is found inside the included home_scan_to_solve_rw view, and its background
        // view takes the click.
        activity.screen.requireView().findViewById<View>(R.id.home_scan_to_solve_rw)
            .findViewById<View>(R.id.bg_of_item).performClick()
        activity.await(R.id.cameraFragment)
        assertEquals("aitutor-math", activity.screen.requireArguments().getString("assistant_type"))
        // click() has already idled, so the back navigation is checked at once without await.
        activity.click(R.id.camera_back_btn)
        assertEquals(R.id.mainFragment, activity.nav.currentDestination?.id)
        // Offline the interstitial step shows nothing, and the camera still opens.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Looked up through the whole activity rather than the current screen, because this view
        // lies outside the destination fragment.
        activity.findViewById<View>(R.id.scan_to_solve_chemistry).performClick()
        activity.await(R.id.cameraFragment)
        assertEquals("aitutor-chemistry", activity.screen.requireArguments().getString("assistant_type"))
    }

    @Test
    fun cameraFlashTogglesItsIcon() {
        val activity = home()
        activity.open(R.id.cameraFragment, "aitutor-math")
        val light = activity.screen.requireView().findViewById<android.widget.ImageView>(R.id.light_btn)
        // createdFromResId names the drawable resource the icon was loaded from, so the check
        // distinguishes the off and on icons.
        assertEquals(R.drawable.ic_camera_flash_off_svg, shadowOf(light.drawable).createdFromResId)
        activity.click(R.id.light_btn)
        assertEquals(R.drawable.ic_camera_flash_on_svg, shadowOf(light.drawable).createdFromResId)
    }

    @Test
    fun cameraWithoutPermissionExplainsAndGoesBack() {
        val activity = home()
        activity.open(R.id.cameraFragment, "aitutor-math")
        // Opening the camera requests permissions. The answer below denies every requested
        // permission, one result per requested name.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        val message = activity.window.decorView.withText(activity.getString(R.string.message_no_permissions))
        assertNotNull(message)
        // The explanation dialog's OK button is found by its text. Clicking it must bring the user
        // back to the home destination.
        activity.window.decorView.withText(activity.getString(R.string.label_ok))!!.performClick()
        activity.await(R.id.mainFragment)
    }

    @Test
    fun galleryConfirmSendsTheCropBackToTheChat() {
        val activity = home()
        activity.open(R.id.chatFragment, "aitutor-essay")
        // The bitmap is placed in the shared view model before the gallery opens, so confirming
        // there has a picture to send back to the chat.
        activity.viewModel.setBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        activity.open(R.id.galleryFragment, "aitutor-essay")
        activity.click(R.id.btn_take_photo)
        activity.await(R.id.chatFragment)
        val messages = activity.screen.requireView().findViewById<RecyclerView>(R.id.rv_messages).adapter as MessagesAdapter
        idle { messages.itemCount == 2 }
        // The user message at index 1 carries exactly one photo; the reply then arrives at index
        // 2.
        assertEquals(1, messages.currentList[1].photos.size)
        idle { messages.itemCount == 3 }
        // Back on a recreated view, neither the photo nor the reply is added or sent again.
        activity.nav.navigate(R.id.settingsFragment)
        idle()
        activity.nav.popBackStack()
        activity.await(R.id.chatFragment)
        assertEquals(3, messages.itemCount)
    }

    @Test
    fun outOfCreditTheRewardResendsTheQuestionWithoutAnErrorAndCloseGoesHome() {
        val activity = home()
        idle { activity.viewModel.creditLiveData.value != null }
        // Remaining credit is zeroed only after the first credit load has finished, so the send
        // below takes the out-of-credit path to the local subscription screen.
        CoreSharedPreferences.pref!!.edit().putInt(DataTest.REMAINING, 0).commit()
        activity.open(R.id.chatFragment, "aitutor-essay")
        activity.screen.requireView().findViewById<EditText>(R.id.edit_text_message).setText("6 + 6")
        activity.click(R.id.btn_send)
        activity.await(R.id.localSubscriptionFragment)
        // Toasts are cleared here, so the network_error check only sees toasts shown after the
        // reward.
        ShadowToast.reset()
        // The watch button returns to the chat, which must resend the pending question 6 + 6; the
        // expected reply contains its sum, 12.
        activity.click(R.id.btn_watch)
        activity.await(R.id.chatFragment)
        val messages = activity.screen.requireView().findViewById<RecyclerView>(R.id.rv_messages).adapter as MessagesAdapter
        idle { messages.currentList.any { it.message.contains("Sum of the numbers: 12") } }
        assertTrue(messages.currentList.any { it.message.contains("Sum of the numbers: 12") })
        // The rewarded credit paid for the resent question, and the credit reload reported no failure.
        assertEquals(0, CoreSharedPreferences.pref!!.getInt("ai_homework_rewarded_credit", -1))
        idle()
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.network_error)))
        // The local subscription screen is reopened directly to check that its close button
        // returns home.
        activity.nav.navigate(R.id.localSubscriptionFragment)
        idle()
        activity.click(R.id.imgClose)
        activity.await(R.id.mainFragment)
    }

    @Test
    fun backClosesDrawerThenOpensExitSheetWhoseYesFinishes() {
        val activity = home()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false)
        idle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // An open drawer takes the first back (it closes with an animation that Robolectric does not draw).
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // The first back press must not show the exit sheet while the drawer is open.
        assertNull(activity.supportFragmentManager.findFragmentByTag("LocalExitFragment"))
        // Closed without animation, so the next back press reaches the exit handling.
        drawer.closeDrawer(GravityCompat.START, false)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("LocalExitFragment") as DialogFragment
        // The yes button finishes the activity synchronously, so isFinishing is checked without
        // idling.
        sheet.requireView().findViewById<View>(R.id.yes).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun scannerRetakeGoesBackToTheCamera() {
        val activity = home()
        activity.open(R.id.cameraFragment, "aitutor-physics")
        // The scanner opens with no photo or frame set, and retake must still lead back to the
        // camera.
        activity.open(R.id.scannerFragment, "aitutor-physics")
        activity.click(R.id.btn_retake)
        activity.await(R.id.cameraFragment)
    }

    @Test
    fun solutionTitlesBySubjectAndItsButtonsAct() {
        val activity = home()
        activity.open(R.id.cameraFragment, "aitutor-physics")
        activity.open(R.id.mathPrevFragment, "aitutor-physics")
        // Two StreamResponse values whose last fields join to v = s/t, the text the copy button
        // must put on the clipboard.
        activity.viewModel.responsesLiveData.value = listOf(StreamResponse("t1", "1", "v = "), StreamResponse("t1", "2", "s/t"))
        idle()
        // The action bar title follows the subject passed as assistant_type.
        assertEquals(activity.getString(R.string.physics), activity.supportActionBar!!.title)
        activity.click(R.id.btn_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("v = s/t", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The first click must favourite the solution and the second remove it. Each pass waits
        // for its own toast.
        for (toast in listOf(R.string.favorited, R.string.favorite_removed)) {
            activity.click(R.id.btn_fav)
            idle { ShadowToast.getTextOfLatestToast() == activity.getString(toast) }
            assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast())
        }
        // The three-dot button must reveal the report button, which then shows the report toast.
        activity.click(R.id.ic_three_dot)
        assertEquals(View.VISIBLE, activity.screen.requireView().findViewById<View>(R.id.btn_report).visibility)
        activity.click(R.id.btn_report)
        assertEquals(activity.getString(R.string.firebase_static_report), ShadowToast.getTextOfLatestToast())
        activity.click(R.id.btn_solve_another)
        activity.await(R.id.cameraFragment)
    }

    @Test
    fun favoritesListOpenPreviewAndDelete() {
        val activity = home()
        // Room is cleared and seeded off the main thread. The favourites list then starts from
        // exactly one known row.
        val dao = AppDatabase.getDatabase(activity).favoriteDao()
        io { dao.getAll().forEach { dao.delete(it) } }
        io { dao.insert(Favorites(type = "aitutor-essay", title = "Essays", text = "Rivers\nrun to the sea, always and ever")) }
        activity.findViewById<View>(R.id.img_favorites).performClick()
        activity.await(R.id.favoriteFragment)
        val list = activity.screen.requireView().findViewById<RecyclerView>(R.id.rv_favs)
        idle { list.childCount == 1 }
        // The expected subtitle turns the newline into a space and keeps the first 25 characters,
        // Rivers run to the sea, al, followed by three dots.
        assertEquals("Rivers run to the sea, al...", list.getChildAt(0).findViewById<TextView>(R.id.tv_fav_subtitle).text.toString())
        list.getChildAt(0).performClick()
        activity.await(R.id.previewFavFragment)
        assertEquals("Rivers\nrun to the sea, always and ever", activity.screen.requireView().findViewById<TextView>(R.id.txt_chat).text.toString())
        activity.click(R.id.btn_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Rivers\nrun to the sea, always and ever", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Popping back creates a new list view, so the rows are looked up again below.
        activity.nav.popBackStack()
        activity.await(R.id.favoriteFragment)
        val rows = activity.screen.requireView().findViewById<RecyclerView>(R.id.rv_favs)
        idle { rows.childCount == 1 }
        // The row's favourite icon opens a confirmation dialog. Its yes button deletes the row,
        // leaving the table empty and the empty view visible.
        rows.getChildAt(0).findViewById<View>(R.id.img_fav_ic).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        idle { io { dao.getAll() }.isEmpty() }
        assertTrue(io { dao.getAll() }.isEmpty())
        assertEquals(View.VISIBLE, activity.screen.requireView().findViewById<View>(R.id.custom_empty_view).visibility)
    }

    @Test
    fun settingsSwitchStoresTheReminderChoice() {
        val activity = home()
        activity.findViewById<View>(R.id.settings_home_btn).performClick()
        activity.await(R.id.settingsFragment)
        // The permission is granted before toggling, so switching reminders back on can post a
        // notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        // The switch starts on: the first click must store false, and the second must store true
        // and post exactly one notification.
        activity.click(R.id.notif_switch)
        assertEquals(false, NotificationPrefs(activity).getNotificationEnabled())
        activity.click(R.id.notif_switch)
        assertEquals(true, NotificationPrefs(activity).getNotificationEnabled())
        assertEquals(1, notifications.allNotifications.size)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        activity.click(R.id.share_btn)
        // The share button must start a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, app.nextStartedActivity.action)
        activity.click(R.id.licences_btn)
        // The licences screen lists the two generic entries before the bundled libraries.
        val licences = Robolectric.buildActivity(LibsActivity::class.java, app.nextStartedActivity).setup().get()
        val rows = licences.findViewById<RecyclerView>(com.mikepenz.aboutlibraries.R.id.cardListView)
        // Waits until at least the three rows read below are laid out.
        idle { rows.childCount >= 3 }
        val row = { index: Int, id: Int -> rows.getChildAt(index).findViewById<TextView>(id).text.toString() }
        assertEquals(
            listOf("Font Licenses Apache 2.0", "Font Licenses OFL", "AboutLibraries Core Library"),
            (0..2).map { row(it, com.mikepenz.aboutlibraries.R.id.libraryName) },
        )
        // The first library of pom.xml by name, with its version and the licence of its POM.
        assertEquals("11.2.3", row(2, com.mikepenz.aboutlibraries.R.id.libraryVersion))
        assertEquals("The Apache Software License, Version 2.0", row(2, com.mikepenz.aboutlibraries.R.id.libraryLicense))
    }

    @Test
    fun scannerSolveSendsTheCropAndOpensTheSolutionWithTheAnswer() {
        val activity = home()
        // The scan helper sets a 100x50 frame on a 200x200 viewfinder over a 400x400 photo, so the
        // cropped image sent must be 200x100.
        activity.scan("aitutor-math")
        // The camera's view is gone, so the view model no longer holds its viewfinder.
        assertNull(activity.viewModel.viewLiveData.value)
        activity.click(R.id.btn_solve)
        activity.await(R.id.mathPrevFragment)
        // The page HTML last handed to the WebView, searched for the subject and the image size of
        // the server's answer.
        val page = shadowOf(activity.screen.requireView().findViewById<WebView>(R.id.mathJaxView)).lastLoadDataWithBaseURL.data
        // The stand-in server answers with the size of the image it got: the frame, scaled from the viewfinder to the photo.
        assertTrue(page, page.contains("[aitutor-math] Image:") && page.contains("PNG 200x100"))
    }

    @Test
    fun scannerBringsItsButtonsBackWithTryAgainOnAFailedOrEmptyAnswer() {
        val activity = home()
        activity.scan("aitutor-math")
        val view = activity.screen.requireView()
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // Failed: the server refuses a request without a device id; empty: offline, nothing comes back.
        for (fault in listOf({ CoreSharedPreferences.pref!!.edit().putString("UUID", "").commit() }, { shadowOf(connectivity).setActiveNetworkInfo(null) })) {
            fault()
            ShadowToast.reset()
            view.findViewById<View>(R.id.btn_solve).performClick()
            // Checked straight after the click: retake hides at once, before any answer returns.
            assertEquals(View.GONE, view.findViewById<View>(R.id.btn_retake).visibility)
            idle { view.findViewById<View>(R.id.btn_retake).visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_solve).visibility)
            // Each pass must show the try_again toast, bring retake and solve back, and stay on
            // the scanner.
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.try_again)))
            assertEquals(R.id.scannerFragment, activity.nav.currentDestination?.id)
        }
    }

    @Test
    fun withoutCreditTheAnswerOpensThePaywallWhenForcedElseTheLocalSubscription() {
        val activity = home()
        activity.scan("aitutor-math")
        // No credit left, and the paywall forced as MainActivity stores it when the server reports none.
        CoreSharedPreferences.pref!!.edit().putInt(DataTest.REMAINING, 0).putBoolean("ai_homework_force_subs", true).commit()
        activity.click(R.id.btn_solve)
        val close = ArrayList<View>()
        // findViewsWithText matches the text case-insensitively and fills the list. single() fails
        // if no view, or more than one, shows Close.
        idle { close.also { activity.window.decorView.findViewsWithText(it, "Close", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        close.single().performClick()
        // The credit reload after the refusal: the server still has credit, so the paywall is no longer forced.
        idle { !CoreSharedPreferences.pref!!.getBoolean("ai_homework_force_subs", true) }
        activity.click(R.id.btn_solve)
        // With the flag cleared, a refused answer must lead to the local subscription screen
        // instead of the paywall.
        activity.await(R.id.localSubscriptionFragment)
    }

    @Test
    fun galleryConfirmCropsToTheFrameAndOpensTheScannerForItsSubject() {
        val activity = home()
        activity.open(R.id.cameraFragment, "aitutor-biology")
        activity.open(R.id.galleryFragment, "aitutor-biology")
        val photo = activity.screen.requireView().findViewById<View>(R.id.img_photo)
        // The bitmap is twice the photo view's laid-out size. For a 300x500 view the bitmap is
        // 600x1000, and the expected crop is 480x400, give or take 2 px for rounding.
        val (width, height) = photo.width * 2 to photo.height * 2
        activity.viewModel.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
        idle()
        activity.click(R.id.btn_take_photo)
        activity.await(R.id.scannerFragment)
        assertEquals("aitutor-biology", activity.screen.requireArguments().getString("assistant_type"))
        // The overlay's frame spans 8/10 of the width and 4/10 of the height of the photo.
        val crop = activity.viewModel.croppedBitmap.value!!
        // The crop is compared with the frame's share of the bitmap, not of the view, so the
        // scaling from view to photo is part of the check.
        assertTrue("${crop.width}x${crop.height}", Math.abs(crop.width - width * 4 / 5) <= 2 && Math.abs(crop.height - height * 2 / 5) <= 2)
    }

    @Test
    fun settingsOffersConsentUntilSettledAndManageSubscriptionsOnlyToPremium() {
        val activity = home()
        // As the splash does: the consent stand-in asks for consent, which stays unsettled.
        ConsentManager.requestConsent(activity, false) {}
        activity.findViewById<View>(R.id.settings_home_btn).performClick()
        activity.await(R.id.settingsFragment)
        val view = activity.screen.requireView()
        // With consent unsettled, the consent button shows; the subscriptions button stays hidden
        // until the user holds premium.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ad_consent_btn).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.subs_btn).visibility)
        activity.click(R.id.ad_consent_btn)
        // Clicking the consent button must hide it at once on the same view.
        assertEquals(View.GONE, view.findViewById<View>(R.id.ad_consent_btn).visibility)
        // Premium is added to the active access levels, then the paywall manager preloads, so the
        // reopened settings screen can see the premium access.
        Adapty.activeAccessLevels += "premium"
        PaywallManager.getInstance().preload(activity)
        // Settings is left and reopened so its new view reads the premium state.
        activity.nav.popBackStack()
        activity.findViewById<View>(R.id.settings_home_btn).performClick()
        activity.await(R.id.settingsFragment)
        activity.click(R.id.subs_btn)
        // The subscriptions button must start an intent for this package.
        assertEquals("com.android.vending", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.`package`)
    }

    @Test
    fun onboardingMovesThroughItsPagesThenOpensMain() {
        // Shown once: a rotation recreates the onboarding instead of skipping the rest of it.
        val defaults = RemoteConfigManager.defaults!!
        // The finally block removes both defaults, so later code reading these defaults gets
        // neither entry.
        try {
            defaults["tutorial_launch_mode"] = "once"
            defaults["tutorial_native_large_pages"] = "1"
            // setup() followed by recreate() rebuilds the onboarding as a rotation would. No
            // activity may have been started afterwards.
            val recreated = Robolectric.buildActivity(OnboardingActivity::class.java).setup().recreate().get()
            idle()
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
            // A tenth page matches no listed digit.
            assertNull(recreated.getNativeAdForPage(9))
        } finally {
            defaults.remove("tutorial_launch_mode")
            defaults.remove("tutorial_native_large_pages")
        }
        // A fresh onboarding without the overridden defaults must show three pages.
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
        val pager = activity.getViewPager()
        assertEquals(3, pager.adapter!!.itemCount)
        val button = activity.findViewById<View>(R.id.onboarding_btn)
        // Each click advances the pager by one page. On the last page the next button shows, and a
        // further click must start MainActivity.
        button.performClick()
        idle()
        assertEquals(1, pager.currentItem)
        button.performClick()
        idle()
        assertEquals(2, pager.currentItem)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.next_btn).visibility)
        button.performClick()
        idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull(next)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }
}
