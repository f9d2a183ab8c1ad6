/*
 * Blurs a Glide image and then lays a fixed gradient over it. transform runs the bitmap through
 * BitmapEffects twice, blur first and gradient second, and frees the blurred bitmap in between.
 * Cache identity comes only from radius and sampling, through key().
 */
package com.ixbetix.generic.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BlurTransformation(
    private val context: Context,
    private val radius: Int,
    private val sampling: Int
) : BitmapTransformation() {

    fun key(): String {
        return "BlurTransformation(radius=$radius, sampling=$sampling)"
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        val applicationContext = context.applicationContext
        val blurredBitmap = BitmapEffects.getBlurredBitmap(
            applicationContext,
            pool,
            toTransform,
            radius,
            sampling
        )
        // The fixed colors and four floats here are not part of key(), so changing them leaves old
        // cached results valid under the same key.
        val result = BitmapEffects.getShadowedBitmap(
            pool,
            blurredBitmap,
            Color.parseColor("#14141a"),
            Color.parseColor("#6614141a"),
            0.5f,
            0.5f,
            1f,
            0f
        )
        // Recycled only after the gradient step has read it.
        blurredBitmap?.recycle()

        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is BlurTransformation && other.radius == radius && other.sampling == sampling
    }

    override fun hashCode(): Int {
        return key().hashCode()
    }

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update(key().toByteArray())
    }
}
