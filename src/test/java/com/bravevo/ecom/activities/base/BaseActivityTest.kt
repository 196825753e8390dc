/*
 * Tests behaviour that BaseActivity subclasses inherit, through a minimal `TestActivity` whose
 * layout is a progress view. It covers the result dialog built by `checkForErrWarMes`, the login
 * prompt, and which screen each magic-link type opens. Each check reads the latest dialog or the
 * intent started after a single call.
 */
package com.bravevo.ecom.activities.base

import android.app.Dialog
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.db.model.responses.RestResult
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @get:Rule
    val support = TestSupport()

    /**
     * Supplies only the layout id that BaseActivity asks for.
     */
    class TestActivity : BaseActivity() {
        override fun getLayoutID() = R.layout.progress_view
    }

    /**
     * JUnit creates a new test object for each test method, so every test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog
    private fun text(d: Dialog, id: Int) = d.findViewById<TextView>(id).text.toString()
    private fun result(json: String) = Gson().fromJson(json, RestResult::class.java)

    @Test
    fun dialogShowsErrorsBeforeWarningsBeforeMessages() {
        // Errors take precedence: the title is "X" and the message is each error followed by a
        // newline, while the warnings are ignored.
        activity.checkForErrWarMes(result("{\"isSuccess\":false,\"errors\":[\"e\"],\"warnings\":[\"w\"]}"))
        assertEquals("X", text(dialog(), R.id.md_text_title))
        assertEquals("e\n", text(dialog(), R.id.md_text_message))

        // With no errors, the warnings are shown under "!", one per line, and the messages are not
        // shown.
        activity.checkForErrWarMes(result("{\"isSuccess\":true,\"errors\":[],\"warnings\":[\"w1\",\"w2\"],\"messages\":[\"m\"]}"))
        assertEquals("!", text(dialog(), R.id.md_text_title))
        assertEquals("w1\nw2\n", text(dialog(), R.id.md_text_message))

        // When only messages are present, the title is a check mark.
        activity.checkForErrWarMes(result("{\"isSuccess\":true,\"messages\":[\"m\"]}"))
        assertEquals("\u2714", text(dialog(), R.id.md_text_title))
    }

    @Test
    fun loginDialogLeadsToTheLoginScreen() {
        activity.showNeedToLoginDialog()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("com.bravevo.ecom.activities.userinfo.LoginActivity",
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun magicLinkOpensTheScreenItsTypeNames() {
        // Maps each link type to its screen under the activities package; "promotion" and
        // "campaign" share one screen.
        val screens = mapOf(
            "promotion" to "promotion.PromotionDetailsActivity", "campaign" to "promotion.PromotionDetailsActivity",
            "gift" to "lylty.gifts.GiftActivity", "lottery" to "lylty.lottery.LotteryActivity",
            "video" to "common.VideoPlayerActivity", "web" to "common.WebviewActivity", "threed" to "threed.ThreeDActivity")
        for ((type, screen) in screens) {
            activity.processMagicLinkClick(MagicLink(type, "x1"))
            // The type is the assertion message, so a failure names the type that broke.
            assertEquals(type, "com.bravevo.ecom.activities.$screen",
                shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
