/*
 * Shows a celebrity's HTML biography under a cover photo, with a toolbar and status bar that start
 * fully transparent and fade in as the user scrolls. The celebrity and photo URL arrive as intent
 * extras built by createBiographyIntent. When the photo loads, a palette colour from it is applied
 * to the toolbar background and the status bar tint. Each scroll event then maps the offset to a
 * single ratio that drives the toolbar background alpha, the status bar alpha and the title alpha
 * together. Entry slides in from the right, and both the up button and back slide out again.
 */
package com.ixbetix.person.ui

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.transform.PaletteShadowTransformation
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.getActionBarHeight
import com.readystatesoftware.systembartint.SystemBarTintManager
import kotlin.math.absoluteValue

class BiographyActivity : GenericActionBarActivity(), NestedScrollView.OnScrollChangeListener {
    private val toolbarHeight by lazy { getActionBarHeight(this) }
    /**
     * Mutated so alpha changes stay on this toolbar's drawable instead of touching state shared
     * with other drawables from the same resource.
     */
    private val toolbarBackground by lazy { toolbar.background.mutate() }
    /**
     * A single span instance is reused on every scroll, with its alpha updated in place before
     * each new title is built.
     */
    private val alphaNameSpan by lazy { AlphaForegroundColorSpan(-1) }
    private val systemBarTintManager by lazy { SystemBarTintManager(this) }

    private lateinit var celebrity: Celebrity

    private val toolbar: Toolbar by bind(R.id.toolbar)
    private val bio: TextView by bind(R.id.bio)
    private val cover: ImageView by bind(R.id.bio_cover)
    private val scrollView: NestedScrollView by bind(R.id.bio_scrollview)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_biography)

        // The title stays empty until the first scroll event sets the name through the fading
        // span.
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_home_up)
        setSupportActionBar(toolbar)

        toolbar.applySystemWindowInsetTopToMargins()

        systemBarTintManager.setStatusBarTintEnabled(true)
        systemBarTintManager.setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme))
        // Both bars start fully transparent over the cover: ratio 0 gives alpha 0.
        systemBarTintManager.setStatusBarAlpha(0f)
        updateActionBarTransparency(0f)

        celebrity = intent.getParcelableExtra(EXTRA_CELEBRITY)
        // A missing URL falls back to a fixed string, so the loader always receives a non-null
        // model.
        val photo = intent?.getStringExtra(EXTRA_PHOTO_URL) ?: "no::image"

        // Enables CHANGING, which a default LayoutTransition leaves off, so size changes of the
        // scroll view's children animate.
        scrollView.layoutTransition = LayoutTransition()
        scrollView.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        bio.text = HtmlCompat.fromHtml(celebrity.biography, 0, null, null)

        // Kept in a local so the listener can read the swatch the transformation computed while
        // processing the bitmap.
        val transformation = PaletteShadowTransformation()
        ImageLoader.with(this)
                .asBitmap()
                .load(photo)
                .transform(CenterCrop(), transformation)
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover)
                .transition(BitmapTransitionOptions.withCrossFade())
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        try {
                            // The transformation's swatch is preferred. Otherwise a palette is
                            // generated from the loaded bitmap. In both branches the alpha is
                            // reset to 0 afterwards, so the freshly coloured toolbar stays
                            // invisible until the user scrolls.
                            if (transformation.swatch != null) {
                                val swatch = transformation.swatch
                                val color = swatch?.rgb ?: 0x1d1d1d
                                toolbar.setBackgroundColor(color)
                                systemBarTintManager.setStatusBarTintColor(color)
                                updateActionBarTransparency(0f)
                            } else {
                                // No swatch from the transformation: generate one from the loaded bitmap
                                Palette.from(resource)
                                        .maximumColorCount(24)
                                        .generate()
                                        .let {
                                            it.dominantSwatch?.let { swatch ->
                                                toolbar.setBackgroundColor(swatch.rgb);
                                                systemBarTintManager.setStatusBarTintColor(swatch.rgb)
                                                updateActionBarTransparency(0f)
                                            }
                                        }
                            }
                        } catch (e: Throwable) {
                        }
                        // Returning false lets Glide go on to set the bitmap on the ImageView with
                        // the cross-fade.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide show the error drawable.
                        return false
                    }
                }).into(cover)

        scrollView.setOnScrollChangeListener(this)

        (application as IxbetixApp).trackScreen("/personnes/" + celebrity.id + "/biographie")

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            return consume {
                // The slide-out animation is applied after finishing to mirror the slide-in from
                // onCreate.
                supportFinishAfterTransition()
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The ratio reaches 1 after one toolbar height of scrolling. With a 56-pixel toolbar,
        // scrollY 28 gives 0.5, which becomes toolbar alpha 127. Any offset of 56 or more is
        // clamped to 1.
        val ratio = Math.min(scrollY.absoluteValue / toolbarHeight.toFloat(), 1f)
        updateActionBarTransparency(ratio)
        systemBarTintManager.setStatusBarAlpha(ratio)
        updateAlphaTitle(ratio)
    }

    private fun updateActionBarTransparency(scrollRatio: Float) {
        // Maps the 0..1 ratio onto the drawable's 0..255 alpha range, truncating: 0.5 gives 127
        // and 1 gives 255.
        val newAlpha = (scrollRatio * 255).toInt()
        toolbarBackground.alpha = newAlpha
    }

    private fun updateAlphaTitle(scrollRatio: Float) {
        alphaNameSpan.setAlpha(scrollRatio)
        // The whole name is rebuilt and re-assigned on every scroll, so the toolbar shows the
        // span's new alpha.
        val alphaTitle = SpannableString(celebrity.name)
        alphaTitle.setSpan(alphaNameSpan, 0, alphaTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar.title = alphaTitle
    }

    companion object {
        private const val EXTRA_CELEBRITY = "celebrity"
        private const val EXTRA_PHOTO_URL = "photo_url"

        /**
         * The cast selects the Parcelable overload of putExtra, matching the getParcelableExtra
         * read in onCreate.
         */
        fun createBiographyIntent(context: Context, celebrity: Celebrity, photoUrl: String): Intent {
            return Intent(context, BiographyActivity::class.java)
                    .putExtra(EXTRA_CELEBRITY, celebrity as Parcelable)
                    .putExtra(EXTRA_PHOTO_URL, photoUrl)
        }
    }
}
