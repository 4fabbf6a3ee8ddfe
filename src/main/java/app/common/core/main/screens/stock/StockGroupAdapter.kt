/*
 * Shows a fixed list of StockGroup values in a RecyclerView; each item_stock_group row holds the
 * group name above one text block for its models.
 */
package app.common.core.main.screens.stock

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.R

/**
 * One row for each stock group: its name, then one line for each of its models.
 */
class StockGroupAdapter(
    private val context: Context,
    private val stockGroups: List<StockGroup>
) : RecyclerView.Adapter<StockGroupAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_group_name)
        val models: TextView = view.findViewById(R.id.tv_models)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stock_group, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = stockGroups[position]
        holder.name.text = group.name
        // All models share one TextView, joined by newlines; an empty list leaves it blank. A
        // model with modelNo X1 and serialNo 42 gives Model X1  Serial 42 followed by its date and
        // duration.
        holder.models.text = group.models.joinToString("\n") {
            "Model ${it.modelNo}  Serial ${it.serialNo}  ${it.date}  ${it.duration}"
        }
    }

    override fun getItemCount() = stockGroups.size
}
