/*
 * Finds the dominant color of a Glide image with Palette and lays a gradient of that color over
 * the image, from transparent through half alpha to full. The swatch field is overwritten on each
 * transform, so it holds the swatch of the most recent image. Cache identity is the key string
 * alone.
 */
package com.ixbetix.generic.transform

import android.graphics.Bitmap
import android.graphics.Color
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class PaletteGradientTransformation(private val key: String) : BitmapTransformation() {

    var swatch: Palette.Swatch? = null

    fun key(): String {
        return key
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val palette: Palette = Palette.from(toTransform).maximumColorCount(24).generate()

        swatch = palette.dominantSwatch
        // The swatch is null when Palette finds no dominant swatch, and the fixed fallback color
        // is then used.
        val color: Int = swatch?.rgb ?: 0xff1d1d1d.toInt()
        // These use the same RGB, with alpha 0x80 here and 0x00 below, for the stops at 0.5 and 0.
        // The full color sits at 1.
        val colorAlpha =
            Color.argb(0x80, Color.red(color), Color.green(color), Color.blue(color))

        val colorTransparent =
            Color.argb(0x00, Color.red(color), Color.green(color), Color.blue(color))

        val result = BitmapEffects.getComplexShadowedBitmap(
            pool,
            toTransform,
            intArrayOf(
                colorTransparent,
                colorAlpha,
                color
            ),
            floatArrayOf(0f, .5f, 1f),
            0.5f,
            0.5f,
            0.2f,
            0.92f
        )


        return result ?: toTransform
    }

    override fun equals(other: Any?): Boolean {
        return (other is PaletteGradientTransformation && other.key() == key())
    }

    override fun hashCode(): Int {
        return key().hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }
}
