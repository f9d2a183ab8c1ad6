/*
 * Crops a Glide image to a rectangle inset by margin, with rounded left corners and square right
 * corners. It first builds an opaque mask on a pooled bitmap. It then draws the source with
 * SRC_IN, so pixels show only where the mask is. Cache identity is the key() string, which folds
 * in radius and margin.
 */
package com.ixbetix.generic.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class LeftRoundedTransformation(private val key: String, private val radius: Float, private val margin: Int) : BitmapTransformation() {

    fun key(): String {
        return "leftRounded$key(radius=$radius, margin=$margin)"
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmap = pool[outWidth, outHeight, Bitmap.Config.ARGB_8888]
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rect = Rect(margin, margin, outWidth - margin, outHeight - margin)
        val rectF = RectF(rect)

        // These two quarter rects cover the right half and square off the right corners of the
        // rounded mask. For example, 200 by 100 gives (100,0,200,50) and (100,50,200,100).
        val start = Rect(outWidth / 2, 0, outWidth, outHeight / 2)
        val end = Rect(outWidth / 2, outHeight / 2, outWidth, outHeight)

        paint.isAntiAlias = true
        paint.strokeWidth = 3f

        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, radius, radius, paint)
        canvas.drawRect(start, paint)
        canvas.drawRect(end, paint)

        // The mask must be drawn before this mode is set, because SRC_IN keeps the source only
        // where destination pixels are already opaque. The default paint color makes the mask
        // opaque.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The whole source image is scaled into the masked rect.
        canvas.drawBitmap(toTransform, null, rect, paint)

        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return (other is LeftRoundedTransformation) && other.key() == key()
    }

    override fun hashCode(): Int {
        return key().hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }

}
