package ads

enum class AdFormat {
    APP_OPEN, BANNER, INTERSTITIAL, REWARDED, NATIVE;

    /** The sizes of a native ad. */
    enum class AdType { NATIVE_BANNER, NATIVE_BANNER_LARGE, NATIVE_LARGE }
}
