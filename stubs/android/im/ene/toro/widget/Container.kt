// Stand-in for Toro's Container (Toro is not served by any registry): a RecyclerView that keeps
// the CacheManager the app hands it; it plays nothing itself.
package im.ene.toro.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import im.ene.toro.CacheManager

class Container @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    var cacheManager: CacheManager? = null
        private set

    fun setCacheManager(cacheManager: CacheManager?) {
        this.cacheManager = cacheManager
    }
}
