/*
 * Category is a Gson-mapped record with static helpers that work on lists of categories. The
 * helpers filter by parent id, pick out the root id, keep visible entries, and find a position by
 * id. Only findCategoriesWithParentIdAndRemove changes the list it is given; the others build new
 * lists or return indexes. toJson and fromJson turn a single category into JSON and back with a
 * fresh Gson instance.
 */
package com.bravevo.ecom.db.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class Category {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("idParent")
    var idParent: String? =null
    @SerializedName("name")
    var name: String?=null
    @SerializedName("img")
    var imageUrl: String? = null
    @SerializedName("description")
    var description: String?=null
    @SerializedName("icon")
    var iconUrl: String? = null
    @SerializedName("isRoot")
    var isRoot: Boolean? = null
    @SerializedName("isVisible")
    var isVisible: Boolean? = null
    /**
     * With no SerializedName, Gson reads and writes this field under its own name, adsImage.
     */
    var adsImage: String? = null

    /**
     * Transient keeps this selection flag out of Gson's JSON in both directions, so it lives only
     * in memory.
     */
    @Transient
    var isSelected: Boolean = false

    constructor(name: String, imageUrl: String) {
        this.name = name
        this.imageUrl = imageUrl
    }

    constructor(id: String, name: String, imageUrl: String? = null) {
        this.name = name
        this.imageUrl = imageUrl
        this.id = id
    }


    constructor() {

    }

    fun toJson(): String
    {
        val gson = Gson()
        return gson.toJson(this)
    }
    companion object {

        @JvmStatic
        fun findCategoriesWithParentId(categories: MutableList<Category>, parentId: String): MutableList<Category> {
            val result = mutableListOf<Category>()
            categories.forEach { category ->
                if(category.idParent == parentId)
                    result.add(category)
            }
            return result
        }

        @JvmStatic
        fun findCategoriesWithParentIdAndRemove(categories: MutableList<Category>, parentId: String): MutableList<Category> {
            val result = mutableListOf<Category>()
            var i = 0;
            while (i < categories.size){
                if(categories[i].idParent == parentId) {
                    result.add(categories[i])
                    categories.removeAt(i)
                    // Stepping back makes the following i++ land on the same index again, which
                    // now holds the next element; removing index 2 shifts old index 3 to 2, and
                    // that element is checked next.
                    i--
                }
                i++
            }
            return result
        }

        @JvmStatic
        fun findRootCategoryInList(categories: @JvmSuppressWildcards List<Category>): String {
            categories.forEach { category ->
                if (category.isRoot != null && category.isRoot == true)
                    return category.id ?: ""
            }
            return ""
        }

        @JvmStatic
        fun findVisibleCategoryInList(categories: @JvmSuppressWildcards List<Category>): List<Category> {
            val result: ArrayList<Category> = ArrayList()
            categories.forEach { category ->
                if (category.isRoot == true || category.isVisible == true)
                    result.add(category)
            }
            return result
        }

        @JvmStatic
        fun findCategoryById(categories: @JvmSuppressWildcards List<Category>, id: String): Int {
            categories.forEachIndexed { index, item ->
                if (item.id == id) return index
            }
            return -1
        }

        @JvmStatic
        fun fromJson(json: String): Category {
            val gson = Gson()
            return gson.fromJson(json, Category::class.java)
        }
    }
}
