/*
 * Shows product brands as RecyclerView rows and reports a tapped brand's name through an optional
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
import org.app.batterydukan.ui.model.ProductBrand

/**
 * Receives the brand name exactly as stored, so it may be null.
 */
interface ProductBrandClickListener {
    fun onBrandSelected(brandName: String?)
}

/**
 * The home tab's row of brands; a tap hands the brand's name to the click listener.
 */
class ProductBrandAdapter(
    private val context: Context,
    private val brands: List<ProductBrand>
) : RecyclerView.Adapter<ProductBrandAdapter.ViewHolder>() {

    /**
     * Null until setClickListener is called; taps before then do nothing.
     */
    private var clickListener: ProductBrandClickListener? = null

    fun setClickListener(listener: ProductBrandClickListener) {
        clickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_brand_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_brand, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val brandName = brands[position].brandName
        holder.name.text = brandName
        // The listener is read at tap time, so one set after binding still receives taps from rows
        // already shown.
        holder.itemView.setOnClickListener { clickListener?.onBrandSelected(brandName) }
    }

    override fun getItemCount() = brands.size
}
