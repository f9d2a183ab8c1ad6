/*
 * Drives the TV show screen: each public method starts one request through ixbetixApi, stores the
 * returned call in mCurrentCalls, and hands over a freshly built callback object that carries
 * whatever context the reply will need, such as an episode, a prior rating, edited text or a
 * comment view. Every callback first runs the BaseCallback method it overrides, then forwards the
 * outcome to mView with safe calls, so nothing reaches the UI while mView is null. Loads report
 * either their data or a failure, while writes such as ratings and likes report only failure,
 * returning the prior values. Episode check changes chain a second request: a successful check or
 * uncheck calls updateNextEpisode, which refetches the show and pushes its next episode to the
 * view.
 */
package com.ixbetix.tvshow.mvp

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.tvshow.TvShowSubscribers
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Defaults to the shared IxbetixApi.getInstance() client; any other IxbetixApi passed here
 * receives every request instead. mView and mCurrentCalls come from BasePresenter<TvShowView>.
 */
class TvShowPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()): TvShowContract, BasePresenter<TvShowView>() {

    companion object {
        /**
         * Comma-separated list of related data requested with the full show in loadTvShow;
         * updateNextEpisode sends only "user" instead.
         */
        private const val INCLUDES = "user,original_title,runtime,channel,genres,tv_status,seasons,casting,synopsis,subscribers,comments_total,ratings,top_users,related_series"

        /**
         * Include value sent with every subscribers request from loadTvShowSubscribers.
         */
        private const val SUBSCRIBERS_INCLUDES = "facepile"
    }

    override fun loadTvShow(tvShowId: Int) {
        // The reply goes to onTvShowCallback, which passes the show or a single failure signal to
        // the view.
        mCurrentCalls.add(ixbetixApi.tvShowRequest.getTvShow(tvShowId, INCLUDES, onTvShowCallback()))

    }

    override fun loadTvShowSubscribers(tvShowId: Int) {
        // Sends the fixed arguments 1 and 20 on every call; a reply whose users list is null or
        // empty is reported as a failure by onSubscribersCallback.
        mCurrentCalls.add(ixbetixApi.tvShowRequest.getSubscribers(
            tvShowId,
            SUBSCRIBERS_INCLUDES,
            1,
            20,
            onSubscribersCallback()))

    }

    override fun updateNextEpisode(tvShowId: Int) {
        // Refetches the show with only the "user" include; onNextEpisodeCallback is built with
        // null and false because no single episode belongs to this refresh, so a failure reports
        // onFailedChecking with no episode.
        mCurrentCalls.add(ixbetixApi.tvShowRequest.getTvShow(
            tvShowId,
            "user",
            onNextEpisodeCallback(null, false)))
    }

    override fun loadTvShowRatings(tvShowId: Int) {
        // The three nulls are passed to getRatings unchanged; the reply goes to
        // onTvShowRatingsCallback.
        mCurrentCalls.add(ixbetixApi.tvShowRequest.getRatings(tvShowId, null, null, null, onTvShowRatingsCallback()))
    }

    override fun subscribeTvShow(tvShowId: Int) {
        // Shares onToggleTvShowSubscription with unsubscribeTvShow, so a successful reply calls
        // onSubscribed in both directions.
        mCurrentCalls.add(ixbetixApi.userRequest.subscribeTvShow(tvShowId, onToggleTvShowSubscription()))
    }

    override fun unsubscribeTvShow(tvShowId: Int) {
        mCurrentCalls.add(ixbetixApi.userRequest.unsubscribeTvShow(tvShowId, onToggleTvShowSubscription()))
    }

    override fun loadTvShowComments(tvShowId: Int) {
        // Asks for comments using the name of CommentSort.top as the sort value, with the fixed
        // arguments 0 and 3; a reply with no comments counts as a failure.
        mCurrentCalls.add(ixbetixApi.tvShowRequest
            .getComments(tvShowId, 0, 3, CommentSort.top.name, null, onTvShowCommentsCallback()))
    }

