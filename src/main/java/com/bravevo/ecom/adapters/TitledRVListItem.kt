/*
 * Pairs a section title with the list of objects shown under it.
 */
package com.bravevo.ecom.adapters

import com.bravevo.ecom.ui.widget.TitledRecyclerObject

data class TitledRVListItem(
    val title: String, var items: List<TitledRecyclerObject>
)
