/*
 * Configures the app-wide Glide setup. It uses a 100L*1024*1024 = 104,857,600 byte LRU memory
 * cache. It decodes images as RGB_565 by default, which uses 2 bytes per pixel instead of 4 and
 * has no alpha.
 */
package com.ixbetix

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule(glideName = "ImageLoader")
class IxbetixAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        builder.setMemoryCache(LruResourceCache(100L * 1024 * 1024))
        builder.setDefaultRequestOptions(RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565))
    }
}
