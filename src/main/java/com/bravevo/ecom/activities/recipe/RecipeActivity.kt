/*
 * Shows recipes fetched from the web service: the first goes into a parallax header and the rest
 * into a vertical RecyclerView, and tapping either opens RecipeDetailsActivity. preInitUI sets the
 * toolbar, initUI builds the adapter with its header, and initData subscribes to the MealRecipes
 * call whose success result fills both. fillRecipes and the click listener reach recipesAdapter
 * through !!, so the adapter must exist before a result arrives or an item is tapped. A result
 * with no data or a failed flag closes the screen with a toast, while a stream error only logs and
 * toasts.
 */
package com.bravevo.ecom.activities.recipe

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.adapters.RecipeNewAdapter
import com.bravevo.ecom.db.model.Recipe
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter

import kotlinx.android.synthetic.main.activity_recipe_new.*
import kotlinx.android.synthetic.main.header_recipe.*

import timber.log.Timber

class RecipeActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RecipeActivity::class.java))
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_recipe_new

    private var recipesAdapter: RecipeNewAdapter? = null

    override fun preInitUI() {
        super.preInitUI()
        setSupportActionBar(toolbar_recipe_new)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        tv_toolbarTitle.setText(R.string.title_activity_recipe_main)
    }

    override fun initData() {
        super.initData()
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.MealRecipes())
                        .subscribe({ result ->
                            if (result.isSuccess && result.data.isNotEmpty()) {
                                // toMutableList gives fillRecipes a list it can take the header
                                // recipe out of; for example, 5 recipes become 1 header and 4 list
                                // items.
                                fillRecipes(result.data.toMutableList())
                            } else {
                                toast("Yemek tarifimiz bulunmamaktadır.")
                                // Closing here means the screen is never left showing an empty
                                // list.
                                finish()
                            }
                        }, {
                            Timber.e(it)
                            toast(R.string.error)
                        })
        )
    }

    override fun initUI() {
        super.initUI()
        rv_otherRecipes.isNestedScrollingEnabled = false
        rv_otherRecipes.apply {
            setDrawingCacheEnabled(true)
            drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        }
        rv_otherRecipes.layoutManager = ALinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The RecyclerView is passed as parent only for layout params and the view is not attached
        // (false); the adapter adds it as the header instead.
        val headerView: View = layoutInflater.inflate(R.layout.header_recipe, rv_otherRecipes, false)
        recipesAdapter = RecipeNewAdapter()
        recipesAdapter!!.addHeader(headerView)
        recipesAdapter!!.setParallaxHeader(true)
        rv_otherRecipes.adapter = recipesAdapter
        recipesAdapter!!.setOnItemClickedListener(object : HFRAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                RecipeDetailsActivity.start(
                    context,
                    recipesAdapter!!.getItem(position)
                )
            }
        })
        prepareToolbarBackground()
    }

    // The first recipe is shown in the header as today's recipe, the rest go to the list
    private fun fillRecipes(recipes: MutableList<Recipe>) {
        if (recipes.size > 0) {
            // removeAt(0) takes the header recipe out so it is not listed twice, and the size
            // check keeps an empty list from throwing IndexOutOfBoundsException.
            val todayRecipe = recipes.removeAt(0)
            fillTodayRecipe(todayRecipe)
        }
        recipesAdapter!!.setAll(recipes)
    }

    private fun fillTodayRecipe(todayRecipe: Recipe) {
        ImageLoader.loadImage(context, iv_firstRecipe, todayRecipe.image, R.drawable.ic_category_item)
        tv_firstRecipeName.setText(todayRecipe.title)
        // The number and the unit string are joined with no space between them, for example 30
        // followed by the minute string.
        tv_headerTime.text = "${todayRecipe.preparationTime}${getString(R.string.minute)}"

        iv_firstRecipe.setOnClickListener { RecipeDetailsActivity.start(context, todayRecipe) }
    }

}
