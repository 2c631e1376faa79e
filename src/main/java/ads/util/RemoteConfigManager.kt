/*
 * Wraps Firebase Remote Config for the app. init records whether the app is debuggable, stores the
 * defaults, configures the shared instance and, in debug, logs the defaults as JSON. The typed
 * getters all go through getValue, which in debug answers from local defaults holding the key and
 * otherwise asks Firebase, falling back to a DefaultConfigValue when Firebase only has its static
 * value. fetch activates fetched values, reports load time to the log and analytics, prints a
 * defaults-versus-remote table in debug, then passes the outcome on. init must run before any
 * getter or fetch, since remoteConfig is lateinit.
 */
package ads.util

import logging.Logger
import maps.MapBuilders
import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.analytics.analytics
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.google.firebase.remoteconfig.remoteConfig
import java.util.concurrent.TimeUnit

public object RemoteConfigManager {
    private const val UNKNOWN_VALUE = "*** not found ***"
    private const val KEY_VALUE_SEPARATOR = "| "

    /**
     * Starts true and is replaced by init with the app's debuggable flag.
     */
    public var debugBuild: Boolean = true
    /**
     * Must be non-null when initRemoteConfig runs, since it asserts it with !!; init assigns it
     * first.
     */
    public var defaults: HashMap<String, Any>? = null
    public lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Both kinds of value getValue returns implement FirebaseRemoteConfigValue, so asBoolean
     * decides the result; in debug with the key in defaults, that is the local default.
     */
    public inline fun getBoolean(key: String): Boolean {
        val value = getValue(key, "getBoolean")
        return if (value is FirebaseRemoteConfigValue) {
            value.asBoolean()
        } else {
            value as Boolean
        }
    }

