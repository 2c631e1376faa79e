/*
 * Supplies the fallback values for remote configuration keys. The defaults map is built once, on
 * first use of the object, by running buildDefaults on a MapBuilder. Entries cover ad unit IDs,
 * per-format and per-module enable flags, subscription settings, notification timing and frequency
 * numbers.
 */
package app.config

import java.util.HashMap
import maps.MapBuilders
import builders.MapBuilder

object RemoteDefaults {

    /**
     * The lambda hands its receiver to buildDefaults, which writes each entry through the
     * builder's indexed set.
     */
    val defaults: HashMap<String, Any> = MapBuilders.defaultMap { buildDefaults(this) }

    fun buildDefaults(defaults: MapBuilder): Unit {

        defaults["admost_app_id"] = "YOUR_ADMOST_APP_ID"
        defaults["app_lovin_sdk_key"] =
            "YOUR_APPLOVIN_SDK_KEY"


        defaults["admost_app_open_id"] = "YOUR_ADMOST_APP_OPEN_ID"
        defaults["admost_interstitial_id"] = "YOUR_ADMOST_INTERSTITIAL_ID"
        defaults["admost_native_large_id"] = "YOUR_ADMOST_NATIVE_LARGE_ID"
        defaults["admost_native_banner_id"] = "YOUR_ADMOST_NATIVE_BANNER_ID"
        defaults["admost_rewarded_id"] = "YOUR_ADMOST_REWARDED_ID"

        defaults["subscribe_enable"] = true
        defaults["subscribe_api_key"] = "YOUR_SUBSCRIBE_API_KEY"

        defaults["Placement"] = "Placement"

        defaults["admost_interstitial_enabled"] = true
        defaults["admost_native_banner_enabled"] = true
        defaults["admost_native_large_enabled"] = true
        defaults["admost_rewarded_enabled"] = true

        defaults["module_banner_enable"] = true
        defaults["module_interstitial_enable"] = true
        defaults["module_native_enable"] = true
        defaults["module_rewarded_enable"] = true

        // Long literals keep these entries typed as Long rather than Int, so readers that expect
        // Long values get a matching type.
        defaults["notification_time_interval"] = 24L

        defaults["frequency_start_point"] = 1L
        defaults["frequency_range"] = 3L

        defaults["on_boarding_launch_mode"] = "always"
    }
}
