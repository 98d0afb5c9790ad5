/*
 * Answers typed config lookups from a fetched map, then a defaults map, then 0, false or an empty
 * string. fetch waits cacheExpiry milliseconds, swaps in overrides and posts a
 * ConfigFetchedRunnable to the main handler.
 */
package app.config

import app.core2.BaseApplication
import app.events.ConfigFetchedRunnable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MockRemoteConfigImpl(
    private val overrides: HashMap<String, Any>,
    private val defaults: HashMap<String, Any>,
    private val cacheExpiry: Long
) : RemoteConfig {

  private var fetched: HashMap<String, Any> = HashMap()

  /**
   * Accepts Int or Long values; a Long outside Int range is narrowed by toInt, and any other type
   * throws ClassCastException.
   */
  private fun Any.toInt() = if (this is Int) this else (this as Long).toInt()

  override fun getInt(key: String): Int = fetched.getOrElse(key, {defaults.getOrElse(key, {0})}).toInt()

  override fun getBoolean(key: String): Boolean = fetched.getOrElse(key, {defaults.getOrElse(key, {false})}) as Boolean

  override fun getString(key: String): String= fetched.getOrElse(key, {defaults.getOrElse(key, {""})}) as String

  override fun fetch() {
    BaseApplication.scope.launch {
      delay(cacheExpiry)
      fetched = overrides
      BaseApplication.mainHandler.post(ConfigFetchedRunnable())
    }

  }
}
