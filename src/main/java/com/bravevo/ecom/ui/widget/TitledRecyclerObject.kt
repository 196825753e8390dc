package com.bravevo.ecom.ui.widget

/**
 * One selectable entry of a titled list: shown as title, selected by value. Equal entries are
 * equal in all three fields.
 */
data class TitledRecyclerObject(@JvmField var checked: Boolean, val title: String, val value: String) {
    fun setChecked(checked: Boolean) {
        this.checked = checked
    }
}
