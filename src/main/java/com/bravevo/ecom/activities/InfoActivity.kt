/*
 * Builds an information screen with two expandable groups of support and policy entries, and sends
 * each tap to the matching screen or page. preInitUI fills sectionList. initUI then wraps that
 * list in an expandable adapter and a header/footer adapter, so sectionList must already be filled
 * when initUI runs. Every InfoItem gets this activity as its click listener, and onInfoItemClicked
 * chooses the action by the numeric id the item was built with. The companion start method
 * launches the screen from any Context.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.BindView
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.common.WebviewActivity
import com.bravevo.ecom.activities.userinfo.UserInfoActivity
import com.bravevo.ecom.adapters.InfoARVAdapter
import com.bravevo.ecom.adapters.InfoHeaderFooterARVAdapterWrapper
import com.bravevo.ecom.db.model.infoexpandablelist.InfoGroupItem
import com.bravevo.ecom.db.model.infoexpandablelist.InfoItem
import com.mbh.hfradapter.ALinearLayoutManager

class InfoActivity : BaseActivity(), InfoItem.InfoItemClickListener {

    @BindView(R.id.rv_infoSections)
    lateinit var rv_infoSections: RecyclerView

    /**
     * Stays null until preInitUI runs, and the !! in preInitUI and initUI depends on that. Groups
     * are shown in the order they are added: support first, then general information.
     */
    private var sectionList: MutableList<InfoGroupItem>? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_info
    }

    override fun preInitUI() {
        super.preInitUI()

        sectionList = ArrayList()

        // Each id given here, such as 6 or 7, must match a branch in onInfoItemClicked. A tapped
        // item whose id has no branch does nothing.
        val supportSection = InfoGroupItem(getString(R.string.support))
        supportSection.addItem(InfoItem(
                6, getString(R.string.contactus), R.drawable.ic_main_contacts_white, this))
        supportSection.addItem(InfoItem(
                7, getString(R.string.rate_us), R.drawable.ic_tick_rounded_corner, this))

        val infoSection = InfoGroupItem(getString(R.string.general_information))
        infoSection.addItem(InfoItem(
                8, getString(R.string.faq), R.drawable.ic_doc, this))
        infoSection.addItem(InfoItem(
                12, getString(R.string.licenses_general_use_conditions), R.drawable.ic_compaign, this))
        infoSection.addItem(InfoItem(
                13, getString(R.string.remotely_sale_licenses), R.drawable.ic_compaign, this))

        // Ids 20 to 24 are added only when the flag is true. Their titles are literal strings
        // rather than resources, and onInfoItemClicked repeats them as page titles, so a change to
        // a title must be made in both places.
        if( com.bravevo.ecom.App.IsOzhanFlavor ){
            infoSection.addItem(InfoItem(
                    20, "KVKK Aydınlatma Metni", R.drawable.ic_compaign, this))
            infoSection.addItem(InfoItem(
                    21, "Örnek Market Bilgi Güvenliği Politikası", R.drawable.ic_compaign, this))
            infoSection.addItem(InfoItem(
                    22, "Web ve Mobil İçin İletişim İzni Alınması", R.drawable.ic_compaign, this))
            infoSection.addItem(InfoItem(
                    23, "Kişisel Verilerin İşlenmesi Rıza Beyanı", R.drawable.ic_compaign, this))
            infoSection.addItem(InfoItem(
                    24, "Gizlilik Koşulları", R.drawable.ic_compaign, this))
        }

        // The order of these two adds sets the order of the groups on screen.
        sectionList!!.add(supportSection)
        sectionList!!.add(infoSection)
    }

    override fun initUI() {
        super.initUI()

        rv_infoSections.layoutManager = ALinearLayoutManager(this)
        rv_infoSections.isNestedScrollingEnabled = false

        val adapter = InfoARVAdapter(sectionList!!)
        // Passing null as the saved state means no group expansion state is restored when the
        // activity is recreated.
        val expandableItemManager = RecyclerViewExpandableItemManager(null)
        val expandableWrappedAdapter = expandableItemManager.createWrappedAdapter(adapter)

        // The adapters are layered as InfoARVAdapter inside the expandable wrapper inside the
        // header/footer wrapper. Only the outermost one is set on the RecyclerView.
        val hfAdp = InfoHeaderFooterARVAdapterWrapper(expandableWrappedAdapter)

        rv_infoSections.adapter = hfAdp

        (rv_infoSections.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The manager is attached only after the RecyclerView already holds the adapter chain
        // built from its wrapped adapter.
        expandableItemManager.attachRecyclerView(rv_infoSections)

        prepareToolbarBackground()
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    // Item ids are the ones assigned in preInitUI
    override fun onInfoItemClicked(item: InfoItem?) {
        // If item is null, item?.id is null, so no branch matches and the tap is ignored.
        when (item?.id) {
            1 -> {

                UserInfoActivity.start(context)

            }
            2 -> {

                CAddressListActivity.start(context)

            }
            6 -> {

                ContactUsActivity.start(context)

            }
            7 -> {

                goToStorePage()

            }
            8 -> {

                // Ids 8, 12, 13, 20 and 24 load their content through the matching mBravevoWS
                // call. Ids 21 to 23 open fixed URLs in WebviewActivity instead.
                showPolicyPage(mBravevoWS.PolicyFaq(), getString(R.string.faq))

            }
            12 -> {

                showPolicyPage(mBravevoWS.policyTermsOfUse(), getString(R.string.licenses_general_use_conditions))

            }
            13 -> {

                showPolicyPage(mBravevoWS.OnlineSellingContract(), getString(R.string.remotely_sale_licenses))

            }
            20 -> {

                showPolicyPage(mBravevoWS.policyPersonalDataProtection(), "KVKK Aydınlatma Metni")

            }
            21 -> {

                WebviewActivity.startWithURL(context, "Örnek Market Bilgi Güvenliği Politikası" , "https://www.shop.example/kvkk.html")

            }
            22 -> {

                WebviewActivity.startWithURL(context, "Web ve Mobil İçin İletişim İzni Alınması" , "https://www.shop.example/iletisim.html")

            }
            23 -> {

                WebviewActivity.startWithURL(context, "Kişisel Verilerin İşlenmesi Rıza Beyanı" , "https://www.shop.example/beyan.html")

            }
            24 -> {

                showPolicyPage(mBravevoWS.PolicyServiceAgreement(), "Gizlilik Koşulları")

            }
        }
    }

    companion object {
        /**
         * context is nullable here, but a null value throws NullPointerException at the !! before
         * any activity is started.
         */
        fun start(context: Context?) {
            val intent = Intent(context, InfoActivity::class.java)
            context!!.startActivity(intent)
        }
    }
}
