/*
 * Builds the tour's pages from the pages list of image and title pairs, shown in a ViewPager that
 * the Flare indicator follows. initUI and a page-change listener both call updateNextDone, so the
 * button reads next on every page but the last. onNextClicked moves one page forward. On the last
 * page it records the once-tag, reads the intent flag and finishes.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.intrusoft.indicator.Flare
import jonathanfinerty.once.Once

/**
 * The "how it works" tour. The last page's button marks "onBoarding" done; opened with start it then goes on
 * to region selection, opened with startWithoutGoingToMain it just closes.
 */
class OnBoardingActivity : BaseActivity() {

    /**
     * lateinit, so they must be assigned before initUI runs, since initUI reads all three.
     */
    lateinit var pager: ViewPager
    lateinit var indicator: Flare
    lateinit var btn_nextDone: Button

    /**
     * Each pair is an image resource and a title string for one page; the list size drives
     * getCount and isLastPage.
     */
    private val pages = listOf(
            R.drawable.ic_main_myaccount to R.string.on_boarding_region,
            R.drawable.ic_category_item to R.string.on_boarding_shop,
            R.drawable.ic_main_todo to R.string.on_boarding_delivery)

    override fun getLayoutID(): Int {
        return R.layout.activity_on_boarding
    }

    override fun initUI() {
        super.initUI()

        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Inflated with attachToRoot false and then added by hand, because the adapter
                // itself must add the page to the container.
                val page = LayoutInflater.from(container.context).inflate(R.layout.item_on_boarding_page, container, false)
                page.findViewById<ImageView>(R.id.iv_onBoardingImage).setImageResource(pages[position].first)
                page.findViewById<TextView>(R.id.tv_onBoardingTitle).setText(pages[position].second)
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // Removes the same view that instantiateItem returned as the key.
                container.removeView(item as View)
            }
        }
        indicator.setUpWithViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateNextDone()
            }
        })
        // Sets the label for the first page; the listener fires only on later page changes.
        updateNextDone()
    }

    /**
     * With three pages, the last index is 2.
     */
    private fun isLastPage() = pager.currentItem == pages.size - 1

    private fun updateNextDone() {
        btn_nextDone.setText(if (isLastPage()) R.string.done else R.string.next)
    }

    internal fun onNextClicked() {
        if (!isLastPage()) {
            pager.currentItem = pager.currentItem + 1
            return
        }

        // Marked before the screen leaves, so the tour counts as seen even when region selection
        // is skipped.
        Once.markDone("onBoarding")
        // Defaults to true, so start, which puts no extra, goes on to region selection.
        if (intent.getBooleanExtra(KEY_GO_TO_MAIN, true))
            SelectRegionActivity.start(context)
        finish()
    }

    companion object {
        private const val KEY_GO_TO_MAIN = "GO_TO_MAIN"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, OnBoardingActivity::class.java))
        }

        @JvmStatic
        fun startWithoutGoingToMain(context: Context) {
            context.startActivity(Intent(context, OnBoardingActivity::class.java).putExtra(KEY_GO_TO_MAIN, false))
        }
    }
}
