/*
 * A process-wide cache of values keyed by a key class and backed by a ConcurrentHashMap, whose
 * single instance is created lazily on first access. Each key class holds one entry, so putting
 * again replaces it. getResult returns null when the entry is absent.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * 通过该类可以缓存一些业务数据
 */
class ResultCache {
    companion object {
        @JvmStatic
        val instance get() = lazyInstance.value
        private val lazyInstance = lazy { ResultCache() }
    }
    var callback: Callback2? = null
    private val results = ConcurrentHashMap<Class<out CacheKey<*>>, CacheEntry<*>>()
    fun hasResult(zClass: Class<out CacheKey<*>>): Boolean = results.containsKey(zClass)
    fun clear() = results.clear()

    fun putResult(zClass: Class<out CacheKey<*>>, result: CacheEntry<*>) = results.set(zClass, result)
    @Suppress("UNCHECKED_CAST")
    fun <T> getResult(zClass: Class<out CacheKey<*>>): T? = results.get(zClass)?.value as? T?
    fun removeResult(zClass: Class<out CacheKey<*>>) {
        results.remove(zClass)
    }
}
