/*
 * Hosts the app's single-activity shell: a drawer, a toolbar and a navigation host, all driven by
 * a NavController set up in onCreate. Drawer and home clicks go through openAssistant or
 * openAssistantByIndex, which log an analytics event and pass through an interstitial gate. They
 * then navigate to the chat or camera screen with an "assistant_type" argument. onCreate must run
 * before any handler, because binding and navController are lateinit and every click path reads
 * them. Credit results from the subscription view model flow into updateCredits, and
 * onDestinationChanged sets toolbar and native-ad visibility for each screen.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import app.binding.ActivityMainBinding
import app.identity.AdaptyUuidChecker
import app.identity.UuidGenerator
import app.notification.NotificationHelper
import ads.AdController
import ads.AdFormat.AdType
import ads.util.AdObserver
import ads.util.RemoteConfigManager
import com.helper.ads.library.core.utils.AdManager
import com.helper.ads.library.core.utils.ConfigKeys
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.helper.ads.library.core.utils.NativeAdUtils
import com.helper.ads.library.core.utils.launchWhenResumed
import com.helper.ads.library.core.utils.showInterstitialInActivity
import adbinder.AdBinderProvider
import admost.AdmostAdController
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.CreditResponse
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.LocalSubscriptionViewModel
import dialog.ExitDialogFragment
import paywall.PaywallManager

class MainActivity : AppCompatActivity(), NavController.OnDestinationChangedListener,
    View.OnClickListener, AdObserver {

    /**
     * Read only by openAssistantByIndex, where indices 0 to 3 select math, physics, biology and
     * chemistry; any other index throws IndexOutOfBoundsException from the list lookup.
     */
    private val assistantTypes = listOf(
        "aitutor-math",
        "aitutor-physics",
        "aitutor-biology",
        "aitutor-chemistry"
    )
    /**
     * Built during construction, before onCreate runs; handlePaywallResult later invokes it with a
     * lambda that receives a Boolean result.
     */
    private val requestNotificationPermission = NotificationHelper.requestPermissionFromMain(this)


    private val TAG = "MainActivity"

    /**
     * Each call returns a new controller built from a fixed id string, so no controller instance
     * is kept by this activity.
     */
    override fun getInterstitialAd(): AdController {

        return AdmostAdController("admost_interstitial_id")

    }

    override fun getRewardedAd(): AdController {
        return AdmostAdController("admost_rewarded_id")
    }

    /**
     * Called once from onCreate; the lambda's receiver is handed on as the NativeAdUtils.Companion
     * that attachNativeAd needs, and the ad waits until the activity is resumed.
     */
    fun loadNativeBanner() {
        launchWhenResumed {
            attachNativeAd(this)
        }
    }

    override fun loadNativeAd(
        activity: Activity,
        view: LinearLayout?,
        type: AdType,
        keyToEnableAd: String?,
        onFinished: ((Boolean) -> Unit)?
    ) {
        AdmostAdController("admost_native_banner_id").loadNative(
            activity,
            view,
            AdBinderProvider.binderFactory(),
            keyToEnableAd,
            onFinished
        )
    }


    /**
     * with(...) brings the companion's createAd extension into scope so it can be called on the
     * container; onDestinationChanged later shows this container only on the camera and scanner
     * screens.
     */
    private fun attachNativeAd(nativeAdUtils: NativeAdUtils.Companion) =
        with(nativeAdUtils) {
            binding.contentMain.adNativeContainer.createAd(
                type = AdType.NATIVE_BANNER_LARGE,
                keyToEnableAd = "admost_native_banner_enabled"
            )
        }


    override fun loadBottomBanner(
        activity: Activity,
        view: LinearLayout?,
        keyToEnableAd: String?,
        onFinished: ((Boolean) -> Unit)?,
    ) {
    }

    override fun loadTopBanner(
        activity: Activity,
        view: LinearLayout?,
        keyToEnableAd: String?,
        onFinished: ((Boolean) -> Unit)?,
    ) {
    }

    /**
     * Ignores every parameter and reports only the stored purchase flag.
     */
    override fun isPurchaseActive(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        windowName: String?,
        flag: String?,
        onClose: Runnable?
    ): Boolean {
        return CoreSharedPreferences.getPurchaseIsActive()
    }

    /**
     * Sink for the notification-permission result requested in handlePaywallResult.
     */
    private fun onIgnoredResult(granted: Boolean) {}


    /**
     * All four are assigned in onCreate, and reading one earlier throws
     * UninitializedPropertyAccessException; setToolbarTitle checks binding with isInitialized for
     * that reason.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    private lateinit var appBarConfiguration: AppBarConfiguration



    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes; onCreate
     * reads its isShown flag before showing the paywall.
     */
    val viewModel: LocalSubscriptionViewModel by viewModels()


    /**
     * The four subject handlers pass fixed indices with isDrawer = true, so math logs
     * "clicked_{drawer_aitutor-math}" and the drawer is closed even when the click comes from
     * elsewhere.
     */
    @Suppress("FunctionName")
    fun onMathClick(_view: View) {
        openAssistantByIndex(0, true)

    }

    @Suppress("FunctionName")
    fun onPhysicsClick(_view: View) {
        openAssistantByIndex(1, true)

    }

    @Suppress("FunctionName")
    fun onBiologyClick(_view: View) {
        openAssistantByIndex(2, true)

    }

    @Suppress("FunctionName")
    fun onChemistryClick(_view: View) {
        openAssistantByIndex(3, true)

    }

    /* chat to solve*/

    @Suppress("FunctionName")
    fun onEssayClick(_view: View) {
        // Chat tools pass the type string directly rather than an index, and they open the chat
        // screen instead of the camera.
        openAssistant("aitutor-essay", true)

    }


    @Suppress("FunctionName")
    fun onRewriteClick(_view: View) {
        openAssistant("aitutor-rewrite", true)

    }


    @Suppress("FunctionName")
    fun onShortSummaryClick(_view: View) {
        openAssistant("aitutor-short-summary", true)

    }


    @Suppress("FunctionName")
    fun onTranslationClick(_view: View) {
        openAssistant("aitutor-translation", true)

    }

    /* settings*/
    @Suppress("FunctionName")
    fun onSettingsClick(_view: View) {
        // Navigates straight away, with no interstitial and no analytics event, unlike the
        // drawer's settings entry in onClick, which logs "settings" first.
        navController.navigate(R.id.settingsFragment)
    }


    /* favorites*/
    @Suppress("FunctionName")
    fun onFavoritesClick(view: View) {
        // Navigation happens only inside the callback, so reaching favorites depends on
        // showInterstitialInActivity invoking it; "favorites" is the second argument here, while
        // the drawer path passes a different string.
        showInterstitialInActivity("admost_interstitial_enabled", "favorites") {
            openFavorites()
        }
    }

    private fun openFavorites() {
        navController.navigate(R.id.favoriteFragment)
    }

    /**
     * Subscribers only get the force-subs flag set to true, and the credit label is left as it is.
     * Non-subscribers first have the flag cleared. Then the stored counters, not the response's
     * numbers, decide what the label shows.
     */
    private fun updateCredits(response: CreditResponse?) {
        if (CoreSharedPreferences.getPurchaseIsActive()) {
            CoreSharedPreferences.getPref()?.edit()?.putBoolean("ai_homework_force_subs", true)?.commit()
        } else {
            CoreSharedPreferences.getPref()?.edit()?.putBoolean("ai_homework_force_subs", false)?.commit()
            // A null response means the credit call gave nothing; a toast appears and the label
            // keeps its previous value.
            if (response == null){
                Toast.makeText(this,R.string.network_error, Toast.LENGTH_SHORT).show()
                return
            }
            if (!CoreSharedPreferences.getPurchaseIsActive()) {
                val remaining = response.remainingCredits
                val rewarded = CoreSharedPreferences.getPref()?.getInt("ai_homework_rewarded_credit", 0) ?: 0
                if (remaining > 0) {
                    // The label shows the stored remaining credit, which defaults to 2, plus the
                    // stored rewarded credit; with nothing stored and 1 rewarded, it reads "3".
                    val initCredit = (CoreSharedPreferences.getPref()?.getInt("ai_homework_remaining_credit", 2) ?: 2) + rewarded

                    binding.txtCredit.text = (initCredit).toString()
                } else {
                    // With no credit left on the server, the force-subs flag is set and both
                    // stored counters are zeroed, so a later positive response would display only
                    // 0 + 0 until other code writes them.
                    CoreSharedPreferences.getPref()?.edit()?.putBoolean("ai_homework_force_subs", true)?.apply()
                    CoreSharedPreferences.getPref()?.edit()?.putInt("ai_homework_remaining_credit", 0)?.apply()
                    CoreSharedPreferences.getPref()?.edit()?.putInt("ai_homework_rewarded_credit", 0)?.apply()
                    binding.txtCredit.text = "0"
                }
            }
        }

    }

    @Suppress("FunctionName")
    fun onVipButtonClick(it: View) {
        // isForced is set on the shared PaywallManager before showing, and dismissing the paywall
        // does nothing further here.
        PaywallManager.instance.isForced = true
        PaywallManager.instance.showPaywall(
            activity = this,
            placementId = "Placement",
            callerScreen = "home_vip_btn",
            includeSkipFreeTrial = true,
            onDismiss = {}
        )
    }

    private fun trackEvent(ev: String) {
        // Only ${ev} is a template, so the outer braces stay literal: "settings" is logged as
        // "clicked_{settings}".
        Firebase.analytics.logEvent("clicked_{${ev}}", null)
    }



    /**
     * Three checks decide the chrome. On mainFragment the toolbar container is visible and the
     * menu icon is set. On cameraFragment the toolbar container is hidden, the native ad is shown
     * and the action bar is hidden. On localSubscriptionFragment the action bar is hidden too, but
     * the ad is not shown.
     */
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        val isRoot = destination.id == R.id.mainFragment
        val showBackButton =
            destination.id == R.id.cameraFragment || destination.id == R.id.localSubscriptionFragment

        val showNative =
            destination.id == R.id.cameraFragment || destination.id == R.id.scannerFragment

        binding.toolbarContainer.visibility = if (isRoot) View.VISIBLE else View.GONE

        binding.contentMain.adNativeContainer.visibility = if(showNative) View.VISIBLE else View.GONE


        supportActionBar?.apply {
            setHomeAsUpIndicator(if (isRoot) R.drawable.ic_menu else R.drawable.ic_arrow_back)
            // The title is blank at the root; elsewhere it is the destination's label from the
            // navigation graph.
            title = if (isRoot) "" else destination.label
            if (showBackButton) hide() else show()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The binding must be inflated and set as content before the toolbar, the nav host and
        // every view lookup below.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AdaptyUuidChecker(this).check()

        setSupportActionBar(binding.toolbar)
        AdManager.registerObserver(this)

        AdManager.initAdsFromConfig(
            this, ConfigKeys(
                "module_banner_enable",
                "module_native_enable",
                "admost_interstitial_enabled",
                "admost_rewarded_enabled",
            )
        )
        ExitDialogFragment.loadAd(this)
        loadNativeBanner()

        Firebase.analytics.logEvent("home_screen", null)
        CoreSharedPreferences.tryInit(this)
        // The credit badge appears only when the remote "subscribe_enable" key is on and no
        // purchase is active.
        binding.rlCreditContainer.visibility =
            if (RemoteConfigManager.getBoolean("subscribe_enable") && !CoreSharedPreferences.getPurchaseIsActive()) {
                View.VISIBLE
            } else {
                View.GONE
            }


        // Both remote keys must be on; markShown runs before showPaywall, so a recreated activity
        // sharing this view model does not show it again.
        if (RemoteConfigManager.getBoolean("subscribe_enable") && !viewModel.isShown) {
            if (RemoteConfigManager.getBoolean("show_paywall_after_tutor_inters")) {
                viewModel.markShown()

                PaywallManager.instance.showPaywall(
                    activity = this,
                    placementId = "Placement",
                    callerScreen = "main_subscription",
                ) {
                    handlePaywallResult()
                }
            }
        }

        actionBarDrawerToggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            R.string.nav_open,
            R.string.nav_close
        )
        // The nav host lives in the inflated layout, so this lookup works only after
        // setContentView.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_ai_homework_main);
        val topLevelDestination = navController.graph

        // The graph's start destination is the top-level destination
        appBarConfiguration = AppBarConfiguration
            .Builder(topLevelDestination)
            .setOpenableLayout(binding.drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        binding.drawerLayout.addDrawerListener(actionBarDrawerToggle)
        // syncState matches the toggle with the drawer's current state; the two lines after it
        // then force the menu icon, which onDestinationChanged swaps for the back arrow off the
        // root.
        actionBarDrawerToggle.syncState()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu)
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite))

        // If a destination is already current, NavController calls the listener at once, so the
        // toolbar and ad visibility are set for the start screen here.
        navController.addOnDestinationChangedListener(this)
        binding.settingsHomeBtn.setOnClickListener {
            onSettingsClick(it)
        }
        binding.imgFavorites.setOnClickListener {
            onFavoritesClick(it)
        }

        // An ID is generated only when none is stored or the stored one is empty; if getPref()
        // returns null, nothing is written.
        val uuid = CoreSharedPreferences.getPref()?.getString("UUID", null)
        if (uuid.isNullOrEmpty()) {
            val newUuid = UuidGenerator.generateUserId()

            CoreSharedPreferences.getPref()?.edit()?.putString("UUID", newUuid)?.apply()

        }

        viewModel.signIn(this)
        setupDrawerListeners()
        // The observer is tied to this activity's lifecycle, and each emission, null included,
        // goes through updateCredits.
        viewModel.creditLiveData.observe(this) { credits ->
            updateCredits(credits)
        }
        binding.rlCreditContainer.setOnClickListener { onVipButtonClick(it) }

        // Back is checked in this order: an open drawer closes first. On the screen labelled
        // "fragment_main" the exit dialog opens. On "local_subs" the stack is popped back to
        // mainFragment and mainFragment is kept. Anywhere else only one entry is popped.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    binding.drawerLayout.isDrawerOpen(GravityCompat.START) -> {
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    navController.currentDestination?.label == "fragment_main" -> {
                        // This exit dialog comes from app.assistant; it is a different class from
                        // the imported dialog.ExitDialogFragment whose loadAd runs in onCreate.
                        app.assistant.ExitDialogFragment().show(supportFragmentManager, "LocalExitFragment")
                    }
                    navController.currentDestination?.label == "local_subs" -> {
                        navController.popBackStack(R.id.mainFragment, false)
                    }
                    else -> {
                        navController.popBackStack()
                    }
                }
            }
        })


    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_ai_homework_main);
        // At a top-level destination, navigateUp with this configuration opens the drawer;
        // otherwise it pops one screen, and the activity's own handling is the fallback.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    fun setToolbarTitle(title: String?) {
        // A null title, or a call made before onCreate, is ignored.
        if (title != null && ::binding.isInitialized) {
            binding.toolbar.title = title
        }
    }

    /**
     * The subject and chat rows call their handlers directly, while favorites and settings are
     * routed through onClick with this activity as listener.
     */
    fun setupDrawerListeners() {
        binding.drawerBody.apply {

            chatToSolveEssay.setOnClickListener { onEssayClick(it) }
            chatToSolveRewrites.setOnClickListener { onRewriteClick(it) }
            chatToSolveSummaries.setOnClickListener { onShortSummaryClick(it) }
            chatToSolveTranslate.setOnClickListener { onTranslationClick(it) }

            scanToSolveMathProblems.setOnClickListener { onMathClick(it) }
            scanToSolvePhysics.setOnClickListener { onPhysicsClick(it) }
            scanToSolveBiology.setOnClickListener { onBiologyClick(it) }
            scanToSolveChemistry.setOnClickListener { onChemistryClick(it) }


        }


        binding.drawerBody.drawerFavorites.setOnClickListener(this)
        binding.drawerBody.drawerSettings.setOnClickListener(this)

    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {

        // The drawer is closed before either item acts, so the interstitial or the new screen
        // shows with the drawer shut.
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        when (view?.id) {
            binding.drawerBody.drawerFavorites.id -> {
                // Here "favorites" is logged only inside the callback, just before navigation,
                // whereas settings is logged at once.
                showInterstitialInActivity("admost_interstitial_enabled", "admost_interstitial_id") {
                    navigateToFavoritesAfterAd()
                }
            }

            binding.drawerBody.drawerSettings.id -> {
                trackEvent("settings")
                navController.navigate(R.id.settingsFragment)
            }
        }
    }

    /**
     * The event is logged before the ad. The drawer closes right after the interstitial is
     * requested, without waiting for the callback. Type "aitutor-essay" from the drawer logs
     * "clicked_{drawer_aitutor-essay}".
     */
    fun openAssistant(type: String, isDrawer: Boolean) {
        val clickSource = if (isDrawer) "drawer_" else "home_"
        val event = "$clickSource$type"
        trackEvent(event)
        val bundle = Bundle().apply {
            putString("assistant_type", type)
        }

        showInterstitialInActivity("admost_interstitial_enabled", type) {
            navigateToChat(bundle)
        }

        if (isDrawer) {
            binding.drawerLayout.closeDrawers()
        }
    }

    /**
     * Follows the same steps as openAssistant, but the type comes from assistantTypes and the
     * callback opens the camera screen instead of chat.
     */
    fun openAssistantByIndex(index: Int, isDrawer: Boolean) {
        val clickSource = if (isDrawer) "drawer_" else "home_"
        val event = "${clickSource}${assistantTypes[index]}"
        trackEvent(event)
        val bundle = Bundle().apply {
            putString("assistant_type", assistantTypes[index])
        }
        showInterstitialInActivity("admost_interstitial_enabled", assistantTypes[index]) {
            navigateToCamera(bundle)
        }

        if (isDrawer) {
            binding.drawerLayout.closeDrawers()
        }
    }

    /**
     * The target screen reads its mode from the "assistant_type" string placed in the bundle by
     * the caller.
     */
    private fun navigateToChat(bundle: Bundle) {
        navController.navigate(R.id.chatFragment, bundle)
    }

    private fun navigateToCamera(bundle: Bundle) {
        navController.navigate(R.id.cameraFragment, bundle)
    }

    private fun navigateToFavoritesAfterAd() {
        trackEvent("favorites")
        navController.navigate(R.id.favoriteFragment)
    }

    /**
     * After the paywall, the notification permission is requested and its result discarded.
     */
    private fun handlePaywallResult() {
        requestNotificationPermission { onIgnoredResult(it) }
    }

}
