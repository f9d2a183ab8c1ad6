/*
 * Loads pages of SVOD and REPLAY media, and the platforms that offer them, for a VodMediasView.
 * loadVodMedias resets the shared page counter to 1 and loadMoreVodMedias increments it. Each
 * request gets its own callback that captures the page it sent. A valid reply with a body becomes
 * vodMediaList, the source for hasMore. A rejected reply or a call failure steps the page back
 * unless another load has changed it since. loadVodPlatforms keeps SVOD or REPLAY platforms and
 * preselects those the user subscribes to.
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
 * Uses IxbetixApi.getInstance unless another client is supplied to the constructor.
 */
class SvodReplayPresenter constructor(
    private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()
) : BasePresenter<VodMediasView>(), VodMediaListContract {

    /**
     * Latest mapped reply, overwritten even when its media list is empty; null before any reply,
     * which makes hasMore false.
     */
    private var vodMediaList: VodMediaList? = null
    /**
     * One-based page counter read by getPage and adjusted by both load methods and the rollback.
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
        // Starting over always requests page 1, which the callback's rollback never undoes.
        page = 1
        val vodTypes = arrayOf(VodModeType.SVOD.type, VodModeType.REPLAY.type)
        // Nullable filter lists are joined with commas or sent as null; the sort is its lowercased
        // constant name; the final string asks for extra fields, here vod_platforms and genres
        // rather than a price.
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
                "user,rating,production_year,poster,subscribers_total,ratings,vod_platforms,genres",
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
        // Raised before the request so the new callback records it; asking for page 4 and failing
        // returns page to 3, so the next call retries page 4.
        page++
        val vodTypes = arrayOf(VodModeType.SVOD.type, VodModeType.REPLAY.type)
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
                "user,rating,production_year,poster,subscribers_total,ratings,vod_platforms,genres",
                onDemandCallback()
            )
        )
    }

    override fun loadVodPlatforms() {
        mCurrentCalls.add(ixbetixApi.vodRequest.getVodPlatforms(vodPlatformsCallback()))
    }

    override fun hasMore(): Boolean {
        // Reads only the most recent reply, whichever page it was for.
        return vodMediaList?.hasMore() ?: false
    }

    override fun getPage(): Int {
        return page
    }

    private fun onDemandCallback(): Callback<String> {
        return object : BaseCallback<String>() {
            /**
             * Set when onDemandCallback is evaluated as the last request argument, after page
             * already holds the value being sent.
             */
            private val requestedPage = page

            /**
             * Called after the view is told, since the view reads getPage to know which page failed.
             */
            private fun rollBackPage() {
                // Leaves page 1 alone and skips the rollback when a newer load changed page; with
                // page still 4 and requestedPage 4, page becomes 3.
                if (requestedPage > 1 && page == requestedPage) page = requestedPage - 1
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                super.onResponse(call, response)
                if (isValid(response)) {
                    if (response.body() != null) {
                        vodMediaList = mapResponseToVodMediaList(response.body()!!)
                        // A missing or empty media list is reported as a failure with the response
                        // code, without rolling back page.
                        if (vodMediaList?.medias.isNullOrEmpty()) {
                            mView?.onFailedLoadingVodMedias(response.code())
                            return
                        }
                        mView?.onVodMediasLoaded(vodMediaList!!.medias)
                        return
                    }
                }
                // Covers a response that isValid rejects or one with a null body.
                mView?.onFailedLoadingVodMedias(response.code())
                rollBackPage()
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                super.onFailure(call, t)
                // No response exists here, so the view receives a fixed 400.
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
                        // Matches each platform's vodTypes against the SVOD and REPLAY enum
                        // constant names, not their type values used in requests.
                        val platforms = vodPlatformList!!.platforms
                            .filter { vodPlatform ->
                                vodPlatform.vodTypes.contains(VodModeType.SVOD.name) || vodPlatform.vodTypes.contains(
                                    VodModeType.REPLAY.name
                                )
                            }
                            .map { vodPlatform ->
                                Platform().apply {
                                    id = vodPlatform.id
                                    name = vodPlatform.name
                                    // Subscribed platforms start out selected, and userSubscribed
                                    // is kept alongside so the view can tell them apart later.
                                    selected = vodPlatform.userSubscribed
                                    userSubscribed = vodPlatform.userSubscribed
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
         * Number of media items requested per page.
         */
        private const val SIZE = 20

    }

}
