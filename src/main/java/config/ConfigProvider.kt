package config

/** What ConfigKeys hands to AdManager.setConfigProvider. */
interface ConfigProvider
