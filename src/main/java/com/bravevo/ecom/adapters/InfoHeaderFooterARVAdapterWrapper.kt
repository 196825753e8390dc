package com.bravevo.ecom.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.h6ah4i.android.widget.advrecyclerview.headerfooter.AbstractHeaderFooterWrapperAdapter
import com.bravevo.ecom.BuildConfig
import com.bravevo.ecom.R
import com.bravevo.ecom.adapters.base.BaseVH

/**
 * Adapter wrapper that adds an app version footer
 */
class InfoHeaderFooterARVAdapterWrapper(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
                        AbstractHeaderFooterWrapperAdapter<RecyclerView.ViewHolder,
                                                            InfoHeaderFooterARVAdapterWrapper.InfoFooterViewHolder>() {

    init {
        // The wrapped adapter supplies the body rows; this wrapper only adds rows around them.
        setAdapter(adapter)
    }

    /**
     * About Footer holder class
     */
    class InfoFooterViewHolder(itemView: View) : BaseVH(itemView) {

        @BindView(R.id.tv_appVersion)
        var tv_appVersion: TextView? = null

        init {
            // Fills tv_appVersion from itemView; bind() dereferences it with !!, so this must run
            // first.
            ButterKnife.bind(this, itemView)
        }

        override fun bind() {
            tv_appVersion!!.apply {
                // Fills the formatted version string with the app name and the build's version
                // name.
                text = context.getString(R.string.app_version_formatted,
                        context.getString(R.string.app_name),
                        BuildConfig.VERSION_NAME)
            }
        }
    }

    override fun onCreateHeaderItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The header count is zero, so no header holder is ever created.
        throw IllegalStateException("no header rows")
    }

    override fun onCreateFooterItemViewHolder(parent: ViewGroup, viewType: Int): InfoFooterViewHolder {
        return InfoFooterViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.footer_info, parent, false))
    }

    override fun onBindHeaderItemViewHolder(holder: RecyclerView.ViewHolder, localPosition: Int) {

    }

    override fun onBindFooterItemViewHolder(holder: InfoFooterViewHolder, localPosition: Int) {
        holder.bind()
    }

    override fun getFooterItemCount(): Int {
        // Exactly one footer row: the version line.
        return 1 //For default version footer
    }

    override fun getHeaderItemCount(): Int {
        return 0 //Nothing in header

    }
}
