/*
 * Defines the presenter side of a paged VOD media list whose load calls share one set of sort,
 * genre, platform, year, scope, quality and language filters. getPage and hasMore expose paging
 * state kept by the implementation. A default method turns the server's JSON response into a
 * VodMediaList, turning each media entry into a Movie or a TvShow according to its type and
 * attaching its platforms.
 */
package com.ixbetix.vod.medias.contract

import com.bluelinelabs.logansquare.LoganSquare
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodMedia
import com.ixbetix.api.models.vod.VodMediaList
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.generic.mvp.MvpPresenter
import com.ixbetix.home.tv.filter.TvSort
import org.json.JSONObject

interface VodMediaListContract : MvpPresenter<VodMediasView>
{
    fun getPage() : Int
    fun hasMore() : Boolean

    fun loadMoreVodMedias(sort: TvSort,
               genre: Int?,
               platformIds: List<Int>?,
               startYear: Int?, endYear: Int?,
               scope: String?,
               qualities: List<Int>?,
               languages: List<Int>?)

    fun loadVodMedias(sort: TvSort,
               genre: Int?,
               platformIds: List<Int>?,
               startYear: Int?, endYear: Int?,
               scope: String?,
               qualities: List<Int>?,
               languages: List<Int>?)

    fun loadVodPlatforms()

    /**
     * Any parse error is printed and swallowed, so callers always get a list back; entries added
     * before the failure stay, so if the third media lacks "platforms" the result holds the first
     * two.
     */
    fun mapResponseToVodMediaList(response: String) : VodMediaList{
        var vodMediaList = VodMediaList()
        // Set before parsing so that even an unparseable response yields an empty list.
        vodMediaList.medias = arrayListOf()

        try {
            val jsonObject = JSONObject(response)

            // Missing paging fields default to 0.
            vodMediaList.pageNum = jsonObject.optInt("page_num",0)
            vodMediaList.pageCount = jsonObject.optInt("page_total",0)
            vodMediaList.pageSize = jsonObject.optInt("page_size",0)
            vodMediaList.total = jsonObject.optInt("total",0)

            val mediasArray = jsonObject.getJSONArray("medias")

            val mediasArrayLength = mediasArray?.length() ?: 0
            for (i in 0..mediasArrayLength - 1) {
                val mediaObject = mediasArray.getJSONObject(i)

                val vodMedia = VodMedia()

                vodMedia.mediaType = (mediaObject.optString("media_type"))
                vodMedia.platforms = arrayListOf()
                // The type match ignores case, so "Movie" and "SERIE" also match; any other type
                // leaves media unset but the entry is still added.
                if ("movie".equals(vodMedia.mediaType,true)){
                    vodMedia.media = LoganSquare.mapperFor(Movie::class.java)
                            .parse(mediaObject.getJSONObject("media").toString())
                }else if ("serie".equals(vodMedia.mediaType,true)){
                    vodMedia.media = LoganSquare.mapperFor(TvShow::class.java)
                            .parse(mediaObject.getJSONObject("media").toString())
                }

                // The price is read as a string with "0.0" as the default; a value such as "4.99"
                // becomes 4.99f, while non-numeric text throws and ends parsing.
                vodMedia.price = mediaObject.optString("price","0.0").toFloat()

                // A media without a "platforms" array throws here, before it is added at the end
                // of the loop.
                val platformsArray = mediaObject.getJSONArray("platforms")

                val platformsArrayLength = platformsArray?.length() ?: 0
                for (j: Int in 0 until platformsArrayLength) {
                    vodMedia.platforms.add(LoganSquare.mapperFor(VodPlatform::class.java).parse(platformsArray.getJSONObject(j).toString()))
                }

                vodMediaList.medias.add(vodMedia)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return  vodMediaList
    }
}
