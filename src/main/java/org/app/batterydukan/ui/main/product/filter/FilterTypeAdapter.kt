/*
 * Draws the filter sheet's tab list and reports tab changes. The selection lives in
 * selectedPosition, which the owner may set before the list shows. A tap overwrites it, redraws
 * every row so the old tab loses its mark, and then passes the tab's name to FilterChangeListener.
 */
package org.app.batterydukan.ui.main.product.filter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.R
import org.app.batterydukan.ui.model.FilterValue

/**
 * FilterTypeAdapter skips this call for a tab whose name is null.
 */
interface FilterChangeListener {
    fun onFilterTypeSelected(typeName: String)
}

/**
 * The filter sheet's tabs. The tab at selectedPosition is marked; a tap selects it and hands its
 * name to the listener.
 */
class FilterTypeAdapter(
    private val context: Context,
    val values: List<FilterValue>
) : RecyclerView.Adapter<FilterTypeAdapter.ViewHolder>() {

    var listener: FilterChangeListener? = null
    /**
     * NO_POSITION (-1) matches no row, so every row stays transparent until a tap or the owner
     * sets a position.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_filter_type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_type, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.name.text = item.filterName
        holder.itemView.setBackgroundColor(
            if (position == selectedPosition) ContextCompat.getColor(context, R.color.chip_bg) else Color.TRANSPARENT
        )
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time rather than the position captured at bind time,
            // so the marked row stays right even if rows moved since binding.
            selectedPosition = holder.adapterPosition
            notifyDataSetChanged()
            item.filterName?.let { listener?.onFilterTypeSelected(it) }
        }
    }

    override fun getItemCount() = values.size
}