    override fun rateTvShow(tvShowId: Int, newRating: Float, oldRating: Float) {
        // Both ratings are captured by the callback and handed back to the view only if the
        // request fails.
        mCurrentCalls.add(
            ixbetixApi.tvShowRequest.addRating(tvShowId, newRating, onTvShowRatingCallback(newRating, oldRating)))
    }

    override fun deleteTvShowRating(tvShowId: Int, oldRating: Float) {
        // oldRating is kept by the callback and returned to the view when the deletion fails.
        mCurrentCalls.add(ixbetixApi.tvShowRequest.deleteRating(tvShowId, onDeleteTvShowRatingCallback(oldRating)))
    }

    override fun checkAllPreviousEpisodes(tvShowId: Int, episode: Episode, updateNextEpisode: Boolean) {
        // Differs from checkEpisode only in the second argument, 1 instead of 0, and in the
        // checkAll flag, which on success makes the view handle onCheckAllPreviousEpisodes instead
        // of opening the rating dialog.
        mCurrentCalls.add(ixbetixApi.userRequest.checkEpisode(
            episode.id,
            1,
            onEpisodeCheckCallback(tvShowId, episode, true, updateNextEpisode, true)))
    }

    override fun checkEpisode(tvShowId: Int, episode: Episode, updateNextEpisode: Boolean) {
        mCurrentCalls.add(ixbetixApi.userRequest.checkEpisode(
            episode.id,
            0,
            onEpisodeCheckCallback(tvShowId, episode, true, updateNextEpisode, false)))
    }

    override fun uncheckEpisode(tvShowId: Int, episode: Episode, updateNextEpisode: Boolean) {
        // Builds the callback with checkEpisode false, so success opens no rating dialog but still
        // triggers the next-episode refresh.
        mCurrentCalls.add(ixbetixApi.userRequest.uncheckEpisode(
            episode.id,
            onEpisodeCheckCallback(tvShowId, episode, false, updateNextEpisode, false)))
    }

    override fun rateEpisode(episode: Episode, newRating: Float, oldRating: Float) {
        // newRating is not captured by the callback; a failure returns only the episode and
        // oldRating.
        mCurrentCalls.add(ixbetixApi.episodeRequest.addRating(
            episode.id,
            newRating,
            onEpisodeRatingCallback(episode, oldRating)))
    }

    override fun deleteEpisodeRating(episode: Episode) {
        // A failure reports the episode alone, since no earlier rating is captured for this
        // request.
        mCurrentCalls.add(ixbetixApi.episodeRequest.deleteRating(
            episode.id,
            onDeleteEpisodeRatingCallback(episode)))
    }

    override fun loadRunningSeason(tvShowId: Int) {
        // tvShowId is sent as the id of the season request, with the "user,episodes" include; a
        // season with no episodes is reported as a failure.
        mCurrentCalls.add(ixbetixApi.seasonRequest.getSeason(
            tvShowId,
            "user,episodes",
            onRunningSeasonCallback()))
    }

    override fun loadVodProducts(tvShowId: Int) {
        mCurrentCalls.add(ixbetixApi.vodRequest.getTvShowVodProduct(tvShowId, onVodProductsCallback()))
    }

    override fun toggleCommentLike(tvShowId: Int, comment: Comment) {
        // Any plusOne other than 0, negative values included, takes the dislike branch: plusOne 0
        // calls likeComment, plusOne 1 calls dislikeComment. Both share onToggleLikeCallback,
        // which reports only failure.
        if (comment.plusOne == 0) {
            mCurrentCalls.add(ixbetixApi.tvShowRequest.likeComment(
                tvShowId,
                comment.id,
                onToggleLikeCallback(comment)))
        } else {
            mCurrentCalls.add(ixbetixApi.tvShowRequest.dislikeComment(
                tvShowId,
                comment.id,
                onToggleLikeCallback(comment)))
        }
    }

