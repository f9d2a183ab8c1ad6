package com.ixbetix.generic.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.IBinder
import android.view.View
import android.widget.Toast
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * Kotlin view helpers called with their receiver as first argument (`ViewUtils2.px(context, 8.0)`).
 * The same helpers as extensions (`context.px(8.0)`) follow the object.
 */
object ViewUtils2 {

    /**
     * The view is looked up on first use, so the property must not be read before the layout is set.
     */
    fun <V : View> bind(activity: Activity, @IdRes id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { activity.findViewById<V>(id) }

    fun <V : View> bind(view: View, @IdRes id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { view.findViewById<V>(id) }

    /**
     * Runs f and reports the event as handled, for menu and listener callbacks that return a Boolean.
     */
    inline fun consume(f: () -> Unit): Boolean {
        f()
        return true
    }

    fun px(context: Context, dp: Double): Int = ViewUtils.px(context, dp)

    fun px(view: View, dp: Double): Int = ViewUtils.px(view.context, dp)

    fun getCompatDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    fun getScreenWidth(context: Context): Int = ViewUtils.getScreenWidth(context)

    fun getScreenHeight(context: Context): Int = ViewUtils.getScreenHeight(context)

    fun getActionBarHeight(context: Context): Int = ViewUtils.getActionBarHeight(context)

    fun hideKeyboard(context: Context, token: IBinder?) = ViewUtils.hideKeyboard(context, token)

    fun hideKeyboard(view: View, token: IBinder?) = ViewUtils.hideKeyboard(view.context, token)

    fun showKeyboard(context: Context) = ViewUtils.showKeyboard(context)

    fun showKeyboard(view: View) = ViewUtils.showKeyboard(view.context)

    fun makeLongToast(context: Context, @StringRes text: Int) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()

    fun makeLongToast(context: Context, text: String?) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()

    fun makeLongToast(view: View, @StringRes text: Int) = makeLongToast(view.context, text)

    fun makeLongToast(view: View, text: String?) = makeLongToast(view.context, text)

    fun makeShortToast(context: Context, @StringRes text: Int) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    fun makeShortToast(context: Context, text: String?) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

fun <V : View> Activity.bind(@IdRes id: Int): Lazy<V> = ViewUtils2.bind(this, id)

fun <V : View> View.bind(@IdRes id: Int): Lazy<V> = ViewUtils2.bind(this, id)

/**
 * Looks the view up in the fragment's view, so it must be read from onViewCreated on. It is looked up again when
 * the fragment has a new view (a tab detached and attached again); while it has none, the last view's is kept,
 * read or not, so an answer that comes after the view is gone lands on that view.
 */
fun <V : View> Fragment.bind(@IdRes id: Int): Lazy<V> = object : Lazy<V> {
    private var last: View? = null
    private var root: View? = null
    private var cached: V? = null
    init { viewLifecycleOwnerLiveData.observeForever { if (it != null) last = view } }
    @Suppress("UNCHECKED_CAST")
    override val value: V get() = (view ?: last ?: requireView()).let { if (it !== root) { cached = it.findViewById(id); root = it }; cached as V }
    override fun isInitialized() = root != null
}

fun <V : View> RecyclerView.ViewHolder.bind(@IdRes id: Int): Lazy<V> = ViewUtils2.bind(itemView, id)

fun View.bindDimen(@DimenRes id: Int): Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(id) }

fun Activity.bindDimen(@DimenRes id: Int): Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(id) }

fun Fragment.bindDimen(@DimenRes id: Int): Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(id) }

fun View.bindDimenAsFloat(@DimenRes id: Int): Lazy<Float> = lazy(LazyThreadSafetyMode.NONE) { resources.getDimension(id) }

inline fun consume(f: () -> Unit): Boolean = ViewUtils2.consume(f)

fun Context.px(dp: Double): Int = ViewUtils2.px(this, dp)

fun View.px(dp: Double): Int = ViewUtils2.px(this, dp)

fun Fragment.px(dp: Double): Int = ViewUtils2.px(requireContext(), dp)

fun Context.getCompatDrawable(@DrawableRes id: Int): Drawable? = ViewUtils2.getCompatDrawable(this, id)

fun Context.getScreenWidth(): Int = ViewUtils2.getScreenWidth(this)

fun Context.getScreenHeight(): Int = ViewUtils2.getScreenHeight(this)

fun Context.hideKeyboard(token: IBinder?) = ViewUtils2.hideKeyboard(this, token)

fun Context.makeLongToast(@StringRes text: Int) = ViewUtils2.makeLongToast(this, text)

fun Context.makeLongToast(text: String?) = ViewUtils2.makeLongToast(this, text)

fun View.makeLongToast(@StringRes text: Int) = ViewUtils2.makeLongToast(this, text)

fun Fragment.makeLongToast(@StringRes text: Int) = ViewUtils2.makeLongToast(requireContext(), text)

fun Context.makeShortToast(@StringRes text: Int) = ViewUtils2.makeShortToast(this, text)

/**
 * Long snackbar with an optional action, shown only under a CoordinatorLayout or FrameLayout.
 */
fun View.showSnackBar(message: String, action: String?, listener: View.OnClickListener?) =
    ViewUtils.showSnackBar(this, message, action, listener)
