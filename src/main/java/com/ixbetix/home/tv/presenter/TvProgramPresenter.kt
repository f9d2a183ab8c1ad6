/*
 * Fetches the TV listing and on-demand media for a view and reports each outcome through
 * TvProgramView callbacks. loadTvProgram turns a TvPeriod into a date or time window for one TV
 * request. loadUserVodPlatforms first fetches platforms, stores the chosen ids in platformIds, and
 * then chains into a TYPE_SVOD loadOnDemandMedias call whatever the platform outcome. The
 * on-demand response arrives as a raw string and is parsed by hand into a VodMediaList. Every
 * request is added to mCurrentCalls, and results reach the view through the nullable mView.
 */
package com.ixbetix.home.tv.presenter

import com.bluelinelabs.logansquare.LoganSquare
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodMedia
import com.ixbetix.api.models.vod.VodMediaList
import com.ixbetix.api.models.vod.VodModeType
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.api.models.vod.VodPlatformList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.ixbetix.home.tv.filter.TvPeriod
import com.ixbetix.home.tv.filter.TvSort
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TvProgramPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<TvProgramView>() {
    /**
     * Comma-joined platform ids, written only by the platforms callback. Only the TYPE_SVOD
     * request sends it; it is null until a platform selection has been made.
     */
    private var platformIds: String? = null

    /**
     * Minute-precision format for the start and end bounds of the Now and Tonight windows.
     */
    private val tvDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.FRANCE)
    }

    /**
     * Day-only format for the Tomorrow request's date argument.
     */
    private val classicDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE)
    }

    fun loadTvProgram(homeTvPeriod: TvPeriod) {
        val calendar: Calendar = Calendar.getInstance()

        when (homeTvPeriod) {
            TvPeriod.Now -> {
                // Now runs from the current instant to 04:00 the next day. At 22:30, for example,
                // the window is 22:30 today to 04:00 tomorrow, so late-night programmes stay in.
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                calendar[Calendar.HOUR_OF_DAY] = 4
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0

                val now = Date()
                mCurrentCalls.add(ixbetixApi.tvRequest.getMoviesOnTv(
                        1,
                        SIZE,
                        null,
                        tvDateFormat.format(now),
                        tvDateFormat.format(calendar.time),
                        "original_title,covers,user,directors,actors,rating,genres,trailer",
                        onTvCallback())
                )
            }

            TvPeriod.Tomorrow -> {
                // Tomorrow passes only a formatted day plus null start and end bounds, so the
                // current time of day has no effect.
                calendar.add(Calendar.DAY_OF_YEAR, 1)

                mCurrentCalls.add(ixbetixApi.tvRequest.getMoviesOnTv(
                    1,
                    SIZE,
                    classicDateFormat.format(calendar.time),
                    null,
                    null,
                    "original_title,covers,user,directors,actors,rating,genres,trailer",
                    onTvCallback())
                )
            }

            TvPeriod.Tonight -> {
                // Tonight runs from 20:00 today to 02:00 the next day. start is captured first
                // because calendar.time returns a snapshot Date, which the later calendar changes
                // leave untouched.
                calendar[Calendar.HOUR_OF_DAY] = 20
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0

                val start = calendar.time

                calendar.add(Calendar.DAY_OF_YEAR, 1)

                calendar[Calendar.HOUR_OF_DAY] = 2
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0

                val end = calendar.time

                mCurrentCalls.add(ixbetixApi.tvRequest.getMoviesOnTv(
                        1,
                        SIZE,
                        null,
                        tvDateFormat.format(start),
                        tvDateFormat.format(end),
                        "original_title,covers,user,directors,actors,rating,genres,trailer",
                        onTvCallback())
                )
            }
        }
    }

    fun loadUserVodPlatforms(sort: TvSort) {
        // This starts only the platform request. The TYPE_SVOD media load follows from every
        // branch of its callback, so calling loadOnDemandMedias(TYPE_SVOD) as well would issue a
        // second request.
        mCurrentCalls.add(ixbetixApi.vodRequest.getVodPlatforms(vodPlatformsCallback(sort)))
    }

    fun loadOnDemandMedias(type: Int, sort: TvSort) {
        // This field list is used only by the TYPE_SVOD branch and adds vod_platforms to the
        // fields the other branch asks for.
        val format = "user,rating,production_year,poster,subscribers_total,ratings,vod_platforms,trailer"

        val year = 1970

        // TYPE_SVOD asks for SVOD and REPLAY modes filtered by platformIds. Any other type value
        // asks for TVOD and EST with no platform filter. The sort is sent as the lowercased enum
        // name, so TvSort.Popular becomes "popular" rather than its French label.
        if (type == TYPE_SVOD) {
            val mediaModes = arrayOf(VodModeType.SVOD.type, VodModeType.REPLAY.type)

            mCurrentCalls.add(ixbetixApi.vodRequest.getVodMedias(1,
                20,
                sort.name.toLowerCase(),
                mediaModes.joinToString(separator = ","),
                null,
                platformIds,
                year,
                null,
                "movie,serie",
                null,
                null,
                format,
                onDemandCallback(type))
            )
        } else {
            val mediaModes = arrayOf(VodModeType.TVOD.type, VodModeType.EST.type)

            mCurrentCalls.add(ixbetixApi.vodRequest.getVodMedias(1,
                20,
                sort.name.toLowerCase(),
                mediaModes.joinToString(separator = ","),
                null,
                null,
                year,
                null,
                "movie,serie",
                null,
                null,
                "user,rating,production_year,poster,subscribers_total,ratings,trailer",
                onDemandCallback(type))
            )
        }

    }

    /**
     * A non-empty movie list goes to onTvProgramLoaded. A valid body with null or empty movies
     * goes to onNoTvProgramFound. An invalid response or a null body reports the response code,
     * and a transport failure reports 400.
     */
    private fun onTvCallback(): Callback<MovieList> {
        return object : BaseCallback<MovieList>() {
            override fun onResponse(call: Call<MovieList>, response: Response<MovieList>) {
                super.onResponse(call, response)

                if (isValid(response)) {
                    val list = response.body()

                    if (list != null) {
                        if ((list.movies ?: listOf()).isNotEmpty()) {
                            mView?.onTvProgramLoaded(movies = list.movies)
                        } else {
                            mView?.onNoTvProgramFound()
                        }

                        // Returning here makes the failure call below run only for invalid or
                        // bodiless responses.
                        return
                    }
                }

                mView?.onFailedLoadingTvProgram(code = response.code())
            }

            override fun onFailure(call: Call<MovieList>, t: Throwable) {
                super.onFailure(call, t)

                mView?.onFailedLoadingTvProgram(code = 400)
            }
        }
    }

    /**
     * Unlike the TV callback, an empty parsed list is reported as a failure with the response's
     * own code. Because parse errors yield an empty list, a malformed body surfaces as a failure
     * carrying a success code.
     */
    private fun onDemandCallback(type: Int): Callback<String> {
        return object : BaseCallback<String>() {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                super.onResponse(call, response)

                if (isValid(response)) {
                    val body = response.body()

                    if (body != null) {
                        val list = mapResponseToVodMediaList(body)

                        if (list.medias.isNullOrEmpty()) {
                            mView?.onFailedLoadingOnDemandMedias(type, code = response.code())
                        } else {
                            mView?.onOnDemandMediasLoaded(type, medias = list.medias)
                        }

                        return
                    }
                }

                mView?.onFailedLoadingOnDemandMedias(type, response.code())
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                super.onFailure(call, t)

                mView?.onFailedLoadingOnDemandMedias(type, code = 400)
            }
        }
    }

    /**
     * Every path, including transport failure, calls onVodPlatformsLoaded and then starts a
     * TYPE_SVOD load. When the result is empty, invalid or failed, platformIds is not reassigned
     * and keeps whatever value it had before.
     */
    private fun vodPlatformsCallback(sort: TvSort): Callback<VodPlatformList> {
        return object : BaseCallback<VodPlatformList>() {
            override fun onResponse(call: Call<VodPlatformList>, response: Response<VodPlatformList>) {
                super.onResponse(call, response)


                if (isValid(response)) {
                    val platformResponse = response.body()

                    if (platformResponse != null) {
                        val result = platformResponse.platforms

                        if (result.isNullOrEmpty()) {
                            mView?.onVodPlatformsLoaded(emptyList())
                            loadOnDemandMedias(TYPE_SVOD, sort)

                            return
                        }

                        // Prefer the subscribed SVOD/replay platforms, else take every SVOD/replay platform
                        var platforms = result.filter {
                            (it.vodTypes.contains(VodModeType.SVOD.name) || it.vodTypes.contains(VodModeType.REPLAY.name)) && it.userSubscribed
                        }

                        if (platforms.isEmpty()) {
                            platforms = result.filter {
                                (it.vodTypes.contains(VodModeType.SVOD.name) || it.vodTypes.contains(VodModeType.REPLAY.name))
                            }
                        }

                        // For example, selected ids 3 and 7 become "3,7"; an empty selection
                        // becomes null.
                        platformIds = if (platforms.isEmpty()) {
                            null
                        } else {
                            platforms.joinToString(separator = ",") { it.id.toString() }
                        }

                        mView?.onVodPlatformsLoaded(platforms)
                        loadOnDemandMedias(TYPE_SVOD, sort)

                        return
                    }
                }

                mView?.onVodPlatformsLoaded(emptyList())
                loadOnDemandMedias(TYPE_SVOD, sort)
            }

            override fun onFailure(call: Call<VodPlatformList>, t: Throwable) {
                super.onFailure(call, t)

                mView?.onVodPlatformsLoaded(emptyList())
                loadOnDemandMedias(TYPE_SVOD, sort)
            }
        }
    }

    /**
     * Builds a VodMediaList from raw JSON with org.json and hands each media and platform object
     * to a LoganSquare mapper; page fields default to 0 when absent. Any exception, such as a
     * missing medias or platforms array or a mapper error, is printed, and the list built so far
     * is returned. A failure midway through the array therefore yields only the items parsed
     * before it.
     */
    private fun mapResponseToVodMediaList(response: String): VodMediaList {
        val list = VodMediaList()
        list.medias = mutableListOf()

        try {
            val json = JSONObject(response)

            list.pageNum = json.optInt("page_num", 0)
            list.pageCount = json.optInt("page_total", 0)
            list.pageSize = json.optInt("page_size", 0)
            list.total = json.optInt("total", 0)

            val medias = json.getJSONArray("medias")

            for (index in 0 until (medias?.length() ?: 0)) {
                val jsonMedia = medias.getJSONObject(index)
                val media = VodMedia()

                // media_type is matched case-insensitively. Any other type leaves media.media
                // unset, but the entry is still added with its platforms.
                val type = jsonMedia.optString("media_type")
                media.mediaType = type
                media.platforms = mutableListOf()

                when {
                    "movie".equals(type, true) -> media.media = LoganSquare.mapperFor(Movie::class.java).parse(jsonMedia.getJSONObject("media").toString())
                    "serie".equals(type, true) -> media.media = LoganSquare.mapperFor(TvShow::class.java).parse(jsonMedia.getJSONObject("media").toString())
                }

                val mediaPlatforms = jsonMedia.getJSONArray("platforms")

                for (platformIndex in 0 until (mediaPlatforms?.length() ?: 0)) {
                    media.platforms.add(LoganSquare.mapperFor(VodPlatform::class.java).parse(mediaPlatforms.getJSONObject(platformIndex).toString()))
                }

                // An item is added only after its platforms parse, so a platform error drops the
                // whole item.
                list.medias.add(media)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return list
    }

    companion object {
        /**
         * Page size for the TV requests; the on-demand requests pass a literal 20.
         */
        private const val SIZE = 20

        /**
         * These values are echoed back in the on-demand view callbacks. Only TYPE_SVOD is checked,
         * so any other value takes the TVOD/EST branch.
         */
        const val TYPE_VOD = 1
        const val TYPE_SVOD = 0
    }
}
