/*
 * Builds the settings screen, with a notification toggle, share, licences, subscription management
 * and ad-consent buttons. The subscription button appears only for active purchasers when a remote
 * flag allows it. The consent button starts hidden and only a ConsentManager status callback can
 * reveal it, and that callback is registered only for non-purchasers. The consent and licences
 * handlers check that the activity is alive before calling activity-bound helpers.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import ads.util.showLicenses
import ads.util.RemoteConfigManager
import ads.util.isActivityAlive
import app.binding.SettingsBinding
import app.notification.NotificationPrefs
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import consent.ConsentManager

class SettingsFragment : Fragment() {
    private var _binding: SettingsBinding? = null
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNotificationSettings(view)

        // Always handle subscription button visibility
        binding.subsBtn.apply {
            // Requires both the remote "subscribe_enable" flag and an active purchase, since the
            // button opens subscription management.
            isVisible = RemoteConfigManager.getBoolean("subscribe_enable") && CoreSharedPreferences.purchaseIsActive
        }

        // Hidden by default; for purchasers it stays hidden because no observer is registered for
        // them.
        binding.adConsentBtn.isVisible = false

        if (!CoreSharedPreferences.purchaseIsActive) {
            val activity = activity
            if (activity.isActivityAlive() && activity is AppCompatActivity) {
                ConsentManager.observeStatus(activity) { status: Int ->
                    updateAdConsentVisibility(status)
                }
            }
        }

        binding.adConsentBtn.setOnClickListener { button ->
            onAdConsentClick(button)
        }

        binding.shareBtn.setOnClickListener { onShareClick(it) }
        binding.licencesBtn.setOnClickListener { onLicencesClick(it) }
        binding.subsBtn.setOnClickListener { onManageSubscriptionsClick(it) }
    }

    private fun setupNotificationSettings(view: View) {
        binding.notifSwitch.apply {
            setOnClickListener { button ->
                onNotifToggle(button)
            }
            // A missing preference counts as enabled.
            setChecked(NotificationPrefs(view.context).getNotificationEnabled() ?: true)
        }
    }

    private fun onNotifToggle(view: View) {
        val prefs = NotificationPrefs(view.context)
        // Writes the inverse of the stored value rather than reading the switch: a stored null is
        // treated as true, so the first click writes false.
        NotificationPrefs.setNotificationsEnabled(view.context, !(prefs.getNotificationEnabled() ?: true))
    }

    private fun updateAdConsentVisibility(status: Int) {
        // Any status other than 1 shows the button.
        binding.adConsentBtn.isVisible = status != 1
    }

    private fun onAdConsentClick(view: View) {
        val activity = activity
        if (activity != null && activity.isActivityAlive()) {
            // The second argument is true and the completion callback is empty, so the screen does
            // not change after the form closes.
            ConsentManager.showForm(activity, true) {
            }
        }
    }

    private fun onShareClick(view: View) {
        shareApp(requireContext())
    }

    private fun onLicencesClick(view: View) {
        val activity = activity
        if (activity.isActivityAlive() && activity is android.app.Activity) {
            activity.showLicenses()
        }
    }

    private fun onManageSubscriptionsClick(view: View) {
        // The Play Store subscriptions page is opened only in the Play Store package;
        // startActivity throws ActivityNotFoundException if that package is absent.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/account/subscriptions")
            setPackage("com.android.vending")
        }
        startActivity(intent)
    }

    fun shareApp(context: Context) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            // NEW_TASK allows starting from a context that may not be an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(
                Intent.EXTRA_TEXT,
                context.getString(R.string.share_app_text) +
                    " https://play.google.com/store/apps/details?id=com.beltenix.aitutor.mathsolver.camerawithsolution"
            )
            type = "text/plain"
        }
        // A null title gives the system's default chooser heading.
        context.startActivity(Intent.createChooser(intent, null))
    }
}
