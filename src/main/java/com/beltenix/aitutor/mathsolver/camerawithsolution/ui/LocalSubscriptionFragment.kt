/*
 * Offers two ways out of this screen: opening a paywall, or watching a rewarded ad that adds one
 * stored credit and resends a pending request through the activity-shared view model. When the
 * view is created it starts loading the rewarded ad and an eight-second progress bar. A failed
 * load or a failed show goes to onLoadRetry, which reloads and restarts the bar until the third
 * failure, when it shows a toast instead. These retries share the progress handler and the attempt
 * counter, and currentAttempt is reset each time the view is created.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import ads.RewardedAd
import adstate.AdLoadState
import com.helper.ads.library.core.utils.AdManager
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.helper.ads.library.core.utils.showAdInFragment
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import app.binding.LocalSubscriptionBinding
import kotlinx.coroutines.launch
import paywall.PaywallManager
import ads.util.AppUtils

class LocalSubscriptionFragment : Fragment() {

    /**
     * Set in onCreateView; getBinding throws if it is called before that.
     */
    private var binding: LocalSubscriptionBinding? = null
    fun getBinding(): LocalSubscriptionBinding = binding!!

    /**
     * Scoped to the host activity, so its state outlives this fragment and is shared with other
     * fragments of the same activity.
     */
    private val viewModel: LocalSubscriptionViewModel by activityViewModels()
    /**
     * Counts failed ad loads or shows; onLoadRetry gives up when it reaches 3.
     */
    private var currentAttempt = 0
    /**
     * Bound to the main looper so the progress runnable can update views.
     */
    private val progressHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LocalSubscriptionBinding.inflate(inflater, container, false)
        // Each new view starts with a fresh retry budget.
        currentAttempt = 0
        loadRewardedAd()
        getBinding().btnSubs.setOnClickListener(::onUpgradeClick)
        getBinding().btnWatch.setOnClickListener(::onRewardedClick)
        getBinding().imgClose.setOnClickListener(::onBackClick)
        return getBinding().root
    }

    private fun onUpgradeClick(view: View) {
        with(PaywallManager) {
            // Set before the activity check, so the flag changes even when no paywall is shown.
            getInstance().isForced = true
            val activity = activity ?: return
            if (AppUtils.isActivityAlive(activity) && activity is ComponentActivity) {
                with(getInstance()) {
                    showPaywall(
                        activity,
                        "Placement",
                        "local_subscription",
                        true,
                        ::ignoreResult
                    )
                }
            }
        }
    }

    private fun ignoreResult() {
        /* no-op */
    }

    private fun onRewardedClick(view: View) {
        val adProvider =
            AdManager.getRewardedIfEnabled("admost_rewarded_enabled")
        val activity = activity ?: return
        // Does nothing when no provider is returned, or when the activity is gone or is not a
        // ComponentActivity.
        if (AppUtils.isActivityAlive(activity) && activity is ComponentActivity && adProvider != null)
            with(adProvider) {
                showRewardedAd(
                    activity,
                    "admost_rewarded_enabled",
                    "local_subscription_rewarded",
                ) { rewarded -> onRewardedResult(view, rewarded) }
            }
    }

    private fun onRewardedResult(view: View, rewarded: Boolean) {
        // With a reward, the credit count goes up by one and the pending request is sent and
        // awaited before one screen is popped; without one, the back stack returns to mainFragment
        // and keeps it.
        if (rewarded) {
            // Grants one rewarded credit
            val key = "ai_homework_rewarded_credit"
            val credit = CoreSharedPreferences.pref?.getInt(key, 0)
            CoreSharedPreferences.pref?.edit()?.putInt(key, credit!! + 1)?.apply()
            with(getBinding()) {
                loadingLayout.isVisible = true
                viewLifecycleOwner.lifecycleScope.launch {
                    val job = viewModel.sendPendingRequest(view.context)
                    // Waits for the request job, so the result is cleared and the screen popped
                    // only after the request finishes.
                    job.join()
                    viewModel.resultLiveData.value = null
                    findNavController().popBackStack()
                }
            }
        } else
            findNavController().popBackStack(R.id.mainFragment, false)
    }

    private fun onBackClick(view: View) {
        findNavController().popBackStack(R.id.mainFragment, false)
    }

    private fun doNothing() {
        /* no-op */
    }

    private fun onAdStateChanged(ad: RewardedAd, loading: Boolean) {
        // Only a failed load triggers a retry; the loading flag is not consulted.
        when (ad.getLoadState()) {
            is AdLoadState.Loaded -> {
                /* no-op */
            }

            is AdLoadState.Failed -> onLoadRetry()

            else -> {
                /* no-op */
            }
        }
    }

    private fun onAdShown(shown: Boolean) {
        if (shown) {
            with(getBinding()) {
                waterWaveProgress.isVisible = false
                btnWatch.isVisible = true
            }
        } else
            onLoadRetry()
    }

    private fun startProgressTimer() {
        with(getBinding()) {
            val totalTime: Long = 8000
            val stepTime: Long = 1 * 1000
            // (100 * 1000) / 8000 is 12.5, truncated to 12. Ticks give 12, 24, ... 96 over seven
            // seconds; the ninth tick reaches 108, so the bar is set to 100 and the runnable
            // stops.
            val increment = ((100 * stepTime) / totalTime).toInt()
            var progress = 0
            // A retry stops the earlier timer, so only one drives the bar.
            progressHandler.removeCallbacksAndMessages(null)
            val updateProgress = object : Runnable {
                override fun run() {
                    progress += increment
                    if (progress <= 100) {
                        getBinding().waterWaveProgress.setProgress(progress)
                        progressHandler.postDelayed(this, stepTime)
                    } else {
                        getBinding().waterWaveProgress.setProgress(100)
                        progressHandler.removeCallbacks(this)
                    }
                }
            }
            getBinding().waterWaveProgress.startAnim()
            progressHandler.post(updateProgress)
        }
    }

    fun loadRewardedAd() {
        // Restarts the progress bar on every call, including retries.
        startProgressTimer()
        val adProvider =
            AdManager.getRewardedIfEnabled("admost_rewarded_enabled")
        val activity = activity
        if (AppUtils.isActivityAlive(activity) && activity is ComponentActivity) {
            val rewardedAd = adProvider?.createRewardedAd(
                activity,
                "admost_rewarded_enabled",
                null,
                ::doNothing,
            ) as? RewardedAd
            // A provider object that is not a RewardedAd becomes null here, so nothing loads and
            // no state callback fires.
            if (rewardedAd != null)
                rewardedAd.load(
                    activity,
                    viewLifecycleOwner,
                    15L,
                    false,
                ) { loading -> onAdStateChanged(rewardedAd, loading) }
        }
        // Runs even when the activity check above fails; its result goes to onAdShown, where false
        // counts as a failure.
        showAdInFragment(
            "admost_rewarded_enabled",
            ::onAdShown,
        )
    }

    // Gives up with a toast on the third failed load, otherwise loads again
    fun onLoadRetry() {
        // Pre-increment: the first failure makes it 1 and reloads, the second makes it 2 and
        // reloads, and the third makes it 3, which resets it to 0 and shows the toast without
        // loading again.
        if (++currentAttempt == 3) {
            currentAttempt = 0
            Toast.makeText(requireContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show()
        } else {
            // Empties the bar before the reload restarts the timer from zero.
            getBinding().waterWaveProgress.setProgress(0)
            loadRewardedAd()
        }
    }

    companion object
}
