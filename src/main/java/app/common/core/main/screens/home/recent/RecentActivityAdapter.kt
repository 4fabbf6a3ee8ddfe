/*
 * Binds a fixed list of RecentActivity records into a RecyclerView; each row inflates
 * item_recent_activity and gets a title line and a details block built from the record's fields.
 */
package app.common.core.main.screens.home.recent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.R
import org.app.batterydukan.ui.main.network.models.RecentActivity

/**
 * One row for each recent stock activity, with all its fields.
 */
class RecentActivityAdapter(
    private val context: Context,
    private val recentActivities: List<RecentActivity>
) : RecyclerView.Adapter<RecentActivityAdapter.ViewHolder>() {

    /**
     * Finds both text views once per inflated row, so each rebind only sets text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_activity_title)
        val details: TextView = view.findViewById(R.id.tv_activity_details)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_activity, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val activity = recentActivities[position]
        // Fields are joined with two spaces; id 7, grade A and colour Red give a title like #7
        // <customer>  Grade A  Red.
        holder.title.text = "#${activity.id}  ${activity.customer}  Grade ${activity.grade}  ${activity.colour}"
        holder.details.text = "Serial ${activity.serialNo}  ₹${activity.amount}\n" +
            "Purchased ${activity.purchaseDate}  Sold ${activity.saleDate}  Warranty ${activity.warrantyDate}"
    }

    override fun getItemCount() = recentActivities.size
}
