/*
 * Lays a two-color gradient over a Glide image, placed by x0, x1, y0 and y1. It returns the input
 * unchanged when BitmapEffects gives no result. equals compares the key and every color and
 * coordinate, while hashCode and the disk cache key rest on the key string alone.
 */
package com.ixbetix.generic.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class GradientTransformation(key: String,
                             private val colorStart: Int,
                             private val colorEnd: Int,
                             private val x0: Float,
                             private val x1: Float,
                             private val y0: Float,
                             private val y1: Float) : BitmapTransformation() {

    /**
     * For key hero this yields genericGradienthero(), because the parentheses come out literally.
     */
    private val key = "genericGradient$key()"

    fun key(): String {
        return key
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val result = BitmapEffects.getShadowedBitmap(pool, toTransform, colorStart, colorEnd, x0, x1, y0, y1)

        return result ?: toTransform
    }

    override fun equals(other: Any?): Boolean {
        return (other is GradientTransformation) && other.key == key &&
                other.colorStart == colorStart && other.colorEnd == colorEnd &&
                other.x0 == x0 && other.x1 == x1 && other.y0 == y0 && other.y1 == y1
    }

    /**
     * Equal instances share a key, so this stays consistent with equals.
     */
    override fun hashCode(): Int {
        return key().hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }
}
