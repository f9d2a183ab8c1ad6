/*
 * Draws a multi-stop gradient over a Glide image. colors and points give the stops, and x0, x1, y0
 * and y1 give the placement. equals, hashCode and the disk key all come from the key string alone.
 * So two instances with different colors but the same key count as the same transformation.
 */
package com.ixbetix.generic.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class ComplexGradientTransformation(key: String,
                                    private val colors: IntArray,
                                    private val points: FloatArray,
                                    private val x0: Float,
                                    private val x1: Float,
                                    private val y0: Float,
                                    private val y1: Float) : BitmapTransformation() {

    /**
     * For key poster this becomes genericComplexGradientposter(), because the template inserts key
     * and the parentheses are literal.
     */
    private val key = "genericComplexGradient$key()"

    /**
     * Passes x as both x0 and x1.
     */
    constructor(key: String,
                colors: IntArray,
                points: FloatArray,
                x: Float,
                y0: Float,
                y1: Float) : this(key, colors, points, x, x, y0, y1)

    fun key(): String {
        return key
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val result = BitmapEffects.getComplexShadowedBitmap(pool, toTransform, colors, points, x0, x1, y0, y1)

        return result ?: toTransform
    }

    override fun equals(other: Any?): Boolean {
        return (other is ComplexGradientTransformation) && other.key() == key()
    }

    override fun hashCode(): Int {
        return key().hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }
}
