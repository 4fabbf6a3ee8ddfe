/*
 * Binds product rows from a list it holds by reference, so pages the owner appends show up after
 * notifyDataSetChanged, which ProductResultPostRunnable triggers.
 */
package org.app.batterydukan.ui.main.product.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.R
import org.app.batterydukan.ui.model.ProductResult

/**
 * Product rows: name, brand and price.
 */
class ProductResultAdapter(
    private val context: Context,
    private val products: List<ProductResult>
) : RecyclerView.Adapter<ProductResultAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_product_name)
        val brand: TextView = view.findViewById(R.id.tv_product_brand)
        val price: TextView = view.findViewById(R.id.tv_product_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_result, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = products[position]
        // A null name or brand shows as empty text.
        holder.name.text = product.productName
        holder.brand.text = product.brandName
        // mrp is an Int, so 4500 shows as "MRP ₹4500" with no grouping or decimals, and the
        // default 0 shows as "MRP ₹0".
        holder.price.text = "MRP ₹${product.mrp}"
    }

    override fun getItemCount() = products.size
}
