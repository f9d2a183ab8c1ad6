/*
 * Loads pages of EST and TVOD media, and the platforms that offer them, then reports the results
 * or failures to the attached VodMediasView. loadVodMedias restarts at page 1 and
 * loadMoreVodMedias advances a shared page counter. Both send the same filters and pass the reply
 * to a callback that remembers which page it asked for. A valid reply with a body replaces
 * vodMediaList, which hasMore reads. A rejected reply or a call failure moves the counter back
 * when no later load has moved it. loadVodPlatforms keeps only platforms tagged EST or TVOD.
 */
package com.ixbetix.vod.medias.contract

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.vod.VodMediaList
import com.ixbetix.api.models.vod.VodModeType
import com.ixbetix.api.models.vod.VodPlatformList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.ixbetix.home.tv.filter.TvSort
import com.ixbetix.vod.medias.ui.Platform
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * The API client defaults to the shared IxbetixApi.getInstance instance, and a caller may pass
 * another one in.
 */
class EstTvodPresenter constructor(
    private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()
) : BasePresenter<VodMediasView>(), VodMediaListContract {

    /**
     * Holds the latest mapped reply, including one whose media list is empty; it stays null until
     * the first reply, so hasMore returns false before then.
     */
    private var vodMediaList: VodMediaList? = null
    /**
     * One-based page number shared by both load methods, the callbacks' rollback and getPage.
     */
    private var page = 1

    override fun loadVodMedias(
        sort: TvSort,
        genre: Int?,
        platformIds: List<Int>?,
        startYear: Int?,
        endYear: Int?,
        scope: String?,
        qualities: List<Int>?,
        languages: List<Int>?
    ) {
        // A fresh load always asks for page 1, so its callback captures 1 and never rolls back.
        page = 1
        val vodTypes = arrayOf(VodModeType.EST.type, VodModeType.TVOD.type)
        // Filter lists go as comma-separated strings, or null when absent; the sort goes as its
        // constant name lowercased under the default locale; the last string names the extra
        // fields requested, here including vod_price.
        mCurrentCalls.add(
            ixbetixApi.vodRequest.getVodMedias(
                page,
                SIZE,
                sort.name.lowercase(Locale.getDefault()),
                vodTypes.joinToString(","),
                genre,
                platformIds?.joinToString(","),
                startYear,
                endYear,
                scope,
                qualities?.joinToString(","),
                languages?.joinToString(","),
                "user,rating,production_year,poster,subscribers_total,ratings,vod_price",
                onDemandCallback()
            )
        )
    }

    override fun loadMoreVodMedias(
        sort: TvSort,
        genre: Int?,
        platformIds: List<Int>?,
        startYear: Int?,
        endYear: Int?,
        scope: String?,
        qualities: List<Int>?,
        languages: List<Int>?
    ) {
        // Incremented before the request, so the callback captures the new value; after page 2
        // this asks for 3, and a failure puts page back to 2.
        page++
        val vodTypes = arrayOf(VodModeType.EST.type, VodModeType.TVOD.type)
        mCurrentCalls.add(
            ixbetixApi.vodRequest.getVodMedias(
                page,
                SIZE,
                sort.name.lowercase(Locale.getDefault()),
                vodTypes.joinToString(","),
                genre,
                platformIds?.joinToString(","),
                startYear,
                endYear,
                scope,
                qualities?.joinToString(","),
                languages?.joinToString(","),
                "user,rating,production_year,poster,subscribers_total,ratings,vod_price",
                onDemandCallback()
            )
        )
    }

    override fun loadVodPlatforms() {
        mCurrentCalls.add(ixbetixApi.vodRequest.getVodPlatforms(vodPlatformsCallback()))
    }

    override fun hasMore(): Boolean {
        // Delegates to whichever reply arrived last, so it reflects only the most recently
        // received page.
        return vodMediaList?.hasMore() ?: false
    }

    override fun getPage(): Int {
        return page
    }

    private fun onDemandCallback(): Callback<String> {
        return object : BaseCallback<String>() {
            /**
             * Evaluated when onDemandCallback runs, after page was set for this request, so it
             * holds the page actually sent.
             */
            private val requestedPage = page

            /**
             * Called after the view is told, since the view reads getPage to know which page failed.
             */
            private fun rollBackPage() {
                // Only pages above 1 roll back, and only while page still equals the requested
                // one; if a reset to 1 happened after asking for 3, the counter is left at 1.
                if (requestedPage > 1 && page == requestedPage) page = requestedPage - 1
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                super.onResponse(call, response)
                if (isValid(response)) {
                    if (response.body() != null) {
                        vodMediaList = mapResponseToVodMediaList(response.body()!!)
                        // An empty or null media list is reported with the response code, and this
                        // path leaves page unchanged.
                        if (vodMediaList?.medias.isNullOrEmpty()) {
                            mView?.onFailedLoadingVodMedias(response.code())
                            return
                        }
                        mView?.onVodMediasLoaded(vodMediaList!!.medias)
                        return
                    }
                }
                // Reached when isValid rejects the response or the body is null.
                mView?.onFailedLoadingVodMedias(response.code())
                rollBackPage()
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                super.onFailure(call, t)
                // onFailure receives no response, so a fixed 400 is passed to the view.
                mView?.onFailedLoadingVodMedias(400)
                rollBackPage()
            }
        }
    }

    private fun vodPlatformsCallback(): Callback<VodPlatformList> {
        return object : BaseCallback<VodPlatformList>() {
            override fun onResponse(
                call: Call<VodPlatformList>,
                response: Response<VodPlatformList>
            ) {
                super.onResponse(call, response)
                if (isValid(response)) {
                    if (response.body() != null) {
                        val vodPlatformList = response.body()
                        if (vodPlatformList?.platforms.isNullOrEmpty()) {
                            mView?.onFailedLoadingVodPlatforms(response.code())
                            return
                        }
                        // Keeps a platform when its vodTypes contain the EST or TVOD enum constant
                        // name, while media requests send each mode's type value instead; only id
                        // and name are copied.
                        val platforms = vodPlatformList!!.platforms
                            .filter { vodPlatform ->
                                vodPlatform.vodTypes.contains(VodModeType.EST.name) || vodPlatform.vodTypes.contains(
                                    VodModeType.TVOD.name
                                )
                            }
                            .map { vodPlatform ->
                                Platform().apply {
                                    id = vodPlatform.id
                                    name = vodPlatform.name
                                }
                            }
                        mView?.onVodPlatformsLoaded(platforms)
                        return
                    }
                }
                mView?.onFailedLoadingVodPlatforms(response.code())
            }

            override fun onFailure(call: Call<VodPlatformList>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingVodPlatforms(400)
            }
        }
    }

    companion object {

        /**
         * Page size sent with every media request.
         */
        private const val SIZE = 20

    }


}
