/*
 * Adds a bottom shadow and then a top shadow to a Glide image, using two colors given by the
 * caller. equals also compares both colors. hashCode and the disk cache key use only the key
 * string, so the disk cache tells instances apart by key alone.
 */
package com.ixbetix.generic.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class DoubleShadowTransformation(key: String, private val colorTop: Int, private val colorBottom: Int) :
    BitmapTransformation() {

    private val key = "doubleShadow$key()"

    fun key(): String {
        return key
    }

    private val offset = 3

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmap =
            BitmapEffects.getBottomShadowedBitmap(pool, toTransform, colorBottom, offset)
        val result = BitmapEffects.getTopShadowedBitmap(pool, bitmap, colorTop)
        // Freed only after the top shadow step has read it.
        bitmap?.recycle()

        return result ?: toTransform
    }

    override fun equals(other: Any?): Boolean {
        return (other is DoubleShadowTransformation) && other.key == key &&
            other.colorTop == colorTop && other.colorBottom == colorBottom
    }

    override fun hashCode(): Int {
        return key().hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }
}
