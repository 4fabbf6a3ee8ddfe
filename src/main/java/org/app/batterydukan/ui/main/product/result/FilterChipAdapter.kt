/*
 * Lists the applied filters as chips, each with a remove button. The adapter owns its filters
 * list. Removing a chip replaces the list with a shorter copy, redraws, and then calls
 * ProductResultCallback so the owner can drop the same filter from its own state.
 */
package org.app.batterydukan.ui.main.product.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.R
import org.app.batterydukan.ui.model.Filters

interface ProductResultCallback {
    fun onFilterRemoved(item: Filters)
}

/**
 * The chips of the applied filters. Removing one drops its chip and tells the listener.
 */
class FilterChipAdapter(
    private val context: Context,
    var filters: List<Filters>
) : RecyclerView.Adapter<FilterChipAdapter.ViewHolder>() {

    var listener: ProductResultCallback? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_chip_name)
        val remove: View = view.findViewById(R.id.iv_remove_chip)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_chip, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = filters[position]
        holder.name.text = item.filterName
        holder.remove.setOnClickListener {
            // Minus drops the first entry equal to item. Filters is a data class and compares by
            // name and type, so when two chips are identical only one goes per tap.
            filters = filters - item
            notifyDataSetChanged()
            listener?.onFilterRemoved(item)
        }
    }

    override fun getItemCount() = filters.size
}
