/*
 * Shows a two-level expandable list of info groups, each holding child InfoItems, on top of
 * advrecyclerview's AbstractExpandableItemAdapter. Counts and bindings read straight from the list
 * given to the constructor, and group and child ids are their positions. Each child row stores its
 * InfoItem as the view tag and shares one click listener, which reads the tag back and notifies
 * that item's itemClickListener. Group rows set their background and arrow rotation from the
 * expand-state flags the library passes in.
 */
package com.bravevo.ecom.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.bravevo.ecom.App
import com.bravevo.ecom.R
import com.bravevo.ecom.animation.AnimationHelper
import com.bravevo.ecom.db.model.infoexpandablelist.InfoGroupItem
import com.bravevo.ecom.db.model.infoexpandablelist.InfoItem

class InfoARVAdapter(mParentListItems: List<InfoGroupItem>) : AbstractExpandableItemAdapter<InfoARVAdapter.InfoParentViewHolder, InfoARVAdapter.InfoChildViewHolder>() {

    private val mParentListItems: List<InfoGroupItem>

    /**
     * One listener is shared by all child rows and depends on bind storing the InfoItem as the
     * tag. A null tag or a null itemClickListener makes the tap do nothing.
     */
    private val onItemClicked = View.OnClickListener { v ->
        val item = v.tag as InfoItem?
        item?.itemClickListener?.onInfoItemClicked(item)
    }

    init {
        // Ids are declared stable, and they come from positions (see getGroupId and getChildId).
        setHasStableIds(true)
        this.mParentListItems = mParentListItems
    }

    override fun getGroupCount(): Int {
        return mParentListItems.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        // groupPosition must be in range, or the list lookup throws.
        return mParentListItems[groupPosition].childItemList.size
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): InfoParentViewHolder {
        return InfoParentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_info_parent, parent, false)
        )
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): InfoChildViewHolder {
        return InfoChildViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_info_child, parent, false)
        )
    }

    override fun onBindGroupViewHolder(holder: InfoParentViewHolder, groupPosition: Int, viewType: Int) {
        holder.bind(mParentListItems[groupPosition], holder.expandStateFlags)
    }

    override fun onBindChildViewHolder(holder: InfoChildViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        holder.bind(mParentListItems[groupPosition].childItemList[childPosition], onItemClicked)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Unique within its group, which the expandable adapter pairs with the group id.
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        // The group id is its position, so the third group has id 2.
        return groupPosition.toLong()
    }

    override fun onCheckCanExpandOrCollapseGroup(holder: InfoParentViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        // Every group toggles on any tap, whatever the touch coordinates.
        return true
    }

    class InfoChildViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        private val tv_infoTitle: TextView
        private val iv_infoImageView: ImageView

        fun bind(item: InfoItem, listener: View.OnClickListener) {
            // The item is stored as the tag so the shared onItemClicked can recover it from the
            // clicked view.
            itemView.tag = item
            itemView.setOnClickListener(listener)
            tv_infoTitle.text = item.title
            iv_infoImageView.setImageResource(item.imageId)
        }

        init {
            tv_infoTitle = itemView.findViewById(R.id.tv_infoTitle)
            iv_infoImageView = itemView.findViewById(R.id.iv_infoImage)
        }
    }

    class InfoParentViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        private val tv_infoTitle: TextView
        private val ib_infoArrow: ImageButton

        fun bind(section: InfoGroupItem, expandState: Int) {
            tv_infoTitle.text = section.title

            // The row is restyled only when the library marks the state as updated; otherwise the
            // background and arrow stay as they were.
            if (expandState and ExpandableItemConstants.STATE_FLAG_IS_UPDATED != 0) {
                val rotated = expandState and ExpandableItemConstants.STATE_FLAG_IS_EXPANDED != 0
                // The arrow animates with a duration of 150 only when the expanded state has just
                // changed. For example, flags for expanded and updated without a change give
                // rotated true, duration 0 and a light grey background.
                val animateIndicator = expandState and ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED != 0

                val bgColor =
                    if (expandState and ExpandableItemConstants.STATE_FLAG_IS_EXPANDED != 0) {
                        ContextCompat.getColor(itemView.context, R.color.light_grey)
                    } else {
                        Color.TRANSPARENT
                    }

                itemView.setBackgroundColor(bgColor)

                AnimationHelper.animateRotationTopDown(ib_infoArrow, rotated, if (animateIndicator) 150 else 0, null)
            }
        }

        init {
            // The row is made clickable so it receives taps that expand or collapse the group.
            itemView.isClickable = true
            tv_infoTitle = itemView.findViewById(R.id.tv_parentTitle)
            ib_infoArrow = itemView.findViewById(R.id.ib_parentArrow)

            // Only these two flavors force a black title; the others keep the color from the
            // layout.
            if (App.IsBasgimpaFlavor || App.IsOliFlavor) {
                tv_infoTitle.setTextColor(Color.BLACK)
            }
        }
    }
}
