package com.beltenix.aitutor.mathsolver.camerawithsolution

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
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
import androidx.viewpager2.widget.ViewPager2
import app.notification.NotificationPrefs
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Each screen opens from MainActivity (or its own activity) with its views bound, and its buttons reach their code. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

    private fun home(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private val MainActivity.nav get() = Navigation.findNavController(this, R.id.nav_host_fragment_content_ai_homework_main)

    private val MainActivity.screen: Fragment
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_ai_homework_main)!!
            .childFragmentManager.fragments.last()

    private fun MainActivity.click(id: Int) {
        screen.requireView().findViewById<View>(id).performClick()
        idle()
    }

    private fun MainActivity.open(destination: Int, assistant: String) {
        nav.navigate(destination, Bundle().apply { putString("assistant_type", assistant) })
        idle()
    }

    @Test
    fun homeChatButtonOpensChatWhichGreetsAndSendsText() {
        val activity = home()
        assertEquals(R.id.mainFragment, activity.nav.currentDestination?.id)
        activity.click(R.id.chat_essay_btn)
        assertEquals(R.id.chatFragment, activity.nav.currentDestination?.id)
        assertEquals("aitutor-essay", activity.screen.requireArguments().getString("assistant_type"))
        val list = activity.screen.requireView().findViewById<RecyclerView>(R.id.rv_messages)
        assertEquals(1, list.adapter!!.itemCount)
        activity.click(R.id.btn_send)
        assertEquals(1, list.adapter!!.itemCount)
        activity.screen.requireView().findViewById<EditText>(R.id.edit_text_message).setText("2+3")
        activity.click(R.id.btn_send)
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun homeCardAndDrawerOpenTheCameraForTheirSubject() {
        val activity = home()
        activity.screen.requireView().findViewById<View>(R.id.home_scan_to_solve_rw)
            .findViewById<View>(R.id.bg_of_item).performClick()
        idle()
        assertEquals(R.id.cameraFragment, activity.nav.currentDestination?.id)
        assertEquals("aitutor-math", activity.screen.requireArguments().getString("assistant_type"))
        activity.click(R.id.camera_back_btn)
        assertEquals(R.id.mainFragment, activity.nav.currentDestination?.id)
        activity.findViewById<View>(R.id.scan_to_solve_chemistry).performClick()
        idle()
        assertEquals("aitutor-chemistry", activity.screen.requireArguments().getString("assistant_type"))
    }

    @Test
    fun cameraFlashTogglesItsIcon() {
        val activity = home()
        activity.open(R.id.cameraFragment, "aitutor-math")
        val light = activity.screen.requireView().findViewById<android.widget.ImageView>(R.id.light_btn)
        assertEquals(R.drawable.ic_camera_flash_off_svg, shadowOf(light.drawable).createdFromResId)
        activity.click(R.id.light_btn)
        assertEquals(R.drawable.ic_camera_flash_on_svg, shadowOf(light.drawable).createdFromResId)
    }

    @Test
    fun backClosesDrawerThenOpensExitSheetWhoseYesFinishes() {
        val activity = home()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("LocalExitFragment") as DialogFragment
        sheet.requireView().findViewById<View>(R.id.yes).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun scannerRetakeGoesBackToTheCamera() {
        val activity = home()
        activity.open(R.id.cameraFragment, "aitutor-physics")
        activity.open(R.id.scannerFragment, "aitutor-physics")
        activity.click(R.id.btn_retake)
        assertEquals(R.id.cameraFragment, activity.nav.currentDestination?.id)
    }

    @Test
    fun solutionTitlesBySubjectAndItsButtonsAct() {
        val activity = home()
        activity.open(R.id.cameraFragment, "aitutor-physics")
        activity.open(R.id.mathPrevFragment, "aitutor-physics")
        activity.click(R.id.ic_three_dot)
        assertEquals(View.VISIBLE, activity.screen.requireView().findViewById<View>(R.id.btn_report).visibility)
        activity.click(R.id.btn_report)
        assertEquals(activity.getString(R.string.firebase_static_report), ShadowToast.getTextOfLatestToast())
        activity.click(R.id.btn_solve_another)
        assertEquals(R.id.cameraFragment, activity.nav.currentDestination?.id)
    }

    @Test
    fun favoritesOpenEmptyAndPreviewCopiesItsText() {
        val activity = home()
        activity.findViewById<View>(R.id.img_favorites).performClick()
        idle()
        assertEquals(R.id.favoriteFragment, activity.nav.currentDestination?.id)
        assertEquals(View.VISIBLE, activity.screen.requireView().findViewById<View>(R.id.custom_empty_view).visibility)
        activity.nav.navigate(R.id.previewFavFragment, Bundle().apply { putString("chat_text", "an essay") })
        idle()
        assertEquals("an essay", activity.screen.requireView().findViewById<TextView>(R.id.txt_chat).text.toString())
        activity.click(R.id.btn_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("an essay", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun settingsSwitchStoresTheReminderChoice() {
        val activity = home()
        activity.findViewById<View>(R.id.settings_home_btn).performClick()
        idle()
        assertEquals(R.id.settingsFragment, activity.nav.currentDestination?.id)
        activity.click(R.id.notif_switch)
        assertEquals(false, NotificationPrefs(activity).getNotificationEnabled())
        activity.click(R.id.notif_switch)
        assertEquals(true, NotificationPrefs(activity).getNotificationEnabled())
    }

    @Test
    fun onboardingMovesThroughItsPagesThenOpensMain() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
        val pager = activity.c0()
        assertEquals(3, pager.adapter!!.itemCount)
        val button = activity.findViewById<View>(R.id.onboarding_btn)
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
