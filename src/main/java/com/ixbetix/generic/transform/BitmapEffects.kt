package com.ixbetix.generic.transform

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.ixbetix.R

/**
 * The drawing behind the image transformations: gradients laid over a bitmap, a blur, and the
 * default avatar. Gradient coordinates are fractions of the bitmap's width and height. Each effect
 * draws into a new bitmap from the pool and leaves its input as it is.
 */
object BitmapEffects {

    /**
     * The default avatar, cut to a circle.
     */
    @JvmStatic
    fun getDefaultRoundedAvatar(resources: Resources): Drawable {
        val avatar = RoundedBitmapDrawableFactory.create(resources, BitmapFactory.decodeResource(resources, R.drawable.default_avatar))
        avatar.isCircular = true
        return avatar
    }

    fun getShadowedBitmap(pool: BitmapPool, bitmap: Bitmap?, colorStart: Int, colorEnd: Int,
                          x0: Float, x1: Float, y0: Float, y1: Float): Bitmap? =
        getComplexShadowedBitmap(pool, bitmap, intArrayOf(colorStart, colorEnd), null, x0, x1, y0, y1)

    /**
     * A gradient along x, from y0 to y1.
     */
    fun getShadowedBitmap(pool: BitmapPool, bitmap: Bitmap?, colorStart: Int, colorEnd: Int,
                          x: Float, y0: Float, y1: Float): Bitmap? =
        getShadowedBitmap(pool, bitmap, colorStart, colorEnd, x, x, y0, y1)

    /**
     * colors at the given stops (null spreads them evenly), from (x0, y0) to (x1, y1).
     */
    fun getComplexShadowedBitmap(pool: BitmapPool, bitmap: Bitmap?, colors: IntArray, points: FloatArray?,
                                 x0: Float, x1: Float, y0: Float, y1: Float): Bitmap? {
        bitmap ?: return null
        val width = bitmap.width.toFloat()
        val height = bitmap.height.toFloat()
        return drawGradient(pool, bitmap, LinearGradient(x0 * width, y0 * height, x1 * width, y1 * height,
            colors, points, Shader.TileMode.CLAMP))
    }

    /**
     * Fades to colorBottom over the bottom 1/offset of the bitmap.
     */
    fun getBottomShadowedBitmap(pool: BitmapPool, bitmap: Bitmap?, colorBottom: Int, offset: Int): Bitmap? =
        getShadowedBitmap(pool, bitmap, Color.TRANSPARENT, colorBottom, 0.5f, 1f - 1f / offset, 1f)

    /**
     * Fades from colorTop over the top third of the bitmap.
     */
    fun getTopShadowedBitmap(pool: BitmapPool, bitmap: Bitmap?, colorTop: Int): Bitmap? =
        getShadowedBitmap(pool, bitmap, colorTop, Color.TRANSPARENT, 0.5f, 0f, 1f / 3)

    /**
     * Scales the bitmap down by sampling, then box-blurs it with the radius, in pixels of the
     * smaller bitmap. The result keeps the smaller size.
     */
    fun getBlurredBitmap(context: Context, pool: BitmapPool, bitmap: Bitmap?, radius: Int, sampling: Int): Bitmap? {
        bitmap ?: return null
        val width = Math.max(1, bitmap.width / sampling)
        val height = Math.max(1, bitmap.height / sampling)
        val scaled = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(scaled)
        canvas.scale(1f / sampling, 1f / sampling)
        canvas.drawBitmap(bitmap, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))

        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        boxBlur(pixels, width, height, radius, true)
        boxBlur(pixels, width, height, radius, false)
        scaled.setPixels(pixels, 0, width, 0, 0, width, height)
        return scaled
    }

    private fun drawGradient(pool: BitmapPool, bitmap: Bitmap, shader: Shader): Bitmap {
        val result = pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val paint = Paint()
        paint.shader = shader
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
        return result
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, each channel averaged over
     * 2 * radius + 1 pixels, the edges clamped.
     */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        for (l in 0 until lines) {
            for (i in 0 until length) {
                line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            }
            for (i in 0 until length) {
                var a = 0
                var r = 0
                var g = 0
                var b = 0
                for (k in -radius..radius) {
                    val c = line[Math.min(length - 1, Math.max(0, i + k))]
                    a += Color.alpha(c)
                    r += Color.red(c)
                    g += Color.green(c)
                    b += Color.blue(c)
                }
                val n = 2 * radius + 1
                pixels[if (horizontal) l * width + i else i * width + l] = Color.argb(a / n, r / n, g / n, b / n)
            }
        }
    }
}
