package com.bravevo.ecom.db.model.infoexpandablelist

/**
 * A titled group of info rows.
 */
class InfoGroupItem(val title: String) {
    val childItemList: MutableList<InfoItem> = ArrayList()

    fun addItem(item: InfoItem) {
        childItemList.add(item)
    }
}
