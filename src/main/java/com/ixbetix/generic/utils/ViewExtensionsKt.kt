/*
 * Helpers extending views with inflation, colour animations, starting animated drawables, finding
 * the hosting activity and turning the top system window inset into a top margin. The three colour
 * helpers build a ValueAnimator with an ArgbEvaluator, so each frame blends the two ARGB colours
 * channel by channel. Each animator starts at once with the default duration and is not returned,
 * so a caller cannot cancel it. Both inset helpers install a listener that runs again on every
 * inset dispatch.
 */
package com.ixbetix.generic.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The inflated layout gets this group as parent, so its root layout params resolve against it;
 * with attachToRoot true LayoutInflater returns this group rather than the inflated view.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun TextView.animateTextColor(from: Int, to: Int) {
    val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), from, to)
    colorAnimation.addUpdateListener { animator ->
        setTextColor(animator.animatedValue as Int)
    }
    colorAnimation.start()
}

/**
 * mutate() keeps the tint from reaching other users of the same drawable state; frames do nothing
 * while the view has no drawable.
 */
fun ImageView.animateDrawableColor(from: Int, to: Int) {
    val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), from, to)
    colorAnimation.addUpdateListener { animator ->
        drawable?.let {
            val mutate = it.mutate()
            DrawableCompat.setTint(mutate, animator.animatedValue as Int)
        }
    }
    colorAnimation.start()
}

fun View.animateBackgroundColor(from: Int, to: Int, onAnimatorDone: () -> Unit) {
    val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), from, to)
    colorAnimation.addUpdateListener { animator ->
        setBackgroundColor(animator.animatedValue as Int)
    }
    colorAnimation.addListener(object : AnimatorListenerAdapter() {
        // onAnimationEnd also fires after a cancel, so the callback runs however the animation
        // stops.
        override fun onAnimationEnd(animation: Animator) {
            onAnimatorDone()
        }
    })
    colorAnimation.start()
}

fun ImageView.animateDrawable() {
    if (drawable is Animatable) {
        (drawable as Animatable).start()
    }
}

fun TextView.animateCompoundDrawable() {
    // The array always holds four slots (start, top, end, bottom); empty slots are null and fail
    // the Animatable check.
    for (drawable in compoundDrawablesRelative) {
        if (drawable is Animatable) {
            drawable.start()
        }
    }
}

fun View.getActivity(): AppCompatActivity? {
    // A themed wrapper is unwrapped one level through baseContext; any other context type gives
    // null.
    return when (context) {
        is AppCompatActivity -> context as AppCompatActivity
        is ContextThemeWrapper -> {
            val c = context as ContextThemeWrapper //themed wrapper around the activity
            return c.baseContext as AppCompatActivity
        }
        else -> null
    }
}

fun View.applySystemWindowInsetTopToMargins() {
    val target = this
    // Setting a listener replaces any earlier one on this view, and the view's layout params must
    // be MarginLayoutParams.
    ViewCompat.setOnApplyWindowInsetsListener(this, object : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // the inset becomes the top margin, the other margins are kept
            val params = target.layoutParams as ViewGroup.MarginLayoutParams
            val top = insets.systemWindowInsetTop
            val start = params.marginStart
            val end = params.marginEnd
            val bottom = params.bottomMargin
            params.marginStart = start
            // The margin is set, not added, so repeated dispatches never stack; an inset of 63
            // gives topMargin 63 every time.
            params.topMargin = top
            params.marginEnd = end
            params.bottomMargin = bottom
            target.layoutParams = params
            // Consuming stops the system window insets from reaching this view's children.
            return insets.consumeSystemWindowInsets()
        }

    })
}

fun View.applySystemWindowInsetTopToMargins(f: (Int) -> Unit) {
    val target = this
    ViewCompat.setOnApplyWindowInsetsListener(this, object : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // the inset becomes the top margin, the other margins are kept
            val params = target.layoutParams as ViewGroup.MarginLayoutParams
            val top = insets.systemWindowInsetTop
            val start = params.marginStart
            val end = params.marginEnd
            val bottom = params.bottomMargin
            params.marginStart = start
            params.topMargin = top
            params.marginEnd = end
            params.bottomMargin = bottom
            target.layoutParams = params
            // The caller gets the inset only after the new margin has been assigned.
            f(insets.systemWindowInsetTop)
            return insets.consumeSystemWindowInsets()
        }
    })
}
