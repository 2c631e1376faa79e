package adcore

/** The network's test ad units, each chosen for a real one. */
abstract class TestAdIds {
    abstract fun getAppOpenTestId(realAdUnitId: String): String
    abstract fun getBannerTestId(realAdUnitId: String): String
    abstract fun getInterstitialTestId(realAdUnitId: String): String
    abstract fun getNativeTestId(realAdUnitId: String): String
    abstract fun getRewardedTestId(realAdUnitId: String): String
}
