package adcore

/** The network's test ad units, each chosen for a real one (also called adunits.TestAdIds). */
abstract class TestAdIds {
    abstract fun getAppOpenTestId(realAdUnitId: String): String
    abstract fun getBannerTestId(realAdUnitId: String): String
    abstract fun getInterstitialTestId(realAdUnitId: String): String
    abstract fun getNativeTestId(realAdUnitId: String): String
    abstract fun getRewardedTestIt(realAdUnitId: String): String
}
