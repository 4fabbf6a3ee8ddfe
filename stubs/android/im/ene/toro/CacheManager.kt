// Stand-in for Toro's CacheManager (Toro is not served by any registry): only what the app calls.
package im.ene.toro

/**
 * Gives each adapter position the key under which a row's player state is kept.
 */
interface CacheManager {

    fun getKeyForOrder(order: Int): Any?

    companion object {
        /** The position itself is the key. */
        @JvmField
        val DEFAULT: CacheManager = object : CacheManager {
            override fun getKeyForOrder(order: Int): Any = order
        }
    }
}
