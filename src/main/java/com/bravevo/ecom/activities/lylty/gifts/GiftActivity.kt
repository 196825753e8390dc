/*
 * Loads the user's loyalty gifts and shows them in a tabbed pager, with one tab per tag. loadGifts
 * fetches the list, fillHashMap groups it into giftTagMap, and reloadGifts builds a fresh
 * GiftTabAdapter over that map and binds the pager and tab strip to it. Which toolbar is used
 * depends on Constants.SHOW_LOYALTY_IN_MENU. A successful useGift call triggers loadGifts again,
 * so the tabs are rebuilt from the server's current list.
 */
package com.bravevo.ecom.activities.lylty.gifts

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.lylty.base.BaseLoyaltyActivity
import com.bravevo.ecom.db.model.lylty.Gift
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.RxUtils
import com.ogaclejapan.smarttablayout.SmartTabLayout

class GiftActivity : BaseLoyaltyActivity() {

    /**
     * The last list returned by the service; it is replaced on every successful load.
     */
    private var gifts: List<Gift> = listOf()
    private lateinit var giftTabAdapter: GiftTabAdapter
    /**
     * Maps a tag to the gifts carrying it. It is a HashMap, so tab order follows hash order rather
     * than the order in which tags were seen.
     */
    private var giftTagMap = hashMapOf<String, ArrayList<Gift>>()

    override fun getLayoutID(): Int {
        return R.layout.activity_gift
    }

    override fun initUI() {
        super.initUI()

        // In menu mode, the plain toolbar is hidden and a custom back row and QR icon are wired
        // up. Otherwise the plain toolbar gets the standard up arrow and the menu toolbar is
        // hidden.
        if (Constants.SHOW_LOYALTY_IN_MENU) {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbarGift_showLoyaltyInMenu))

            findViewById<Toolbar>(R.id.toolbarGift).setHidden(true)
            findViewById<LinearLayout>(R.id.ll_loyalty_toolbar_back).setOnClickListener {
                onBackPressed()
            }
            findViewById<ImageView>(R.id.iv_getCode).setOnClickListener {
                showQrCodeDialog()
            }
        } else {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbarGift))

            findViewById<Toolbar>(R.id.toolbarGift_showLoyaltyInMenu).setHidden(true)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

    override fun initData() {
        super.initData()
        loadGifts()
    }

    /**
     * A new adapter is made on every reload, so the tabs always reflect the current giftTagMap.
     */
    private fun reloadGifts(selectedTag: String = "") {
        giftTabAdapter =
            GiftTabAdapter(
                giftTagMap,
                supportFragmentManager
            )
        findViewById<ViewPager>(R.id.viewPager).adapter = giftTabAdapter
        if (selectedTag.isNotEmpty()) {
            // The adapter walks the keys of the same map, so a key's index here is also its tab
            // position. A tag that is no longer present leaves the current item unchanged.
            val index = giftTagMap.keys.indexOf(selectedTag)
            if (index >= 0) {
                findViewById<ViewPager>(R.id.viewPager).currentItem = index
            }
        }
        // The tab strip is bound last, so it reads titles from the new adapter.
        findViewById<SmartTabLayout>(R.id.viewPagerTab).setViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    fun loadGifts(selectedTag: String = "") {
        showLoadingHUD()
        addDisposable(
            RxUtils.androidDefaults(
                mBravevoWS.gifts()
            ).subscribe(
                {
                    hideLoadingHUD()

                    if (it.isSuccess) {
                        // A null data field is treated as an empty list, so fillHashMap still runs
                        // and clears the old tags.
                        this.gifts = it.data ?: emptyList()
                        fillHashMap()

                        // The empty card is shown only in menu mode or Yunus mode. In other modes
                        // an empty list still rebuilds the pager, which then has zero tabs.
                        if (gifts.isEmpty() && (Constants.SHOW_LOYALTY_IN_MENU || Constants.IS_LOYALTY_YUNUS)) {
                            findViewById<CardView>(R.id.cv_item_empty).visibility = View.VISIBLE
                        } else {
                            findViewById<CardView>(R.id.cv_item_empty).visibility = View.GONE
                            reloadGifts(selectedTag)
                        }
                    }

                    // Runs whether or not the call succeeded, so the server's messages are shown
                    // either way. A transport error only hides the HUD.
                    checkForErrWarMes(it)
                }
            ) {
                hideLoadingHUD()
            }
        )
    }

    private fun fillHashMap() {
        // Rebuilds the map from scratch. For example, tags "a|b" put the gift under both "a" and
        // "b", so it shows in two tabs.
        giftTagMap = hashMapOf()
        gifts.forEach { gift ->
            gift.tags?.split("|")?.forEach { tag ->
                if (!giftTagMap.containsKey(tag)) {
                    giftTagMap[tag] = arrayListOf<Gift>()
                }

                giftTagMap[tag]?.add(gift)
            }

            // Gifts with null or empty tags are put under the fixed "diğer" key.
            if (gift.tags.isNullOrEmpty()) {
                if (!giftTagMap.containsKey("diğer")) {
                    giftTagMap["diğer"] = arrayListOf()
                }

                giftTagMap["diğer"]?.add(gift)
            }
        }
    }

    /**
     * Returns the map's own list for the tag, not a copy. An unknown tag gives an empty list.
     */
    fun getGiftsForTag(tag: String): List<Gift> {
        return if (giftTagMap.containsKey(tag)) (giftTagMap[tag] ?: emptyList())
        else emptyList<Gift>()
    }

    private fun useGift(gift: Gift) {
        showLoadingHUD()
        addDisposable(
            RxUtils.androidDefaults(
                mBravevoWS.consumeGift(gift.id ?: "")
            ).subscribe(
                {
                    hideLoadingHUD()

                    if (it.isSuccess) {
                        // Reloads without a selected tag, so the pager is not moved to any
                        // particular tab.
                        loadGifts()

                        // The response data is appended to messages so that checkForErrWarMes
                        // displays it together with the other messages.
                        it.messages.add(it.data)
                        checkForErrWarMes(it)
                    } else {
                        checkForErrWarMes(it)
                    }
                }
            ) {
                hideLoadingHUD()
            }
        )
    }

    /**
     * One fragment is created per tag at construction. Titles and pages follow the same key order.
     * Only the current page's fragment is resumed. A page's id comes from its tag, so after a
     * reload the fragment manager hands back a tag's own fragment, not the one at that position.
     */
    class GiftTabAdapter(giftsMap: Map<String, List<Gift>>, fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The two lists are filled in the same loop, so index i of each refers to the same tag.
         */
        private val mFragmentList = ArrayList<GiftTabFragment>()
        private val mFragmentTitleList = ArrayList<String>()

        init {
            for (tag in giftsMap.keys) {
                mFragmentTitleList.add(tag)
                mFragmentList.add(GiftTabFragment.newInstance(tag))
            }
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }

        override fun getItemId(position: Int): Long = mFragmentTitleList[position].hashCode().toLong()


        override fun getCount(): Int = mFragmentList.size
    }

    companion object {

        @JvmStatic
        fun start(context: Context?) {
            // Does nothing when context is null.
            context?.startActivity(Intent(context, GiftActivity::class.java))
        }

    }

}
