package ads

/** The app's AdMob key; while it is null the controllers use the test ad units. */
object AdMobConfig {
    var key: String? = null
}
