/*
 * Builds a TreeNode tree of Category items from a flat list and then navigates it.
 * childOfParentCategory picks a root, seeds its children, and childOfNode recurses depth-first to
 * attach deeper children. The other functions walk an existing tree by level or by category id, or
 * log it with one space of indent per level.
 */
package com.bravevo.ecom.utils.datastructure

import com.bravevo.ecom.db.model.Category

import timber.log.Timber

object CategoryTreeManager {

    @JvmOverloads
    fun categoryTree(
        categories: List<Category>, parentCategoryId: String? = Category.findRootCategoryInList(
            categories
        )
    ): TreeNode<Category>? {
        return childOfParentCategory(categories, parentCategoryId)
    }

    @JvmOverloads
    fun childOfParentCategory(
        categories: List<Category>,
        parentCategoryId: String? = null
    ): TreeNode<Category>? {
        // A null parent id falls back to the list's root category, the same fallback categoryTree
        // uses as its default.
        val categoryIdToUse =
            if (parentCategoryId == null) Category.findRootCategoryInList(categories) else parentCategoryId

        // get the root-most category
        val localCategories: List<Category> = ArrayList(Category.findVisibleCategoryInList(categories))
        val rootIndex = Category.findCategoryById(localCategories, categoryIdToUse)
        // Returns null when the chosen id is not among the visible categories, so a hidden or
        // unknown root gives no tree.
        if (rootIndex == -1) return null

        // create new tree for root parent
        val categoryTree = TreeNode(localCategories[rootIndex])

        localCategories.toMutableList().removeAt(rootIndex)
        Category.findCategoriesWithParentIdAndRemove(localCategories.toMutableList(), categoryTree.data?.id!!)
            .forEach {
                categoryTree.addChild(it)
            }

        // search for children of the root
        childOfNode(localCategories, categoryTree)

        return categoryTree
    }

    /**
     * Recursion stops at nodes that gain no children.
     */
    private fun childOfNode(categories: List<Category>, parentNode: TreeNode<Category>) {
        // loop through all the children of the parent node
        for (i in 0 until parentNode.children.size) {
            val categoryChildren = Category.findCategoriesWithParentIdAndRemove(
                categories.toMutableList(),
                parentNode.children[i].data?.id!!
            )

            // add all the children to the parent node
            categoryChildren.forEach {
                parentNode.children[i].addChild(it)
            }
        }

        // now that we have the node's categories we search each child to see if they have children as well
        if (parentNode.hasChildren()) {
            parentNode.children.forEach {
                childOfNode(
                    categories,
                    it
                )
            }
        }
    }

    /**
     * Searches depth-first for the first node whose level equals level and returns its children. A
     * matching node with no children yields an empty list, so the search carries on to later
     * branches. If nothing matches, the result is a new empty list.
     */
    fun getNodeChildrenCategories(
        categoryTreeNode: TreeNode<Category>,
        level: Int
    ): MutableList<TreeNode<Category>> {

        // search self
        if (categoryTreeNode.level == level) return categoryTreeNode.children

        // search children
        for (child: TreeNode<Category> in categoryTreeNode.children) {
            val result = getNodeChildrenCategories(child, level)
            if (result.isNotEmpty()) return result
        }

        return mutableListOf()
    }

    fun getParentNode(
        categoryTreeNode: TreeNode<Category>,
        selectedCategory: String,
        myLevel: Int
    ): List<TreeNode<Category>> {
        // Level 0 returns the root's children without a lookup.
        if (myLevel == 0) return categoryTreeNode.children

        val node = findTreeNodeByCategoryId(categoryTreeNode, selectedCategory)
        // With a grandparent, this returns the grandparent's children, which is the level holding
        // the node's parent. With only a parent, it returns the node's own siblings. At the root,
        // it returns the node's children.
        return if (node.parent != null) {
            if (node.parent?.parent != null) node.parent?.parent?.children?.toList() ?: emptyList()
            else node.parent?.children?.toList() ?: emptyList()
        } else node.children
    }

    /**
     * Depth-first lookup; when no id matches, it returns the node it was given, so a miss from
     * getParentNode falls back to the root passed in.
     */
    private fun findTreeNodeByCategoryId(categoryTreeNode: TreeNode<Category>, selectedCategory: String): TreeNode<Category> {
        if (categoryTreeNode.data?.id == selectedCategory) return categoryTreeNode

        for (i in 0 until categoryTreeNode.children.size) {
            if (categoryTreeNode.children[i].data?.id == selectedCategory) return categoryTreeNode.children[i]
            val result = findTreeNodeByCategoryId(categoryTreeNode.children[i], selectedCategory)
            if (result.data?.id == selectedCategory) return result
        }

        return categoryTreeNode
    }

    fun printOut(categoryTree: TreeNode<Category>) {
        // Each node goes to both Timber and stdout.
        for (node in categoryTree) {
            val indent: String = createIndent(node?.level?: 0)
            Timber.i("${indent}${node?.data?.id}-${node?.data?.name}")
            println(indent + node?.data?.id + "-" + node?.data?.name);
        }
    }

    private fun createIndent(depth: Int): String {
        val indent = StringBuilder();
        for (i in 0 until depth) {
            indent.append(' ');
        }
        return indent.toString();
    }
}
