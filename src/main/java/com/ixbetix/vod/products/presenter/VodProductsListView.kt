/*
 * Callbacks through which a view receives either a loaded product list or a failure code.
 */
package com.ixbetix.vod.products.presenter

import com.ixbetix.api.models.vod.VodList
import com.ixbetix.generic.mvp.MvpView

interface VodProductsListView : MvpView {
    fun onFailedLoadingVodProducts(code: Int)
    fun onVodProductsLoaded(vodList: VodList)
}
