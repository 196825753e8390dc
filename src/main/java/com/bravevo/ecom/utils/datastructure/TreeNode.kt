package com.bravevo.ecom.utils.datastructure

/**
 * A tree node holding one item. Iterating a node walks its whole subtree in pre-order, the node
 * itself first.
 */
class TreeNode<T>(val data: T?) : Iterable<TreeNode<T>> {
    var parent: TreeNode<T>? = null
        private set
    val children: MutableList<TreeNode<T>> = mutableListOf()

    /** 0 for a root, one more per step down. */
    val level: Int
        get() = parent?.let { it.level + 1 } ?: 0

    fun addChild(child: T): TreeNode<T> {
        val node = TreeNode(child)
        node.parent = this
        children.add(node)
        return node
    }

    fun hasChildren() = children.isNotEmpty()

    override fun iterator(): Iterator<TreeNode<T>> =
        (sequenceOf(this) + children.asSequence().flatMap { it.asSequence() }).iterator()
}
