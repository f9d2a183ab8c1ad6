/*
 * Drives the episode screen by turning each view request into one call on IxbetixApi and routing
 * the reply back to the attached EpisodeView2. Every public method builds a callback, passes it to
 * the API, and adds the returned Call to mCurrentCalls, the list inherited from BasePresenter.
 * Each callback calls super first and then notifies the view through mView?., so nothing is
 * reported while no view is attached. Loads report both success and failure; most user actions
 * (rate, like, check) report only failures, because the view is expected to have updated itself
 * already.
 */
package com.ixbetix.episode.api

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * [EpisodePresenter2]
 *
 * Presents operations for an Episode.
 */
class EpisodePresenter2(
    private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()
) : BasePresenter<EpisodeView2>(),
    EpisodeSource {

    /**
     * Passes one comma-joined string of field names ("user,ratings,...,runtime") with no
     * separators other than commas; adding a field means appending ",name" to this concatenation.
     */
    override fun loadEpisode(episodeId: Int) {
        mCurrentCalls.add(
            ixbetixApi.episodeRequest.getEpisode(
                episodeId,
                "user,"+
                 "ratings,"+
                 "related,"+
                 "total_comments,"+
                 "short_description,"+
                 "original_title,"+
                 "synopsis,"+
                 "casting,"+
                 "checks,"+
                 "runtime",
                onEpisodeCallback()
            )
        )
    }

    override fun loadEpisodeRatings(episodeId: Int) {
        // The fixed 1, 20 and "summary,checks" arguments are sent as is for every episode; the
        // result goes to onEpisodeRatingsCallback.
        mCurrentCalls.add(ixbetixApi.episodeRequest.getRatings(episodeId, 1, 20, "summary,checks", onEpisodeRatingsCallback()))
    }

    override fun loadEpisodeComments(episodeId: Int) {
        // The sort is sent as the enum constant's name string, so renaming CommentSort.top changes
        // the request.
        mCurrentCalls.add(ixbetixApi.episodeRequest.getComments(episodeId, 0, 3, CommentSort.top.name, null, onEpisodeCommentsCallback()))
    }

    override fun checkEpisode(episode: Episode) {
        // Same endpoint as checkAllPreviousEpisodes; only the second argument (0 here, 1 there)
        // and the checkAll flag differ.
        mCurrentCalls.add(ixbetixApi.userRequest.checkEpisode(episode.id, 0, onEpisodeCheckCallback(episode, false)))
    }

    override fun checkAllPreviousEpisodes(episode: Episode) {
        // checkAll = true is what makes a successful reply call onCheckAllPreviousEpisode instead
        // of staying silent.
        mCurrentCalls.add(ixbetixApi.userRequest.checkEpisode(episode.id, 1, onEpisodeCheckCallback(episode, true)))
    }

    override fun uncheckEpisode(episode: Episode) {
        // Reuses the check callback with checkAll = false, so success is silent and failure is
        // reported as onFailedCheckingEpisode.
        mCurrentCalls.add(ixbetixApi.userRequest.uncheckEpisode(episode.id, onEpisodeCheckCallback(episode, false)))
    }

    override fun rateEpisode(episode: Episode, rating: Float, oldRating: Float) {
        // oldRating is not sent; it is captured in the callback so the view can restore it if the
        // request fails.
        mCurrentCalls.add(ixbetixApi.episodeRequest.addRating(episode.id, rating, onEpisodeRatingCallback(episode, oldRating)))
    }

    override fun deleteEpisodeRating(episode: Episode) {
        mCurrentCalls.add(ixbetixApi.episodeRequest.deleteRating(episode.id, onDeleteEpisodeRatingCallback(episode)))
    }

    override fun loadVodProducts(vodId: Int) {
        mCurrentCalls.add(ixbetixApi.vodRequest.getEpisodeVodProduct(vodId, onVodProductsCallback()))
    }

    override fun toggleCommentLike(episodeId: Int, comment: Comment) {
        // plusOne == 0 sends a like; any other value, such as 1, sends a dislike. Both paths share
        // the callback that reports only failures.
        if (comment.plusOne == 0) {
            mCurrentCalls.add(ixbetixApi.episodeRequest.likeComment(episodeId, comment.id, onToggleLikeCallback(comment)))
        } else {
            mCurrentCalls.add(ixbetixApi.episodeRequest.dislikeComment(episodeId, comment.id, onToggleLikeCallback(comment)))
        }
    }

    override fun editComment(episodeId: Int, commentId: Int, comment: String) {
        // The new text is captured so the view receives the same string on success or failure.
        mCurrentCalls.add(ixbetixApi.episodeRequest.editComment(episodeId, commentId, comment, onEditCommentCallback(comment)))
    }

    override fun deleteComment(episodeId: Int, commentId: Int, view: CommentItemView) {
        // The item view is captured and handed back so the view knows which row to remove or
        // restore.
        mCurrentCalls.add(ixbetixApi.episodeRequest.deleteComment(episodeId, commentId, onDeleteCommentCallback(view)))
    }

    // region Callbacks

    private fun onEpisodeCallback(): Callback<Episode> = object : ApiCallback<Episode>() {
            // A reply counts as success only when isValid() holds and the body is non-null; the
            // early return skips the failure call below, so exactly one view method runs per
            // reply.
            override fun onResponse(call: Call<Episode>, response: Response<Episode>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    response.body()?.let {
                        mView?.onEpisodeLoaded(it)
                        return
                    }
                }
                mView?.onFailedLoadingEpisode()
            }

            override fun onFailure(call: Call<Episode>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingEpisode()
            }
        }

    /**
     * Same shape as onEpisodeCallback, but with an extra emptiness check on the list.
     */
    private fun onEpisodeCommentsCallback(): Callback<CommentList> = object : ApiCallback<CommentList>() {
            override fun onResponse(call: Call<CommentList>, response: Response<CommentList>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    response.body()?.let {
                        // A null or empty list is reported as a failure even though the request
                        // succeeded, so the view never receives an empty CommentList.
                        if (it.list.orEmpty().isNotEmpty()) {
                            mView?.onEpisodeCommentsLoaded(it)
                        } else {
                            mView?.onFailedLoadingEpisodeComments()
                        }
                        return
                    }
                }
                mView?.onFailedLoadingEpisodeComments()
            }

            override fun onFailure(call: Call<CommentList>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingEpisodeComments()
            }
        }

    private fun onEpisodeRatingsCallback(): Callback<Ratings> = object : ApiCallback<Ratings>() {
            override fun onResponse(call: Call<Ratings>, response: Response<Ratings>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    response.body()?.let {
                        mView?.onEpisodeRatingsLoaded(it)
                        return
                    }
                }
                mView?.onFailedLoadingEpisodeRatings()
            }

            override fun onFailure(call: Call<Ratings>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingEpisodeRatings()
            }
        }

    /**
     * Only failures reach the view; on a valid reply nothing is called.
     */
    private fun onToggleLikeCallback(comment: Comment): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (!response.isValid()) {
                    mView?.onFailedTogglingCommentLike(comment)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedTogglingCommentLike(comment)
            }
        }
    }

    /**
     * Unlike like and rating, edits report success too, echoing the submitted text.
     */
    private fun onEditCommentCallback(comment: String): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    mView?.onEditComment(comment)
                } else {
                    mView?.onFailedEditComment(comment)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedEditComment(comment)
            }
        }
    }

    private fun onDeleteCommentCallback(view: CommentItemView): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    mView?.onDeleteComment(view)
                } else {
                    mView?.onFailedDeleteComment(view)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedDeleteComment(view)
            }
        }
    }

    /**
     * On a valid reply the view hears only about check-all; single check and uncheck are silent.
     * Any invalid reply or failure, for all three actions, calls onFailedCheckingEpisode.
     */
    private fun onEpisodeCheckCallback(episode: Episode, checkAll: Boolean): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    if (checkAll) {
                        mView?.onCheckAllPreviousEpisode(episode)
                    }
                } else {
                    mView?.onFailedCheckingEpisode(episode)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedCheckingEpisode(episode)
            }
        }
    }

    /**
     * Success is silent; failure passes the captured oldRating back, e.g. changing 3.0 to 4.5 and
     * failing returns 3.0.
     */
    private fun onEpisodeRatingCallback(episode: Episode, oldRating: Float): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (!response.isValid()) {
                    mView?.onFailedRatingEpisode(episode, oldRating)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedRatingEpisode(episode, oldRating)
            }
        }
    }

    /**
     * Success is silent; only an invalid reply or transport failure is reported.
     */
    private fun onDeleteEpisodeRatingCallback(episode: Episode): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (!response.isValid()) {
                    mView?.onFailedDeleteEpisodeRating(episode)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedDeleteEpisodeRating(episode)
            }
        }
    }

    private fun onVodProductsCallback(): Callback<VodList> = object : ApiCallback<VodList>() {
            override fun onResponse(call: Call<VodList>, response: Response<VodList>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    response.body()?.let {
                        // A valid body without products is still a failure, reported with the
                        // reply's own code, e.g. 200.
                        if (it.hasProducts()) {
                            mView?.onVodProductsLoaded(it)
                        } else {
                            mView?.onFailedLoadingVodProducts(response.code())
                        }
                        return
                    }
                }
                // Invalid reply or missing body passes the HTTP status code from the response.
                mView?.onFailedLoadingVodProducts(response.code())
            }

            override fun onFailure(call: Call<VodList>, t: Throwable) {
                super.onFailure(call, t)
                // No Response exists on transport failure, so a fixed code of 404 is passed
                // instead.
                mView?.onFailedLoadingVodProducts(404)
            }
        }

    // endregion

}
