/*
 * Plain JUnit tests of CategoryTreeManager on five categories: a hidden root, two visible
 * children, one grandchild and one hidden child. They check the order and levels of the flattened
 * tree, a subtree by id, a null result for an id left out of the visible tree, and two lookups
 * over the built tree.
 */
package com.bravevo.ecom.utils.datastructure

import com.bravevo.ecom.db.model.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CategoryTreeManagerTest {

    /**
     * The id doubles as the name. Parent, visibility and root flag are set after construction.
     */
    private fun category(id: String, parent: String?, visible: Boolean = true, root: Boolean = false) =
        Category(id, id, null).apply { idParent = parent; isVisible = visible; isRoot = root }

    // root > (fruit > apple, dairy), and a hidden category under the root
    private val categories = listOf(
        category("root", null, visible = false, root = true),
        category("fruit", "root"), category("dairy", "root"), category("apple", "fruit"),
        category("hidden", "root", visible = false)
    )

    @Test
    fun buildsTheVisibleTreeUnderTheRoot() {
        val tree = CategoryTreeManager.categoryTree(categories)!!

        // Depth-first order: apple follows fruit before its sibling dairy. The hidden child is
        // left out, while the hidden root is kept at level 0.
        assertEquals(listOf("root", "fruit", "apple", "dairy"), tree.map { it.data?.id })
        assertEquals(listOf(0, 1, 2, 1), tree.map { it.level })
    }

    @Test
    fun buildsASubtreeAndFindsNothingForAnUnknownId() {
        assertEquals(listOf("fruit", "apple"), CategoryTreeManager.categoryTree(categories, "fruit")!!.map { it.data?.id })
        // A hidden id counts as unknown: the tree is built without it, so no subtree is found.
        assertNull(CategoryTreeManager.categoryTree(categories, "hidden"))
    }

    @Test
    fun searchesTheTreeByLevelAndBySelectedCategory() {
        val tree = CategoryTreeManager.categoryTree(categories)!!

        // Asking for level 1 gives the children of the level 1 nodes. Only fruit has one, apple at
        // level 2.
        assertEquals(listOf("apple"), CategoryTreeManager.getNodeChildrenCategories(tree, 1).map { it.data?.id })
        // the selected category's grandparent's children: the row the selection sits in
        assertEquals(listOf("fruit", "dairy"), CategoryTreeManager.getParentNode(tree, "apple", 2).map { it.data?.id })
    }
}
