/*
 * Rewarded full-screen ad with a 15-second timeout, not reloaded after showing, that keeps a
 * reward flag cleared by resetReward.
 */
package ads

abstract class RewardedAd(
    adUnitId: String,
) : FullScreenAd(adUnitId), formats.RewardedAd {

    init {
        reloadAfterShow = false
    }

    override val format = AdFormat.REWARDED
    override val timeoutSeconds = 15L

    var rewardGranted = false

    override fun resetReward() {
        rewardGranted = false
    }

    override fun isRewardGranted(): Boolean {
        return rewardGranted
    }
}
