/*
 * Pairs a group name with the models listed under it in one stock row.
 */
package app.common.core.main.screens.stock

import org.app.batterydukan.ui.main.network.models.Model

data class StockGroup(val name: String, val models: List<Model>)
