/*
 * Shows product types as RecyclerView rows and sends a tapped type's name to a public, optional
 * listener.
 */
package org.app.batterydukan.ui.main.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.R
import org.app.batterydukan.ui.model.ProductType

interface ProductTypeClickListener {
    fun onProductTypeSelected(typeName: String)
}

/**
 * The home tab's row of product types; a tap hands the type's name to clickListener.
 */
class ProductTypeAdapter(
    private val context: Context,
    private val productTypes: List<ProductType>
) : RecyclerView.Adapter<ProductTypeAdapter.ViewHolder>() {

    /**
     * While null, taps do nothing; it is read at tap time, so it can be set after rows are bound.
     */
    var clickListener: ProductTypeClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_product_type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_type, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null typeName becomes an empty string, so such a row shows blank and the listener
        // never gets null.
        val typeName = productTypes[position].typeName ?: ""
        holder.name.text = typeName
        holder.itemView.setOnClickListener { clickListener?.onProductTypeSelected(typeName) }
    }

    override fun getItemCount() = productTypes.size
}
