/*
 * Shows one filter tab's values as check boxes and keeps each FilterValue's isSelected in step
 * with its box. The owner swaps in another tab's values with updateFilterValues. Because the flags
 * live on the FilterValue objects themselves, a value keeps its tick when its tab is shown again.
 */
package org.app.batterydukan.ui.main.product.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.R
import org.app.batterydukan.ui.model.FilterValue

interface FilterValueClickListener {
    fun onFilterValueClicked(item: FilterValue)
}

/**
 * The values of the chosen filter tab. A tap flips the value's isSelected, then tells the
 * listener.
 */
class FilterValueAdapter(
    private val context: Context,
    private var values: List<FilterValue>
) : RecyclerView.Adapter<FilterValueAdapter.ViewHolder>() {

    var listener: FilterValueClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val value: CheckBox = view.findViewById(R.id.cb_filter_value)
    }

    /**
     * Replaces the list by reference and redraws all rows; the new items' isSelected flags decide
     * which boxes start ticked.
     */
    fun updateFilterValues(filterValues: List<FilterValue>) {
        values = filterValues
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_value, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.value.text = item.filterName
        holder.value.isChecked = item.isSelected
        holder.value.setOnClickListener {
            // The FilterValue captured at bind time is flipped in place, so anyone holding that
            // object sees the change before the listener is told.
            item.isSelected = !item.isSelected
            holder.value.isChecked = item.isSelected
            listener?.onFilterValueClicked(item)
        }
    }

    override fun getItemCount() = values.size
}
