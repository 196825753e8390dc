/*
 * A named shopping list with a colour int and its products.
 */
package com.bravevo.ecom.db.model

class ShoppingList(
    var id: Long = 0,
    var name: String? = null,
    var color: Int = 0,
    var shoppingListProducts: MutableList<Product>? = null
)
