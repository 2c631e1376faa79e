package adunit

/** An ad unit whose id is read from remote config under [key]; [placement] names where it shows. */
class RemoteAdUnit(val key: String, val placement: String?)
