/*
 * Profile header that shows a wide cover image behind a two-page pager (info and quote) with a
 * circle indicator. setHeader picks a cover URL from the user's last liked movie, or a fixed cover
 * when there is none. It loads that cover with Glide through a palette transformation and then
 * rebuilds the pager. When the bitmap arrives, onResourceReady takes a muted color for the overlay
 * and the quote toolbar. Swiping from page 0 toward page 1 slides the cover left and fades that
 * overlay in over the pager.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.palette.graphics.Palette
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.transform.PaletteGradientTransformation
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.viewpagerindicator.CirclePageIndicator

class ProfileHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener, RequestListener<Bitmap> {

    /**
     * Computed on first use. The layout sizing in init and every scroll offset in onPageScrolled
     * are scaled by it.
     */
    private val screenWidth: Int by lazy {
        getScreenWidth(context)
    }
    private val headerCover: ImageView by bind(R.id.profile_header_cover)
    private val pager: ViewPager by bind(R.id.profile_header_pager)
    private val indicator: CirclePageIndicator by bind(R.id.profile_header_indicator)

    private lateinit var paletteTransformation: PaletteGradientTransformation
    /**
     * Set by the adapter when it creates each page, and null until the pager has instantiated that
     * page.
     */
    var profileInfoView: ProfileInfoView? = null
    var profileQuote: ProfileQuoteView? = null

    private var user: User? = null
    /**
     * Fallback overlay color, used until a palette swatch from the loaded cover replaces it.
     */
    private var mutedColor = Color.parseColor("#191922")
    private var backgroundOverlay: ColorDrawable = ColorDrawable(mutedColor)

    init {
        FrameLayout.inflate(context, R.layout.view_profile_header, this)
        val pagerParams = pager.layoutParams as FrameLayout.LayoutParams
        val coverParams = headerCover.layoutParams as FrameLayout.LayoutParams
        // If device_type is 1 in landscape, or device_type is negative, the cover takes 0.75 of
        // the screen width and the full height. If device_type is 0, or 1 in portrait, the cover
        // is 1.5 times the screen width, leaving room for it to slide while paging.
        if (resources.getInteger(R.integer.device_type) != 0 && (resources.getBoolean(R.bool.is_layout_land)
                        || resources.getInteger(R.integer.device_type) <= 0)) {
            coverParams.width = (screenWidth * 0.75f).toInt()
            coverParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            pagerParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            coverParams.width = (screenWidth * 1.5f).toInt()
        }
        pager.layoutParams = pagerParams
        headerCover.layoutParams = coverParams
        // A limit of 3 covers both pages, so the info and quote views held in the fields are not
        // recreated while swiping.
        pager.offscreenPageLimit = 3
    }

    private inner class ProfilePagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            // The quote page exists only when a user is set. A null user shows just the info page.
            return if (user != null) 2 else 1
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view: ViewGroup
            if (position == 0) {
                view = ProfileInfoView(context)
                view.setUserInfo(user)
                profileInfoView = view
                // Index 0 is the child position inside the container, not the page position.
                container.addView(view, 0)
            } else {
                view = ProfileQuoteView(context)
                view.setQuote(user)
                // Uses whatever color is current. If the palette arrives later, onResourceReady
                // recolors the toolbar.
                view.setToolbarBackground(mutedColor)
                profileQuote = view
                container.addView(view, 0)
            }
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            try {
                container.removeViewAt(position)
            } catch (e: Exception) {
            }

        }
    }

    fun setHeader(user: User?) {
        this.user = user

        // A missing user, a missing last liked movie or an id of 0 all fall through to the fixed
        // cover.
        val movieCoverUrl: String = if ((this.user?.lastMovieLiked?.id ?: 0) != 0) {
            // Prefers the first cover file. Falls back to the movie's image by id when the cover
            // list is null or empty.
            val coverUrl = if (this.user?.lastMovieLiked?.covers != null && this.user?.lastMovieLiked?.covers?.isNotEmpty() as Boolean) {
                IxbetixApi.getInstance().getImageBuilder().getMovieCoverUrl(this.user!!.lastMovieLiked.covers[0].file, 600)
            } else {
                IxbetixApi.getInstance().getImageBuilder().getMovieImageUrl(600, this.user!!.lastMovieLiked.id)
            }
            paletteTransformation = PaletteGradientTransformation("cover_profile_" + coverUrl)
            coverUrl
        } else {
            paletteTransformation = PaletteGradientTransformation("cover_profile_star-wars-episode-vii-le-reveil-de-la-force-226947_572dde6bc9253.jpg")
            IxbetixApi.getInstance().getImageBuilder().getMovieCoverUrl("cover_profile_star-wars-episode-vii-le-reveil-de-la-force-226947_572dde6bc9253.jpg", 600)
        }

        // This view is the listener, so onResourceReady runs with the decoded bitmap. The
        // default_cover drawable is shown on error.
        ImageLoader.with(this)
                .asBitmap()
                .load(movieCoverUrl)
                .transform(paletteTransformation)
                .error(R.drawable.default_cover)
                .listener(this)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(headerCover)

        // A fresh adapter on each call picks up the new user and therefore the new page count.
        pager.adapter = ProfilePagerAdapter()

        indicator.setViewPager(pager)

        // Only moves to page 0 once the pager is attached to the indicator.
        if (indicator.viewPager != null) {
            indicator.setCurrentItem(0)
        }

        // Page-change events reach this view through the indicator.
        indicator.setOnPageChangeListener(this)

        indicator.notifyDataSetChanged()

        indicator.visibility = if (user != null) View.VISIBLE else View.GONE

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Example with screenWidth 1000 and 500 pixels of offset from page 0: overlay alpha
        // becomes 100. The cover shifts left by about 166 pixels, which is a third of half the
        // screen width.
        if (positionOffsetPixels != 0 && position < 1) {
            val offsetAsFloat = (positionOffsetPixels / screenWidth.toFloat())
            val offsetPercent = positionOffsetPixels / (screenWidth * 1.5f)
            backgroundOverlay.alpha = (200 * offsetAsFloat).toInt()
            headerCover.translationX = (-(offsetPercent * (screenWidth * 0.5f)).toInt()).toFloat()
        } else if (position == 0) {
            headerCover.translationX = 0f
            backgroundOverlay.alpha = 0
            profileQuote?.hideActionToolbar()
        }
        // Reassigned on every scroll because onResourceReady may swap in a new drawable carrying
        // the palette color.
        pager.background = backgroundOverlay
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    fun setAlphaCover(alpha: Int) {
        headerCover.imageAlpha = alpha
    }

    fun setProfileInfoViewCallback(callback: ProfileActionListener) {
        // Reaches only pages already instantiated. Pages created later get no callback from this
        // call.
        profileInfoView?.setCallback(callback)
        profileQuote?.setCallback(callback)
    }

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide show the error drawable.
        return false
    }

    override fun onResourceReady(bitmap: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        try {
            val palette = Palette.from(bitmap).maximumColorCount(24).generate()
            // A swatch found by the transformation takes priority. The palette generated here is
            // used only when the transformation has none.
            if (paletteTransformation.swatch != null) {
                mutedColor = paletteTransformation.swatch?.rgb ?: mutedColor
                backgroundOverlay = ColorDrawable(mutedColor)
                profileQuote?.setToolbarBackground(mutedColor)
            } else {
                if (palette.mutedSwatch != null) {
                    mutedColor = palette.mutedSwatch!!.rgb
                    backgroundOverlay = ColorDrawable(mutedColor)
                    profileQuote?.setToolbarBackground(mutedColor)
                }
            }
        } catch (e: Exception) {
        }
        // Returning false leaves Glide to set the bitmap into headerCover.
        return false
    }
}