    override fun editComment(tvShowId: Int, commentId: Int, comment: String) {
        // The new text is captured by onEditCommentCallback and given back to the view on success
        // and on failure alike.
        mCurrentCalls.add(ixbetixApi.tvShowRequest
            .editComment(tvShowId, commentId, comment, onEditCommentCallback(comment)))
    }

    override fun deleteComment(tvShowId: Int, commentId: Int, view: CommentItemView) {
        // The CommentItemView is held until the reply, then returned through onDeleteComment or
        // onFailedDeleteComment.
        mCurrentCalls.add(ixbetixApi.tvShowRequest
            .deleteComment(tvShowId, commentId, onDeleteCommentCallback(view)))
    }

    /* ***************************************** CALLBACKS ******************************************/

    /**
     * Called when the TV show is loaded from
     * [TvShowRequest.getTvShow]
     */
    private fun onTvShowCallback() = object: BaseCallback<TvShow>() {

        // Success needs both isValid(response) and a non-null body; an invalid status or a null
        // body each end in onFailedLoadingTvShow.
        override fun onResponse(call: Call<TvShow>, response: Response<TvShow>) {
            // In every callback of this class the overridden BaseCallback method runs before any
            // view update.
            super.onResponse(call, response)

            if (isValid(response) && response.body() != null) {
                response.body()?.let {
                    mView?.onTvShowLoaded(it)
                }
            } else {
                mView?.onFailedLoadingTvShow()
            }
        }

        // A transport error, with no response at all, maps to the same failure as a bad response.
        override fun onFailure(call: Call<TvShow>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingTvShow()
        }
    }

    /**
     * Called when the TV show's ratings are loaded from
     * [TvShowRequest.getRatings]
     */
    private fun onTvShowRatingsCallback() = object: BaseCallback<Ratings>() {

        override fun onResponse(call: Call<Ratings>, response: Response<Ratings>) {
            super.onResponse(call, response)

            // Same rule as the show load: a valid status with a null body still counts as a
            // failure.
            if (isValid(response) && response.body() != null) {
                response.body()?.let {
                    mView?.onTvShowRatingsLoaded(it)
                }
            } else {
                mView?.onFailedLoadingTvShowRatings()
            }
        }

        override fun onFailure(call: Call<Ratings>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingTvShowRatings()
        }
    }

    /**
     * Called when subscribing or unsubscribing to a TV show from
     * [UserRequest.subscribeTvShow] or [UserRequest.unsubscribeTvShow]
     */
    private fun onToggleTvShowSubscription() = object: BaseCallback<ResponseBody>() {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)

