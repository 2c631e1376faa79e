package com.helper.ads.library.core.utils

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import config.ConfigProvider

/**
 * Parcelable-обёртка для ключей Remote Config, передаваемая через Intent.
 *
 * @property bannerEnableKey Ключ для проверки включён ли баннер
 * @property nativeEnableKey Ключ для проверки включён ли нативный
 * @property interstitialEnableKey Ключ для проверки включён ли интерстишнер
 */
@Keep
class ConfigKeys(
    public var bannerEnableKey: String?,
    public var nativeEnableKey: String?,
    public var interstitialEnableKey: String?,
    public var rewardedEnableKey: String? = null,
    configProvider: ConfigProvider? = null
) : Parcelable {

    init {
        // This runs only on direct construction. The Parcel constructor passes no provider, so
        // unparcelling never changes it.
        configProvider?.let { AdManager.setConfigProvider(it) }
    }

    /**
     * Parcelable requires a static field named CREATOR, and naming the companion CREATOR provides
     * it.
     */
    companion object CREATOR : Parcelable.Creator<ConfigKeys> {
        /** Ключ для передачи [ConfigKeys] через Intent extras. */
        public val EXTRA_KEY: String = "config_keys"

        override fun createFromParcel(parcel: Parcel): ConfigKeys = ConfigKeys(parcel)

        override fun newArray(size: Int): Array<ConfigKeys?> = arrayOfNulls(size)
    }

    /**
     * The four strings must be read in the same order writeToParcel writes them. configProvider is
     * not parcelled.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(bannerEnableKey)
            writeString(nativeEnableKey)
            writeString(interstitialEnableKey)
            writeString(rewardedEnableKey)
        }
    }

    override fun describeContents(): Int = 0
}
