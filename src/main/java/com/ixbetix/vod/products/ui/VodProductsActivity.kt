package com.ixbetix.vod.products.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.api.models.vod.VodProduct
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.bind
import com.ixbetix.vod.products.presenter.VodProductsListView
import com.ixbetix.vod.products.presenter.VodProductsPresenter

/**
 * Every offer of a movie, show, season or episode, with one filter per type, quality and language
 * found among them. A tapped offer opens the provider's app link, or its web address.
 */
class VodProductsActivity : GenericActionBarActivity(), VodProductsListView, VodFilterView.FilterClickListener,
    VodProductAdapter.OnVodProductLinkListener {

    private val toolbar: Toolbar by bind(R.id.toolbar)
    private val filtersContainer: LinearLayout by bind(R.id.vod_products_filters)
    private val productsContainer: LinearLayout by bind(R.id.vod_products_list)
    private val loading: View by bind(R.id.list_loading)
    private val emptyText: TextView by bind(R.id.empty_text)

    private val presenter by lazy { VodProductsPresenter(ixbetixApi) }
    private val vodObject: Parcelable by lazy { intent.getParcelableExtra<Parcelable>(EXTRA_VOD_OBJECT)!! }
    private var products: List<VodProduct> = emptyList()
    /**
     * The filter names ticked in each group. A group with none ticked lets every offer through.
     */
    private val selectedFilters = mutableMapOf<Int, MutableSet<String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.anim_slide_right_in, android.R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_products)
        toolbar.title = getString(if (vodObject is Movie) R.string.watch_this_movie else R.string.watch_this_tvshow)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        presenter.attach(this)
        when (val obj = vodObject) {
            is Movie -> presenter.loadVodProducts(obj)
            is TvShow -> presenter.loadVodProducts(obj)
            is Season -> presenter.loadVodProducts(obj)
            is Episode -> presenter.loadVodProducts(obj)
        }
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onVodProductsLoaded(vodList: VodList) {
        loading.visibility = View.GONE
        products = vodList.products
        // Each name is counted once per offer carrying it, e.g. three HD offers give "HD 3".
        val names = products.flatMap { filterNames(it) }
        names.distinct().forEach { name ->
            filtersContainer.addView(VodFilterView(this).apply {
                setFilter(name, names.count { it == name })
                setCallback(this@VodProductsActivity)
            })
        }
        showProducts()
    }

    override fun onFailedLoadingVodProducts(code: Int) {
        loading.visibility = View.GONE
        emptyText.visibility = View.VISIBLE
        emptyText.setText(if (code in 200..299) R.string.list_no_vod_medias else R.string.list_error)
    }

    override fun onFilterClicked(filterName: String, checkedGroup: Int, isSelected: Boolean) {
        val group = selectedFilters.getOrPut(checkedGroup) { mutableSetOf() }
        if (isSelected) group.add(filterName) else group.remove(filterName)
        showProducts()
    }

    override fun onOpenVodProductLink(vodProduct: VodProduct, vodObject: Parcelable) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(vodProduct.androidUrl)))
        } catch (e: ActivityNotFoundException) {
            // Without an app for the link, the provider's web page is opened instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(vodProduct.webUrl)))
        }
    }

    override fun onAPIError(error: String) {
    }

    /**
     * The names VodFilterView groups by: buy or rent for the type, then the quality and languages.
     */
    private fun filterNames(product: VodProduct): List<String> {
        val type = when (product.type) {
            VodProduct.TYPE_EST -> getString(R.string.est_product)
            VodProduct.TYPE_TVOD -> getString(R.string.location_product)
            else -> null
        }
        return listOfNotNull(type, product.quality) + (product.languages ?: emptyList())
    }

    private fun showProducts() {
        productsContainer.removeAllViews()
        products.filter { product -> selectedFilters.values.all { it.isEmpty() || filterNames(product).any { name -> name in it } } }
            .forEach { product ->
                productsContainer.addView(VodProductView(this).apply {
                    setVodProduct(product, vodObject)
                    // As in VodProductAdapter, only offers with an Android link can be opened.
                    setOnClickListener { if (!product.androidUrl.isNullOrBlank()) onOpenVodProductLink(product, vodObject) }
                })
            }
        // A filter that leaves no offer says so; the words go once an offer shows again.
        emptyText.setText(R.string.list_no_vod_filtered)
        emptyText.visibility = if (productsContainer.childCount == 0) View.VISIBLE else View.GONE
    }

    companion object {
        private const val EXTRA_VOD_OBJECT = "vod_object"

        /**
         * vodObject is the Movie, TvShow, Season or Episode whose offers are listed.
         */
        @JvmStatic
        fun newIntent(context: Context, vodObject: Parcelable): Intent =
            Intent(context, VodProductsActivity::class.java).putExtra(EXTRA_VOD_OBJECT, vodObject)
    }
}
