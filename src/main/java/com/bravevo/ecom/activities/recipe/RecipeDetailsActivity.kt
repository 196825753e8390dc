/*
 * Displays a recipe passed in as Gson JSON. initData fills the views from that copy at once, then
 * requests the same recipe by id through SingleMealRecipe. On success it fills the views again;
 * otherwise it shows the result's messages through checkForErrWarMes. The toolbar cart badge is
 * set from GlobalCart in initUI and kept current by EBCartMessage events while the activity is
 * started.
 */
package com.bravevo.ecom.activities.recipe

import android.content.Context
import android.content.Intent

import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.Recipe
import com.bravevo.ecom.ui.extension.setHtml
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_recipe_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * One recipe: shown at once from the list's copy, then filled again from the server's.
 */
class RecipeDetailsActivity : BaseActivity() {

    companion object {
        private const val KEY_RECIPE = "recipe"

        fun start(context: Context, recipe: Recipe) {
            context.startActivity(Intent(context, RecipeDetailsActivity::class.java).putExtra(KEY_RECIPE, Gson().toJson(recipe)))
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_recipe_details

    override fun initUI() {
        super.initUI()
        setSupportActionBar(toolbar_recipe_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_recipe_details.setNavigationOnClickListener { finish() }
        badge_cartItems.setNumber(GlobalCart.getInstance().cartProductsNumber)
        prepareToolbarBackground()
    }

    override fun initData() {
        super.initData()
        // A missing extra makes Gson return null. The method then stops, and no request is made.
        val recipe = Gson().fromJson(intent.getStringExtra(KEY_RECIPE), Recipe::class.java) ?: return
        fillRecipe(recipe)
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.SingleMealRecipe(recipe.id ?: ""))
                        .subscribe({ result ->
                            if (result.isSuccess && result.data != null) fillRecipe(result.data!!) else checkForErrWarMes(result)
                        }, {
                            // A network error is only logged, and the copy shown from the intent
                            // stays on screen.
                            Timber.e(it)
                        })
        )
    }

    private fun fillRecipe(recipe: Recipe) {
        tv_toolbarTitle.text = recipe.title
        tv_recipeTitle.text = recipe.title
        // A missing time shows as 0. The number is followed directly by the minute string with no
        // space, so 25 becomes "25" plus that string.
        tv_recipeTime.text = "${recipe.preparationTime ?: 0}${getString(R.string.minute)}"
        tv_recipeDescription.setHtml(recipe.description ?: "")
        ImageLoader.loadImage(context, iv_recipeImage, recipe.image, R.drawable.ic_category_item)
    }

    override fun onStart() {
        super.onStart()
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        // The count is read from GlobalCart, not from the event.
        badge_cartItems.setNumber(GlobalCart.getInstance().cartProductsNumber)
    }
}