            // Only the status is checked; the ResponseBody content is never read.
            if (isValid(response)) {
                mView?.onSubscribed()
            } else {
                mView?.onFailedSubscribing()
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedSubscribing()
        }
    }

    private fun onSubscribersCallback() = object: BaseCallback<TvShowSubscribers>() {

        override fun onResponse(call: Call<TvShowSubscribers>, response: Response<TvShowSubscribers>) {
            super.onResponse(call, response)

            if (isValid(response) && response.body() != null) {
                response.body()?.let {
                    // orEmpty turns a null users list into an empty one, so null and empty lists
                    // both end in onFailedLoadingSubscribers even when the response itself was
                    // valid.
                    if (!it.users.orEmpty().isNullOrEmpty()) {
                        mView?.onSubscribersLoaded(it)
                    } else {
                        mView?.onFailedLoadingSubscribers()
                    }
                }
            } else {
                mView?.onFailedLoadingSubscribers()
            }
        }

        override fun onFailure(call: Call<TvShowSubscribers>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingSubscribers()
        }
    }

    /**
     * Called when the TV show's comments are loaded from
     * [TvShowRequest.getComments]
     */
    private fun onTvShowCommentsCallback() = object: BaseCallback<CommentList>() {

        override fun onResponse(call: Call<CommentList>, response: Response<CommentList>) {
            super.onResponse(call, response)

            if (isValid(response) && response.body() != null) {
                response.body()?.let {
                    // A null or empty comment list is reported as a failure, in the same way as
                    // the subscribers load.
                    if (!it.list.orEmpty().isNullOrEmpty()) {
                        mView?.onTvShowCommentsLoaded(it)
                    } else {
                        mView?.onFailedLoadingTvShowComments()
                    }
                }
            } else {
                mView?.onFailedLoadingTvShowComments()
            }
        }

        override fun onFailure(call: Call<CommentList>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingTvShowComments()
        }
    }

    /* ************************************ EPISODE CALLBACKS ***************************************/

    /**
     * Called when an episode is checked from
     * [UserRequest.checkEpisode] or [UserRequest.uncheckEpisode]
     */
    private fun onEpisodeCheckCallback(tvShowId: Int, episode: Episode,
                                       checkEpisode: Boolean, updateNextEpisode: Boolean, checkAll: Boolean)
            = object: BaseCallback<ResponseBody>() {

        // Traced per caller: for checkEpisode, checkAll is false and checkEpisode true, so the
        // rating dialog opens with 0F; for checkAllPreviousEpisodes, checkAll is true; for
        // uncheckEpisode neither branch fires.
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)

            if (isValid(response)) {

                if (checkAll) {
                    mView?.onCheckAllPreviousEpisodes(episode)
                } else {
                    if (checkEpisode) {
                        mView?.onShowEpisodeRatingDialog(episode, 0F)
                    }
                }

                // Runs after every successful change, starting the second request whose outcome
                // arrives through onNextEpisodeCallback.
                updateNextEpisode(tvShowId)
            } else {
                // Returns the episode with the checkEpisode and updateNextEpisode flags this
                // callback was built with.
                mView?.onFailedChecking(episode, checkEpisode, updateNextEpisode)
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedChecking(episode, checkEpisode, updateNextEpisode)
        }
    }

    /**
     * Called when the TV show is reloaded to update the next episode from
     * [TvShowRequest.getTvShow]
     */
    private fun onNextEpisodeCallback(episode: Episode?, checkEpisode: Boolean) = object: BaseCallback<TvShow>() {

        override fun onResponse(call: Call<TvShow>, response: Response<TvShow>) {
            super.onResponse(call, response)

            if (isValid(response) && response.body() != null) {
                response.body()?.let {
                    // The second argument is always true here; getNextEpisodeToSee is evaluated on
                    // the freshly fetched show.
                    mView?.onUpdateNextEpisode(it.getNextEpisodeToSee(), true)
                }
            } else {
                // episode and checkEpisode are the values onNextEpisodeCallback was built with,
                // which updateNextEpisode sets to null and false.
                mView?.onFailedChecking(episode, checkEpisode, true)
            }
        }

        override fun onFailure(call: Call<TvShow>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedChecking(episode, checkEpisode, true)
        }
    }

    /**
     * Called when the running season is loaded from
     * [SeasonRequest.getSeason]
     */
    private fun onRunningSeasonCallback() = object: BaseCallback<Season>() {

        override fun onResponse(call: Call<Season>, response: Response<Season>) {
            super.onResponse(call, response)

            if (isValid(response) && response.body() != null) {
                response.body()?.let {
                    // A null or empty episode list counts as a failure even with a valid status
                    // and body.
                    if (!it.episodes.orEmpty().isNullOrEmpty()) {
                        mView?.onRunningSeasonLoaded(it)
                    } else {
                        mView?.onFailedLoadingRunningSeason()
                    }
                }
            } else {
                mView?.onFailedLoadingRunningSeason()
            }
        }

        override fun onFailure(call: Call<Season>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingRunningSeason()
        }
    }

    /**
     * Called when toggling a comment's like from
     * [TvShowRequest.likeComment] or [TvShowRequest.dislikeComment]
     *
     * @param comment: the comment
     */
    private fun onToggleLikeCallback(comment: Comment) = object: BaseCallback<ResponseBody>() {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)

            // Success sends nothing to the view; only an invalid status or a transport failure
            // reports the comment.
            if (!isValid(response)) {
                mView?.onFailedTogglingCommentLike(comment)
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedTogglingCommentLike(comment)
        }
    }

    /**
     * Called when editing a comment from
     * [TvShowRequest.editComment]
     *
     * @param comment: the comment
     */
    private fun onEditCommentCallback(comment: String) = object: BaseCallback<ResponseBody>() {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)

            if (isValid(response)) {
                // Passes back the text given to editComment, not anything read from the reply.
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

    /**
     * Called when deleting a comment from
     * [TvShowRequest.deleteComment]
     *
     * @param view: the comment view item
     */
    private fun onDeleteCommentCallback(view: CommentItemView) = object: BaseCallback<ResponseBody>() {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)

            if (isValid(response)) {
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

    /**
     * Called when rating the episode from the API
     * [EpisodeRequest.addRating]
     *
     * @param oldRating: the previous rating (before rating the episode)
     */
    private fun onEpisodeRatingCallback(episode: Episode, oldRating: Float) = object: BaseCallback<ResponseBody>() {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)

            // A valid response is silent; a failure hands back the episode and oldRating.
            if (!isValid(response)) {
                mView?.onFailedRatingEpisode(episode, oldRating)
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedRatingEpisode(episode, oldRating)
        }
    }

    /**
     * Called when deleting the episode's rating from the API
     * [EpisodeRequest.deleteRating]
     *
     */
    private fun onDeleteEpisodeRatingCallback(episode: Episode) = object: BaseCallback<ResponseBody>() {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)

            // Only failure reaches the view; a valid response is silent.
            if (!isValid(response)) {
                mView?.onFailedDeleteEpisodeRating(episode)
            }
        }


        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedDeleteEpisodeRating(episode)
        }
    }

    /* **************************************** RATINGS *********************************************/

    /**
     * Called when deleting the TV show's rating from the API
     * [TvShowRequest.deleteRating]
     *
     * @param oldRating: the previous rating (before deleting the TV show's rating)
     */
    private fun onDeleteTvShowRatingCallback(oldRating: Float) = object: BaseCallback<ResponseBody>() {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)

            // A valid response is silent; a failure returns the rating held before the deletion.
            if (!isValid(response)) {
                mView?.onFailedDeleteTvShowRating(oldRating)
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedDeleteTvShowRating(oldRating)
        }
    }

    /**
     * Called when rating the TV show from the API
     * [TvShowRequest.addRating]
     *
     * @param oldRating: the previous rating (before rating the TV show)
     * @param newRating: the new rating sent to the API
     */
    private fun onTvShowRatingCallback(newRating: Float, oldRating: Float) = object: BaseCallback<ResponseBody>() {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)

            // A failure returns both the attempted rating and the one held before it.
            if (!isValid(response)) {
                mView?.onFailedRatingTvShow(newRating, oldRating)
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedRatingTvShow(newRating, oldRating)
        }
    }

    /**
     * Called when loading TV show's VOD products
     * [VodRequest.getTvShowVodProduct]
     */
    private fun onVodProductsCallback() = object: BaseCallback<VodList>() {

        override fun onResponse(call: Call<VodList>, response: Response<VodList>) {
            super.onResponse(call, response)

            if (isValid(response) && response.body() != null) {
                response.body()?.let {

                    // A valid reply whose hasProducts() is false reports its own status code, for
                    // example 200, as the failure code.
                    if (it.hasProducts()) {
                        mView?.onVodProductsLoaded(it)
                    } else {
                        mView?.onFailedLoadingVodProducts(response.code())
                    }
                }
            } else {
                // The code here is whatever status made isValid fail, or a valid status when only
                // the body was null.
                mView?.onFailedLoadingVodProducts(response.code())
            }
        }

        override fun onFailure(call: Call<VodList>, t: Throwable) {
            super.onFailure(call, t)
            // No response exists after a transport failure, so HTTP_NOT_FOUND (404) is sent as the
            // code instead.
            mView?.onFailedLoadingVodProducts(HttpURLConnection.HTTP_NOT_FOUND)
        }
    }
}
