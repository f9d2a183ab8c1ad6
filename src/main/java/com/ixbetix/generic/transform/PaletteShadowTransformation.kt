/*
 * Tints a Glide image with its dominant Palette color at a fixed alpha of 0xcc. It stores the
 * swatch it found in a public field. Every instance equals every other, and all share one constant
 * cache key, so Glide treats them as one transformation.
 */
package com.ixbetix.generic.transform

import android.graphics.Bitmap
import android.graphics.Color
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class PaletteShadowTransformation : BitmapTransformation() {

    var swatch: Palette.Swatch? = null

    companion object {
        private const val KEY = "BiographyPaletteTransformation"
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val palette: Palette = Palette.from(toTransform).maximumColorCount(24).generate()

        swatch = palette.dominantSwatch
        // Only the RGB channels are read below, so the zero alpha of this fallback does not
        // matter.
        val baseColor: Int = swatch?.rgb ?: 0x1d1d1d
        val color: Int =
            Color.argb(0xcc, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))

        val bitmap =
            BitmapEffects.getShadowedBitmap(pool, toTransform, color, color, 2f, 0f, 1f)
       return if (bitmap != null) return bitmap else toTransform
    }

    override fun equals(other: Any?): Boolean {
        return (other is PaletteShadowTransformation)
    }

    override fun hashCode(): Int {
        return KEY.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(KEY.toByteArray())
    }
}
