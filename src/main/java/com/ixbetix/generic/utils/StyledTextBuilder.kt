/*
 * Builds styled text by appending pieces to a SpannableStringBuilder and returning the builder, so
 * calls chain. Each styled append goes through appendSpan, which marks only the characters it has
 * just added. Image appends add one space and cover it with an ImageSpan. Null or empty text and
 * null drawables add nothing.
 */
package com.ixbetix.generic.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

/**
 * A SpannableStringBuilder whose appends chain and style only the text they add.
 */
class StyledTextBuilder : SpannableStringBuilder() {

    /**
     * Overridden only to return the builder type, so a plain append can sit in the same chain as
     * the styled ones.
     */
    override fun append(text: CharSequence?): StyledTextBuilder {
        super.append(text)
        return this
    }

    fun appendLine(): StyledTextBuilder = append("\n")

    fun appendBold(text: CharSequence?): StyledTextBuilder = appendSpan(text, StyleSpan(Typeface.BOLD))

    fun appendColor(text: CharSequence?, @ColorInt color: Int): StyledTextBuilder = appendSpan(text, ForegroundColorSpan(color))

    /**
     * Without a context, the text is added unstyled.
     */
    fun appendStyle(text: CharSequence?, context: Context?, @StyleRes style: Int): StyledTextBuilder =
        if (context == null) append(text) else appendSpan(text, TextAppearanceSpan(context, style))

    /**
     * A null drawable adds nothing.
     */
    fun appendImage(drawable: Drawable?): StyledTextBuilder {
        drawable ?: return this
        // ImageSpan draws the drawable within its bounds, so they are first set to its natural
        // size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return appendSpan(" ", ImageSpan(drawable))
    }

    fun appendImage(context: Context?, @DrawableRes drawableRes: Int): StyledTextBuilder =
        appendImage(context?.let { ContextCompat.getDrawable(it, drawableRes) })

    /**
     * Adds the drawable after a left inset of insetDp, aligned as ImageSpan's verticalAlignment
     * says (0 bottom, 1 baseline).
     */
    fun appendDrawable(drawable: Drawable?, insetDp: Int, verticalAlignment: Int): StyledTextBuilder {
        drawable ?: return this
        // Converts dp to pixels with the system density and rounds to the nearest pixel: 4 dp at
        // density 2.75 gives 11.0 + 0.5, which truncates to 11 px.
        val inset = (insetDp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        val insetDrawable = InsetDrawable(drawable, inset, 0, 0, 0)
        // The bounds widen by the inset, so the image keeps its own width after the left gap.
        insetDrawable.setBounds(0, 0, drawable.intrinsicWidth + inset, drawable.intrinsicHeight)
        return appendSpan(" ", ImageSpan(insetDrawable, verticalAlignment))
    }

    private fun appendSpan(text: CharSequence?, span: Any): StyledTextBuilder {
        if (text.isNullOrEmpty()) {
            return this
        }
        val start = length
        super.append(text)
        // EXCLUSIVE_EXCLUSIVE keeps the span from spreading over text appended later, so the next
        // append starts unstyled.
        setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
