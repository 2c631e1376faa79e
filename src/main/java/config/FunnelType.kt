package config

/** A background funnel, stored in CoreSharedPreferences under [key]. */
class FunnelType(val key: String)