    public fun initRemoteConfig(): FirebaseRemoteConfig {
        this.remoteConfig = FirebaseRemoteConfig.getInstance()
        val defaultBuilder: FirebaseRemoteConfigSettings.Builder = FirebaseRemoteConfigSettings.Builder()
        // Debug builds may fetch every time (interval 0), while release builds keep fetched values
        // for at least 3600 seconds.
        val minimumFetchIntervalInSeconds: Long = if (this.debugBuild) {
            0L
        } else {
            TimeUnit.HOURS.toSeconds(1L)
        }
        val configSettings: FirebaseRemoteConfigSettings = defaultBuilder.setFetchTimeoutInSeconds(10L)
            .setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds)
            .build()
        // Neither the settings nor the defaults task is awaited, so both may still be running when
        // this method returns.
        this.remoteConfig.setConfigSettingsAsync(configSettings)
        this.remoteConfig.setDefaultsAsync(this.defaults!!)
        this.remoteConfig.addOnConfigUpdateListener(ConfigUpdateListener())
        return this.remoteConfig
    }

    public inline fun getLong(key: String): Long {
        val value = getValue(key, "getLong")
        return if (value is FirebaseRemoteConfigValue) {
            value.asLong()
        } else {
            value as Long
        }
    }

    public inline fun getString(key: String): String {
        val value = getValue(key, "getString")
        return if (value is FirebaseRemoteConfigValue) {
            value.asString()
        } else {
            value as String
        }
    }

    public fun getValue(key: String, getter: String): Any {
        // The debug shortcut needs the key in defaults; keys absent there still go to Firebase
        // even in debug builds.
        if (this.debugBuild && (this.defaults?.containsKey(key) == true)) {
            return DefaultConfigValue(this.defaults, key)
        } else {
            val overrides = ConfigOverrides.provider.overrides.iterator()
            if (overrides.hasNext()) {
                // Any registered override aborts the lookup
                overrides.next()
                throw NullPointerException()
            }

            // Firebase reports the static source when a key has neither a fetched value nor an
            // in-app default.
            val value: FirebaseRemoteConfigValue = this.remoteConfig.getValue(key)
            // When the value's source is static, the local default is returned instead, so callers
            // always receive a value.
            return if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) DefaultConfigValue(
                this.defaults,
                key
            ) else value
        }
    }

    public fun init(context: Context, defaultHashmap: HashMap<String, Any>) {

        // FLAG_DEBUGGABLE marks debuggable builds; without it, values come from Firebase and the
        // debug logging is skipped.
        this.debugBuild = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        this.defaults = defaultHashmap
        // initRemoteConfig reads defaults, so defaults must be assigned on the line before; this
        // runs ahead of FirebaseApp.initializeApp below.
        this.remoteConfig = this.initRemoteConfig()
        if (this.debugBuild) {
            this.publishDefaults(defaultHashmap)
        }
        FirebaseApp.initializeApp(context)
        CoreSharedPreferences.init(context)
    }

    public fun fetch(onSuccess: (Boolean) -> Unit) {
        val startTime = System.currentTimeMillis()
        // startTime is taken before the request, so the measured time covers both fetching and
        // activation.
        this.remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            this.onFetchComplete(startTime, onSuccess, task)
        }
    }

    private fun onFetchComplete(startTime: Long, onSuccess: (Boolean) -> Unit, task: Task<*>) {
        val defaults = this.defaults
        // The table is printed only after a successful fetch, in debug builds, with defaults
        // present.
        if (this.debugBuild && task.isSuccessful && defaults != null) {
            this.printRemoteConfigTable()
        }
        // Clamped to 0..120000 ms, so a negative difference logs 0 and a 150000 ms wait logs
        // 120000.
        val loadTime = (System.currentTimeMillis() - startTime).coerceIn(0L, 120000L)
        Logger.log("REMOTE", "remote_config_load_time:$loadTime")
        val analytics: FirebaseAnalytics = Firebase.analytics
        val params = ParametersBuilder()
        params.param("time", loadTime)
        analytics.logEvent("remote_config_load_time", params.bundle)
        // Called for failed fetches too, with false, after the timing has been logged.
        onSuccess(task.isSuccessful)
    }


    private class ConfigUpdateListener : com.google.firebase.remoteconfig.ConfigUpdateListener {
        // Real-time config updates are ignored
        override fun onUpdate(configUpdate: ConfigUpdate) {
        }

        override fun onError(error: FirebaseRemoteConfigException) {
        }
    }

    public fun publishDefaults(defaultHashmap: HashMap<String, Any>) {
        // Strings, Booleans, Ints and Longs become params typed STRING, BOOLEAN or NUMBER; other
        // types and the key "email" are dropped, e.g. {a: 1, b: 1.5} yields one NUMBER param for
        // a.
        val output = defaultHashmap.map { (key, value) ->
            val type: String = when (value) {
                is String -> "STRING"
                is Boolean -> "BOOLEAN"
                is Int, is Long -> "NUMBER"
                else -> return@map null
            }
            if (key == "email") {
                null
            } else {
                RemoteConfigParam(key, RemoteConfigValue(value.toString()), type)
            }
        }.filterNotNull().toList()

        // Receives the whole map, including entries dropped from the param list above.
        val userInfo = RemoteConfigUser(defaultHashmap)
        val versionInfo = RemoteConfigVersion("1", userInfo)
        val finalConfig = RemoteConfigModel(output, versionInfo)

        Logger.log("REMOTE", finalConfig.toJson())
    }

    public fun printRemoteConfigTable() {
        // Keys in this map are compared below as the corelib values.
        val remotes = MapBuilders.defaultMap {}
        val res: Map<String, FirebaseRemoteConfigValue> = Firebase.remoteConfig.all
        val defs = defaults ?: mapOf()
        val allKey = mutableSetOf<String>()
        // The union of remote and default keys, so a key present on either side still gets a row.
        allKey.addAll(remoteConfig.all.keys)
        defaults?.keys?.let { allKey.addAll(it) }
        val final = allKey.map { key ->
            val alerts = mutableListOf<String>()
            // UNKNOWN_VALUE marks a side as absent, and every check below skips that side.
            val defValue = defs.get(key)?.toString() ?: UNKNOWN_VALUE
            val remValue = res.get(key)?.let {
                // Only values whose source is remote are shown. All others display as
                // UNKNOWN_VALUE.
                if (it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                    it.asString() ?: UNKNOWN_VALUE
                } else {
                    UNKNOWN_VALUE
                }
            } ?: UNKNOWN_VALUE
            // Reported only when both sides exist; the comparison is on text, so default "1" and
            // remote "1.0" also count as different.
            if (remValue != UNKNOWN_VALUE && defValue != UNKNOWN_VALUE && remValue != defValue) {
                alerts.add("Values are different")
            }
            // For keys ending in enable or enabled, a present value other than the text "true" or
            // "false" is flagged, e.g. remote "1".
            if ((key.endsWith("enable") || key.endsWith("enabled"))) {
                if (remValue != UNKNOWN_VALUE && remValue != "true" && remValue != "false") {
                    alerts.add("usually set to boolean, check remote console")
                }
                if (defValue != UNKNOWN_VALUE && defValue != "true" && defValue != "false") {
                    alerts.add("usually set to boolean, check defaults")
                }
            }
            // Each present side whose text differs from the corelib value gets its own alert.
            if (remotes.containsKey(key)) {
                val corelib = remotes[key]?.toString()
                if (remValue != UNKNOWN_VALUE && remValue != corelib) {
                    alerts.add("different remote value from corelib($corelib)")
                }
                if (defValue != UNKNOWN_VALUE && defValue != corelib) {
                    alerts.add("different default value from corelib($corelib)")
                }
            }
            RemoteTableRow(
                key,
                default = defValue,
                remValue,
                if (alerts.isEmpty()) null else alerts.toList()
            )
        }

        // Each column is as wide as its longest entry; an empty table gives widths of 0.
        val maxKeySize = final.maxOfOrNull { it.key.length } ?: 0
        val maxDefaultValueSize = final.maxOfOrNull { it.default.length } ?: 0
        val maxRemoteValueSize = final.maxOfOrNull { it.remote.length } ?: 0

        // Each segment is "+" padded with dashes to width + 2, matching a cell's "| " plus padded
        // text, e.g. width 4 gives "+-----".
        val horizontalSeparator =
            "+".padEnd(maxKeySize + 2, '-') + "+".padEnd(maxDefaultValueSize + 2, '-') + "+".padEnd(
                maxRemoteValueSize + 2,
                '-'
            ) + "+\n"

        val keysHeader = "| KEYS".padEnd(maxKeySize + 2)
        val defaultsHeader = "| DEFAULTS".padEnd(maxDefaultValueSize + 2)
        val remoteConsoleHeader = "| REMOTE CONSOLE".padEnd(maxRemoteValueSize + 2)
        val headerRow = "$keysHeader$defaultsHeader$remoteConsoleHeader|\n"

        val builder = StringBuilder().append(horizontalSeparator).append(headerRow).append(
            final.joinToString("\n") {
                it.format(
                    maxKeySize,
                    maxDefaultValueSize,
                    maxRemoteValueSize
                )
            }
        ).append('\n').append(horizontalSeparator)
        Logger.log("REMOTE", builder.toString())
    }

    /**
     * One row per key; alerts is null when nothing was flagged.
     */
    data class RemoteTableRow(
        val key: String,
        val default: String,
        val remote: String,
        val alerts: List<String>?
    ) {
        private fun String.formatBullet() = "$KEY_VALUE_SEPARATOR* $this"
        fun format(maxKeySize: Int, maxDefaultValueSize: Int, maxRemoteValueSize: Int): String {
            val mainLine = buildString {
                append(KEY_VALUE_SEPARATOR)
                append(key.padEnd(maxKeySize, ' '))
                append(KEY_VALUE_SEPARATOR)
                append(default.padEnd(maxDefaultValueSize, ' '))
                append(KEY_VALUE_SEPARATOR)
                append(remote.padEnd(maxRemoteValueSize, ' '))
                append("|")
            }

            val bullets = alerts?.joinToString("\n") { it.formatBullet() } ?: ""
            // A flagged row is framed by five warning signs above and 19 dashes below, with one "|
            // * " bullet line per alert.
            return if (bullets.isEmpty()) {
                mainLine
            } else {
                buildString {
                    appendLine("".padEnd(5, '\u26a0'))
                    appendLine(mainLine)
                    appendLine(bullets)
                    append("".padEnd(19, '-'))
                }
            }
        }
    }
}
