/*
 * Lays a two-color gradient over a Glide image and then clips the result to a rounded rectangle
 * inset by margin. The gradient bitmap becomes a clamped shader on a paint. One drawRoundRect on a
 * new pooled bitmap of the same size copies it through the rounded shape. key() combines the
 * caller key with radius and margin, and equals also compares the colors and coordinates.
 */
package com.ixbetix.generic.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundedGradientTransformation(key: String,
                                    private val colorStart: Int,
                                    private val colorEnd: Int,
                                    private val x: Float,
                                    private val y0: Float,
                                    private val y1: Float,
                                    private val radius: Int,
                                    private val margin: Int) : BitmapTransformation() {

    /**
     * For key card with radius 12 and margin 4, key() returns
     * roundedgenericGradientcard()(radius=12, margin=4).
     */
    private val mKey = "genericGradient$key()"

    fun key(): String {
        return "rounded$mKey(radius=$radius, margin=$margin)"
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmapShadow = BitmapEffects.getShadowedBitmap(pool, toTransform, colorStart, colorEnd, x, y0, y1)

        if (bitmapShadow != null) {
            val paint = Paint()
            paint.isAntiAlias = true
            // The shader is not translated, so pixels map one to one and the margin crops the
            // edges instead of scaling them. For example, 300 by 200 with margin 8 keeps (8,8) to
            // (292,192).
            paint.shader = BitmapShader(bitmapShadow, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

            val bitmap = pool[bitmapShadow.width, bitmapShadow.height, Bitmap.Config.ARGB_8888]
            val canvas = Canvas(bitmap)
            val rectF = RectF(margin.toFloat(), margin.toFloat(), (bitmapShadow.width - margin).toFloat(), (bitmapShadow.height - margin).toFloat())
            canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)

            // Recycled only after drawRoundRect has read it through the shader.
            bitmapShadow.recycle()

            return bitmap
        } else {
            return toTransform
        }
    }

    override fun equals(other: Any?): Boolean {
        return (other is RoundedGradientTransformation) && other.key() == key() &&
                other.colorStart == colorStart && other.colorEnd == colorEnd &&
                other.x == x && other.y0 == y0 && other.y1 == y1
    }

    override fun hashCode(): Int {
        return key().hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }
}
