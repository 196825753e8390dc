package com.bravevo.ecom

import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.utils.datastructure.CategoryTreeManager
import com.bravevo.ecom.utils.datastructure.TreeNode
import io.reactivex.Observable

/**
 * A Singleton that has all categories according to a tree structure
 *
 */
class GlobalCategory private constructor() {
  /**
   * Double-checked locking: the volatile field and the second null check inside synchronized
   * ensure that only one instance is created across threads.
   */
  companion object {
    @Volatile
    private var mInstance: GlobalCategory? = null

    @JvmStatic
    fun getInstance(): GlobalCategory {
      if (mInstance == null) {
        synchronized(GlobalCategory::class.java) {
          if (mInstance == null) {
            mInstance = GlobalCategory()
          }
        }
      }

      return mInstance!!
    }
  }

  private var categories: List<Category> = emptyList()
  private var rootNode: TreeNode<Category>? = null
  private var currentNode: TreeNode<Category>? = null

  private var forceWebFetchOnNextTime: Boolean = false

  fun shouldRefreshNextTime() {
    forceWebFetchOnNextTime = true
  }

  private fun updateCategories(categories: List<Category>) {
    this.categories = categories
  }

  /** Fetches Categories tree and loads it once **/
  fun getCategoriesNode(rootCategoryId: String? = null, mustSaveNodes: Boolean = true,
                        forceWebFetch: Boolean = false): Observable<TreeNode<Category>> {
    // A freshly fetched, non-empty list replaces the cached one and drops the saved tree, so the
    // tree below is built again from it.
    return getCategoriesList(forceWebFetch).map { categories ->
      if (categories.isNotEmpty() && this.categories !== categories) { this.categories = categories; rootNode = null }

      if (this.categories.isEmpty()) {
        throw Exception("Categories list is empty because of Network Error or webservice returns empty list")
      }

      // Stays null when rootCategoryId is null, "-1" or "".
      var workingRootCategoryId: String? = null

      // "-1" and "" both mean that no specific root category was requested
      if (rootCategoryId != "-1" && !rootCategoryId.equals("")) workingRootCategoryId = rootCategoryId

      // Builds a standalone subtree without touching rootNode or currentNode, so an explicit root
      // id is required.
      if (!mustSaveNodes) {
        if (workingRootCategoryId == null) throw Exception("Root Category cannot be nil if mustSaveNodes argument is false")

        val tmpRootNode = CategoryTreeManager.categoryTree(categories, workingRootCategoryId)

        if (tmpRootNode == null) throw Exception("Could not find Root not for rootCatId=$workingRootCategoryId")

        return@map tmpRootNode
      }

      // The full tree is built once and reused. currentNode remembers where the last navigation
      // ended.
      if (rootNode == null) {
        // ensure tree structure
        rootNode = CategoryTreeManager.categoryTree(categories)
        currentNode = rootNode
      }

      if (rootNode == null) throw Exception("Root category could not be found in Categories list")

      if (currentNode == null) currentNode = rootNode

      if (rootNode == null) {
        if (!workingRootCategoryId.isNullOrEmpty()) {
          currentNode = rootNode

          return@map currentNode!!
        }
      }

      // test if the parent of currentNode is same as requested
      if (currentNode!!.parent != null && currentNode!!.parent!!.data?.id == workingRootCategoryId) {
        // then go in that direction and return the parent node
        currentNode = currentNode!!.parent

        return@map currentNode!!
      }

      // test if the current node has children then check the direction
      if (currentNode!!.children.isNotEmpty()) {
        // Navigation order: parent first, then a direct child, then a full search. The cheap
        // one-step moves avoid rebuilding a tree.
        val child = currentNode?.children?.find { node ->
          node.data?.id == workingRootCategoryId
        }

        if (child != null) {
          // then go in that direction and return that child node
          currentNode = child

          return@map currentNode!!
        }
      }

      // finally, find that category in tree structure and create new tree structure
      val nextNode = CategoryTreeManager.categoryTree(categories, workingRootCategoryId)

      // A rebuilt subtree replaces currentNode, so the next call navigates relative to it.
      if (nextNode != null) {
        // then go in that direction and return nextNode
        currentNode = nextNode

        return@map currentNode!!
      }

      // found nothing. so return the root node
      return@map rootNode!!
    }
  }

  private fun getCategoriesList(forceWebFetch: Boolean = false): Observable<List<Category>> {
    // The flag is cleared when the fetch starts, so shouldRefreshNextTime forces exactly one
    // network fetch.
    return if (categories.isEmpty() || forceWebFetch || forceWebFetchOnNextTime) {
      forceWebFetchOnNextTime = false
      // Null data becomes an empty list, which getCategoriesNode then rejects with an exception.
      App.netComponent.provideBravevoCoreWS()
          .GetCategories().map { rr -> rr.data ?: emptyList() }
    } else {
      Observable.just(categories)
    }
  }
}
