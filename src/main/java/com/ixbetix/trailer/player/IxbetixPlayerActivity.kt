/*
 * Plays a movie's trailer full screen with ExoPlayer, or hands it to a Cast receiver when a
 * session is connected. onCreate reads the movie from the intent and starts loading through the
 * presenter. When onMovieLoaded arrives, setVideo builds the list of versions and requests the
 * first one. onTrailerLoaded then picks a resolution for the connection and either prepares the
 * local player or loads the media on the receiver. The player is released in onPause and rebuilt
 * in onResume, with playerPosition carried between the two, except in picture-in-picture or
 * multi-window mode. Picture-in-picture buttons are broadcasts that come back to pipReceiver, and
 * when playback ends the activity either offers related trailers or, in picture-in-picture, starts
 * the next one itself.
 */
package com.ixbetix.trailer.player

import android.annotation.TargetApi
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.accessibility.CaptioningManager
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar

import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.RelatedMovies
import com.ixbetix.api.models.trailer.VideoResolution
import com.ixbetix.generic.GenericCastActivity
import com.ixbetix.generic.transform.GradientTransformation
import com.ixbetix.generic.utils.AppUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.hasNougat
import com.ixbetix.generic.utils.hasOreo
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.ViewUtils2.makeLongToast
import com.ixbetix.generic.utils.ViewUtils2.makeShortToast
import com.ixbetix.trailer.player.controls.ExpandedControlsActivity
import com.ixbetix.trailer.player.controls.MagicMediaController
import com.ixbetix.trailer.player.models.Language
import com.ixbetix.trailer.player.mvp.TrailerPresenter
import com.ixbetix.trailer.player.mvp.TrailerView2
import com.ixbetix.trailer.ui.NextTrailerView
import com.ixbetix.trailer.ui.TrailerView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.CaptionStyleCompat
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage

/**
 * The activity plays several roles at once: the presenter's view through TrailerView2, the click
 * callback for NextTrailerView items, and the listener for player events, video size and text
 * cues. preparePlayer registers it on each new player.
 */
class IxbetixPlayerActivity : GenericCastActivity(), TrailerView2, TrailerView.PlayTrailerCallback,
    TextOutput, Player.EventListener, VideoListener {

    companion object {

        private const val TAG = "IxbetixPlayer"

        /**
         * Menu group of the version popup; onTrackItemClick ignores items from any other group.
         */
        private const val MENU_GROUP_TRACKS = 1

        /**
         * Distinct request codes keep the play, pause and next PendingIntents from replacing one
         * another, because PendingIntent matching ignores extras.
         */
        private const val REQUEST_PLAY = 1
        private const val REQUEST_PAUSE = 2
        private const val REQUEST_NEXT_TRAILER = 3

        /**
         * updatePictureInPictureActions sends this action and these extras, and pipReceiver reads
         * them; CONTROL_TYPE 1, 2 and 3 select play, pause and next.
         */
        private const val ACTION_MEDIA_CONTROL = "media_control"
        private const val EXTRA_CONTROL_TYPE = "control_type"
        private const val EXTRA_MOVIE = "movie"
        private const val CONTROL_TYPE_PLAY = 1
        private const val CONTROL_TYPE_PAUSE = 2
        private const val CONTROL_TYPE_NEXT = 3

        /**
         * Builds the only kind of intent onCreate accepts; without the EXTRA_MOVIE extra the
         * activity finishes at once.
         */
        @JvmStatic
        fun createTrailerIntent(context: Context, movie: Movie): Intent =
            Intent(
                context,
                IxbetixPlayerActivity::class.java
            ).putExtra(EXTRA_MOVIE, movie)
    }

    /**
     * The same view as android.R.id.content; onCreate makes it focusable and keeps the screen on
     * through it.
     */
    private val playerRoot: FrameLayout by bind(android.R.id.content)

    private val playerController: MagicMediaController by bind(R.id.fpp_player_controller)
    private val shutterView: ImageView by bind(R.id.fpp_shutter)
    private val surfaceView: SurfaceView by bind(R.id.fpp_surface_view)
    private val bufferProgress: ProgressBar by bind(R.id.fpp_progress_buffer)
    private val videoFrame: AspectRatioFrameLayout by bind(R.id.fpp_video_frame)
    private val subtitleLayout: SubtitleView by bind(R.id.fpp_subtitles)
    private val muteIcon: ImageView by bind(R.id.fpp_icon_mute)
    private val subtitlesButton: LinearLayout by bind(R.id.fpp_mc_subtitles)
    private val audioButton: LinearLayout by bind(R.id.fpp_audio)
    private val pipButton: LinearLayout by bind(R.id.fpp_pip)
    private val nextTrailerScrollview: HorizontalScrollView by bind(R.id.next_trailers_scrollview)
    private val nextTrailersContainer: LinearLayout by bind(R.id.next_trailers_container)

    /**
     * Set by setupVideoCastListener and removed from mSessionManager in onDestroy.
     */
    private var sessionListener: SessionListener<CastSession>? = null
    /**
     * Read in onCreate and refreshed by loadRemoteMedia; startVideoOrCast uses it to choose
     * between casting and local playback.
     */
    private var castSession: CastSession? = null

    /**
     * Null whenever the player has been released. preparePlayer builds a new one only when this is
     * null, so null is the signal to rebuild after resume or after a cast disconnect.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Replaced along with each new player; onToggleMute and onSwitchTrack find the audio renderer
     * through it.
     */
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Index into languages of the version being played. It is also the id of the popup item that
     * gets checked.
     */
    private var audioTrackId: Int = 0
    /**
     * Versions in menu order, with index 0 loaded first. Each tag is a video id written as a
     * decimal string and parsed with toInt.
     */
    private val languages: MutableList<Language> = mutableListOf()
    private var eventLogger: EventLogger? = null
    /**
     * Set to true after a new player is built or after a playback error, so that preparePlayer
     * prepares a fresh media source.
     */
    private var playerNeedsPrepare: Boolean = false
    /**
     * Position in milliseconds saved by releasePlayer. It is used to seek a rebuilt player or to
     * start remote playback, and callers reset it to 0 after releasing when a different trailer or
     * version is chosen.
     */
    private var playerPosition: Long = 0

    /**
     * Created on first use through PresenterFactory; attached in onCreate and detached in
     * onDestroy.
     */
    private val presenter: TrailerPresenter by lazy(PresenterFactory)

    /**
     * Lazy because it needs userAgent and the activity context; every media source built by
     * buildMediaSource shares it.
     */
    private val mediaDataSourceFactory: DataSource.Factory by lazy {
        buildDataSourceFactory()
    }

    /**
     * Records whether the audio renderer is enabled. It is reset to true when a new version loads,
     * because the new track selector starts with no disabled renderers.
     */
    private var isAudioOn: Boolean = true
    /**
     * When false, taps no longer toggle the controls. It is cleared when there is no trailer or
     * playback has ended, and set again on leaving picture-in-picture or starting another trailer.
     */
    private var touchEnabled: Boolean = true

    /**
     * Uses Util.getUserAgent with TAG as the application name.
     */
    private val userAgent: String by lazy {
        Util.getUserAgent(this, TAG)
    }

    /**
     * Assigned in onCreate before any other use. It is replaced when the full movie loads or when
     * another trailer is chosen.
     */
    private lateinit var movie: Movie
    /**
     * Null until the presenter delivers it; every reader treats null as "no related movies".
     */
    private var relatedMovies: RelatedMovies? = null
    /**
     * URL of the chosen resolution. It is null until a trailer is picked, and onResume and a cast
     * disconnect rebuild the player only when it is set.
     */
    private var videoTrailerUrl: String? = null
    /**
     * Cast description of the chosen URL. It is built even for local playback, so a cast session
     * that connects later can load it.
     */
    private var selectedMedia: CastMediaItem? = null

    /**
     * Returns the system caption font scale, or 1.0 when the captioning service is unavailable.
     */
    private fun getUserCaptionFontScaleV19(): Float {
        val captioningManager = getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager?

        return captioningManager?.fontScale ?: 1.0f
    }

    /**
     * Takes only the typeface from the user's caption style. The colours are fixed: white text
     * with a black outline, on a transparent background and window.
     */
    private fun getUserCaptionStyleV19(): CaptionStyleCompat = (getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager).userStyle.run {
        CaptionStyleCompat(
            Color.WHITE,
            Color.TRANSPARENT,
            Color.TRANSPARENT,
            CaptionStyleCompat.EDGE_TYPE_OUTLINE,
            Color.BLACK,
            typeface
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trailer_player)

        playerRoot.isFocusable = true

        // Keeps the screen on both through the view flag and through the window flag.
        playerRoot.keepScreenOn = true
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Lays content out behind the system bars without hiding them; toggleControlsVisibility
        // adds the hide flags when the controls hide.
        window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        // Without a movie extra there is nothing to play, so the else branch closes the activity.
        if (intent.hasExtra(EXTRA_MOVIE)) {
            movie = intent.getParcelableExtra(EXTRA_MOVIE)
            // Shows the cover in the shutter view before any video is available.
            setCover()

            // The presenter is attached before setSetupMovieTrailer starts loading through it.
            presenter.attach(this)

            // Picks up a Cast session that is already connected, so startVideoOrCast can send the
            // trailer straight to the receiver.
            castSession = mCastContext?.sessionManager?.currentCastSession

            AppUtils.setDefaultCookieManager()
            subtitlesButton.visibility = View.GONE
            // languages is still empty at this point, so the button stays hidden until setVideo
            // fills the list and shows it.
            audioButton.visibility = if (languages.size > 0) View.VISIBLE else View.GONE
            // Picture-in-picture needs Android O and the device feature, as checked in hasPipMode.
            pipButton.visibility = if (hasPipMode()) View.VISIBLE else View.GONE

            pipButton.setOnClickListener { launchPiPMode() }

            // Gives the action bar a semi-transparent black background over the video.
            supportActionBar?.setBackgroundDrawable(
                ColorDrawable(
                    Color.parseColor("#AA000000")
                )
            )
            supportActionBar?.show()

            // Starts the load chain: movie, then trailer versions, then the video URL.
            setSetupMovieTrailer()

            // setSecure keeps the video surface out of screenshots and off non-secure displays.
            surfaceView.setSecure(true)
            // onTouch consumes every touch on the content view and toggles the controls on a
            // press.
            findViewById<View>(android.R.id.content).setOnTouchListener { _, event ->
                onTouch(
                    event
                )
            }
            audioButton.setOnClickListener { view -> onSwitchTrack(view) }
            findViewById<View>(R.id.fpp_mute).setOnClickListener { onToggleMute() }

            (application as IxbetixApp).trackScreen("/films/${movie.id}/bande-annonce")
        } else {
            // There is no movie to show, so the activity closes.
            supportFinishAfterTransition()
        }
    }

    override fun onResume() {
        super.onResume()

        // In picture-in-picture on Android O and later, the small window is still playing and
        // nothing is rebuilt. In multi-window mode on Android N and later, onPause kept the
        // player, so it is not rebuilt either. In every other case the shutter hides, and if a URL
        // is known, a player released by onPause is recreated.
        if (hasOreo() && isInPictureInPictureMode) {
        } else {
            if (hasNougat()) {
                if (!isInMultiWindowMode) {
                    shutterView.visibility = View.GONE
                    configureSubtitleView()
                    // preparePlayer seeks the new player to the playerPosition saved by
                    // releasePlayer.
                    if (videoTrailerUrl != null && player == null) {
                        preparePlayer()
                    }
                }
            } else {
                shutterView.visibility = View.GONE
                configureSubtitleView()
                if (videoTrailerUrl != null && player == null) {
                    preparePlayer()
                }
            }
        }
    }

    /**
     * Leaving the app, for example by pressing Home, moves playback into picture-in-picture;
     * launchPiPMode does nothing below Android O.
     */
    override fun onUserLeaveHint() {
        launchPiPMode()
    }

    /**
     * The receiver is registered only while in picture-in-picture, because the broadcasts come
     * from the picture-in-picture buttons. Unregistering a receiver that was never registered
     * throws IllegalArgumentException, and the empty catch absorbs it. Leaving picture-in-picture
     * also re-enables tap toggling.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration?
    ) {
        try {
            if (isInPictureInPictureMode) {
                registerReceiver(pipReceiver, IntentFilter(ACTION_MEDIA_CONTROL))
                playerController.hide()
                supportActionBar?.hide()
            } else {
                unregisterReceiver(pipReceiver)
                playerController.show()
                supportActionBar?.show()
                touchEnabled = true
            }
        } catch (e: IllegalArgumentException) {
        }
    }

    /**
     * Mirrors onResume. The player is released, with its position saved, and covered by the
     * shutter, except in picture-in-picture or multi-window mode, where the video keeps playing.
     */
    override fun onPause() {
        super.onPause()
        if (hasOreo() && isInPictureInPictureMode) {
        } else {
            if (hasNougat()) {
                if (!isInMultiWindowMode) {
                    releasePlayer()
                    shutterView.visibility = View.VISIBLE
                }
            } else {
                releasePlayer()
                shutterView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Removes the cast listener registered by setupVideoCastListener, when there is one, before
     * the player is released.
     */
    override fun onDestroy() {
        presenter.detach()
        if (mSessionManager != null && sessionListener != null) {
            mSessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
        }
        releasePlayer()
        super.onDestroy()
    }

    /**
     * Adds the Cast route button only when a Cast context exists; session changes call
     * invalidateOptionsMenu, which rebuilds this menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.menu_trailer, menu)
        if (mCastContext != null) {
            mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(
                applicationContext,
                menu,
                R.id.media_route_menu_item
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Shares the current movie, which changes whenever another trailer is played.
        if (item.itemId == R.id.menu_share) consume { ShareUtils.shareTrailer(this, movie) }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The loaded movie replaces the copy from the intent. The cover is redrawn from it, and then
     * setVideo builds the version list and requests the first trailer.
     */
    override fun onMovieLoaded(movie: Movie) {
        this.movie = movie
        setCover()
        setVideo()
    }

    override fun onFailedLoadingMovie() {
        makeLongToast(this, R.string.toast_failed_video)
        supportFinishAfterTransition()
    }

    /**
     * Stores the list and rebuilds the picture-in-picture actions, so the next-trailer button can
     * appear. While in picture-in-picture and playing, the pause button is set; in every other
     * case the play button is set.
     */
    override fun onRelatedMoviesLoaded(movies: RelatedMovies) {
        relatedMovies = movies
        if (hasOreo() && isInPictureInPictureMode) {
            if (player?.playWhenReady == true) {
                onMediaPaused()
                return
            }
        }
        onMediaStarted()
    }

    /**
     * Removes the related-trailer strip entirely.
     */
    override fun onFailedLoadingRelatedMovies() {
        nextTrailersContainer.removeAllViews()
        nextTrailersContainer.visibility = View.GONE
    }

    /**
     * When no URL fits the current connection, the result is handled the same way as a failed
     * load.
     */
    override fun onTrailerLoaded(videos: VideoResolution) {
        if (!startBestQuality(videos)) {
            onFailedLoadingTrailer()
        }
    }

    override fun onFailedLoadingTrailer() {
        AppUtils.showOopsDialog(this, R.string.toast_error_video_loading)
        releasePlayer()
    }

    /**
     * True only on Android O or later, and only when the device reports the picture-in-picture
     * feature.
     */
    private fun hasPipMode(): Boolean {
        if (hasOreo()) {
            return applicationContext.packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        }

        return false
    }

    /**
     * Enters picture-in-picture at 16:9, then sets the button that matches the play state: pause
     * while playing, play otherwise. Any exception shows a toast instead.
     */
    private fun launchPiPMode() {
        if (hasOreo()) {
            try {
                val params = PictureInPictureParams.Builder()
                val rational = Rational(16, 9)
                params.setAspectRatio(rational)
                enterPictureInPictureMode(params.build())

                if (player?.playWhenReady == true) {
                    onMediaPaused()
                } else {
                    onMediaStarted()
                }

            } catch (e: Exception) {
                makeLongToast(this, R.string.toast_no_pip_mode)
            }
        }
    }

    /**
     * Wraps the default data source with the user agent and a fresh bandwidth meter.
     */
    private fun buildDataSourceFactory(): DataSource.Factory =
        DefaultDataSourceFactory(
            this, userAgent,
            DefaultBandwidthMeter()
        )

    /**
     * Sets the title and asks the presenter for the movie, which ends in onMovieLoaded. It is also
     * used to switch trailers, after the caller has released the player and reset playerPosition.
     */
    private fun setSetupMovieTrailer() {
        title = movie.title
        presenter.loadMovieForTrailer(movie)
    }

    /**
     * Plays the URL as a single progressive file through the shared data source factory.
     */
    private fun buildMediaSource(uri: Uri): MediaSource =
            ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri)

    /**
     * Builds a player only when none exists: it wires the surface, listeners and controller and
     * seeks to playerPosition. It then prepares the media source if one is pending and starts
     * playback. When a prepare is pending, videoTrailerUrl must be non-null, because it is read
     * with !!.
     */
    private fun preparePlayer() {
        if (player == null) {
            val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            // Mode 0 is EXTENSION_RENDERER_MODE_OFF, so only the platform decoders are used.
            val renderersFactory = DefaultRenderersFactory(applicationContext).setExtensionRendererMode(0)

            trackSelector = DefaultTrackSelector(trackSelectionFactory)

            player = ExoPlayerFactory.newSimpleInstance(applicationContext, renderersFactory, trackSelector)

            player?.apply {

                setVideoSurfaceView(surfaceView)

                if ("5.2.2".contains("beta")) {
                    eventLogger = EventLogger(trackSelector)
                    addAnalyticsListener(eventLogger)
                }
                addListener(this@IxbetixPlayerActivity as Player.EventListener)
                addVideoListener(this@IxbetixPlayerActivity as VideoListener)
                addListener(this@IxbetixPlayerActivity as Player.EventListener)
                addTextOutput(this@IxbetixPlayerActivity as TextOutput)

                // The seek happens before prepare; with a non-zero playerPosition, the prepare
                // call below keeps that position.
                seekTo(playerPosition)
                playerNeedsPrepare = true
                playerController.setPlayer(this)
                playerController.isEnabled = true
            }
        }

        if (playerNeedsPrepare) {
            val uri = Uri.parse(videoTrailerUrl!!)
            val mediaSource = buildMediaSource(uri)
            // resetPosition and resetState are true only for a start at 0. For example, after
            // onResume with playerPosition 42000, both flags are false, so playback resumes at 42
            // s.
            player?.prepare(mediaSource, playerPosition == 0L, playerPosition == 0L)

            playerNeedsPrepare = false
        }
        player?.playWhenReady = true
    }

    /**
     * Saves the position before releasing, so preparePlayer can resume there. With no player, the
     * saved position becomes 0 and only the shutter is shown.
     */
    private fun releasePlayer() {
        playerPosition = player?.currentPosition ?: 0
        player?.removeAnalyticsListener(eventLogger)
        player?.release()
        player = null
        eventLogger = null

        shutterView.visibility = View.VISIBLE
    }

    /**
     * Switches to the chosen version. The item id is the languages index; the player is released
     * and the position reset so the new video starts at 0, and the presenter loads that video id.
     * The mute state is reset because the next player starts with audio on. Clicks are ignored
     * when there is no player.
     */
    private fun onTrackItemClick(item: MenuItem): Boolean {
        if (player == null || item.groupId != MENU_GROUP_TRACKS) {
            return false
        }

        audioTrackId = item.itemId
        releasePlayer()
        playerPosition = 0
        bufferProgress.visibility = View.VISIBLE
        presenter.loadTrailer(languages[audioTrackId].tag.toInt())
        isAudioOn = true
        muteIcon.setImageResource(R.drawable.ic_mute)
        playerController.hide()

        return true
    }

    /**
     * Picks the highest allowed resolution for the connection and skips blank URLs. On a fast
     * mobile link it tries 480p then 360p; on a slow one, 360p only. On fast Wi-Fi it tries 720p,
     * 480p, 360p; on slow Wi-Fi, 480p then 360p. It returns false when nothing fits or neither
     * connection type is detected: for example, a slow mobile link with only a 480p URL returns
     * false.
     */
    private fun startBestQuality(resolution: VideoResolution): Boolean {
        if (ViewUtils.is3GConnected(this)) {
            if (ViewUtils.isMobileConnectionFast(this)) {
                if (!resolution.video480p.isNullOrBlank()) {
                    startVideoOrCast(resolution.video480p)
                    return true

                } else if (!resolution.video360p.isNullOrBlank()) {
                    startVideoOrCast(resolution.video360p)
                    return true
                }

            } else {
                if (!resolution.video360p.isNullOrBlank()) {
                    startVideoOrCast(resolution.video360p)
                    return true
                }
            }
        } else if (ViewUtils.isWifiConnected(this)) {
            if (ViewUtils.isWifiConnectionFast(this)) {
                if (!resolution.video720p.isNullOrBlank()) {
                    startVideoOrCast(resolution.video720p)
                    return true

                } else if (!resolution.video480p.isNullOrBlank()) {
                    startVideoOrCast(resolution.video480p)
                    return true

                } else if (!resolution.video360p.isNullOrBlank()) {
                    startVideoOrCast(resolution.video360p)
                    return true
                }

            } else {
                if (!resolution.video480p.isNullOrBlank()) {
                    startVideoOrCast(resolution.video480p)
                    return true

                } else if (!resolution.video360p.isNullOrBlank()) {
                    startVideoOrCast(resolution.video360p)
                    return true
                }
            }
        }

        return false
    }

    /**
     * Stores the URL and its cast description, then either hands playback to a connected Cast
     * session or starts the local player. If the receiver is already playing or paused on the same
     * video, the expanded controls open without reloading; otherwise the media loads there from
     * playerPosition. Exceptions on either path are swallowed.
     */
    private fun startVideoOrCast(videoUrl: String?) {
        videoTrailerUrl = videoUrl ?: ""
        selectedMedia = AppUtils.buildCastMediaItem(this, videoUrl, movie)
        try {
            if (castSession?.remoteMediaClient != null && castSession?.isConnected == true) {
                if (castSession?.remoteMediaClient?.isPlaying == true ||
                    castSession?.remoteMediaClient?.isPaused == true
                ) {

                    val isPlaying: Boolean = isCastPlayingAlready(
                        castSession,
                        (selectedMedia?.url ?: "")
                    )

                    if (isPlaying) {
                        startActivity(Intent(this, ExpandedControlsActivity::class.java))
                        supportFinishAfterTransition()

                    } else {
                        loadRemoteMedia(playerPosition.toInt())
                    }

                } else {
                    loadRemoteMedia(playerPosition.toInt())
                }

                return
            }

            // Callers that change the trailer release the player first, so a new player is built
            // here for the new URL.
            if (player == null) {
                preparePlayer()
            }
            (applicationContext as IxbetixApp).trackEvent(
                getString(R.string.event_cat_movies),
                getString(R.string.event_action_movies_started_trailer),
                movie.id.toString()
            )
        } catch (e: Exception) {
        }

    }

    /**
     * Loads the trailer on the receiver with autoplay, starting at the given position in
     * milliseconds. A one-shot callback opens the expanded controls on the first status update,
     * unregisters itself and closes this activity. Nothing happens without a current session or
     * media client.
     */
    private fun loadRemoteMedia(playbackPosition: Int) {
        castSession = mCastContext?.sessionManager?.currentCastSession
        if (castSession == null) {
            return
        }
        val remoteMediaClient = castSession?.remoteMediaClient

        if (remoteMediaClient != null) {
            remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
                override fun onStatusUpdated() {
                    super.onStatusUpdated()
                    val intent = Intent(this@IxbetixPlayerActivity, ExpandedControlsActivity::class.java)
                    startActivity(intent)
                    remoteMediaClient.unregisterCallback(this)
                    supportFinishAfterTransition()
                }
            })

            remoteMediaClient.load(
                buildMediaInfo(),
                MediaLoadOptions.Builder().setAutoplay(true).setPlayPosition(playbackPosition.toLong()).build()
            )
        }
    }

    /**
     * Describes selectedMedia for the receiver: its title, its studio as the subtitle, the images
     * at indexes 0 and 1, the content type and a buffered stream type.
     */
    private fun buildMediaInfo(): MediaInfo {
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)

        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, selectedMedia?.studio)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, selectedMedia?.title)
        movieMetadata.addImage(WebImage(Uri.parse(selectedMedia?.getImage(0))))
        movieMetadata.addImage(WebImage(Uri.parse(selectedMedia?.getImage(1))))

        val mediaInfoBuilder = MediaInfo.Builder(selectedMedia?.url)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(selectedMedia?.contentType).setMetadata(movieMetadata)
        // Tracks are attached when the item has captions or languages, using the same conversion
        // in both cases.
        if (selectedMedia?.hasCaptions() == true) {
            mediaInfoBuilder.setMediaTracks(selectedMedia?.convertToMediaTracks())
        } else if (selectedMedia?.hasLanguages() == true) {
            mediaInfoBuilder.setMediaTracks(selectedMedia?.convertToMediaTracks())
        }
        return mediaInfoBuilder.build()
    }

    // Compares the requested video and the one on the cast device, without their query strings.
    private fun isCastPlayingAlready(
        castSession: CastSession?,
        currentVideo: String
    ): Boolean {
        var isPlaying = false
        if (castSession != null) {
            // Any exception, such as missing media info on the receiver, leaves the result false.
            try {
                // Keeps the part before the first '?'; for example, "a/b.mp4?t=1" becomes
                // "a/b.mp4". The two paths are then compared ignoring case.
                val currentVideoPath: String =
                    currentVideo.split(Regex("\\?")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                val playVideoPath: String =
                    castSession.remoteMediaClient.mediaInfo.contentId.split(Regex("\\?")).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[0]
                if (castSession.remoteMediaClient != null && castSession.remoteMediaClient.mediaInfo != null &&
                    !castSession.remoteMediaClient.mediaInfo.contentId.isNullOrBlank() &&
                    playVideoPath.equals(currentVideoPath, ignoreCase = true)
                ) {
                    isPlaying = true
                }
            } catch (e: Exception) {
            }
        }
        return isPlaying
    }

    /**
     * Builds the version list from the first trailer's videos and requests the first entry. With
     * no trailer or no videos, it shows related trailers instead.
     */
    private fun setVideo() {
        if ((movie.trailer ?: emptyList()).isEmpty() || (movie.trailer?.get(0)?.videos
                ?: emptyList()).isEmpty()
        ) {
            handleVideoError()

        } else {
            movie.trailer!![0].videos.let { videos ->

                languages.clear()

                // Formats 0 and 1 are ordered by the trailer-version preference, format 2 is
                // appended, and other formats are skipped. For example, formats [2, 0, 1] with the
                // preference false give [0, 2, 1], since format 0 is inserted at the front.
                for (video in videos!!) {
                    when (video.format) {
                        0 -> {
                            val language = Language(getString(R.string.vf), video.id.toString())
                            if (!mPrefs.getBoolean("pref_key_movie_trailer_version", false)) {
                                languages.add(0, language)
                            } else {
                                languages.add(language)
                            }
                        }
                        1 -> {
                            val language = Language(getString(R.string.vost), video.id.toString())
                            if (mPrefs.getBoolean("pref_key_movie_trailer_version", false)) {
                                languages.add(0, language)
                            } else {
                                languages.add(language)
                            }
                        }
                        2 -> {
                            val language = Language(getString(R.string.vo), video.id.toString())
                            languages.add(language)
                        }
                    }
                }

                if (languages.isNotEmpty()) {

                    audioButton.visibility = View.VISIBLE

                    // Releases any current player before the new version is requested, so
                    // startVideoOrCast builds a fresh one.
                    releasePlayer()
                    audioTrackId = 0
                    bufferProgress.visibility = View.VISIBLE
                    // Index 0 is the preferred version, which becomes the current audioTrackId of
                    // 0.
                    presenter.loadTrailer(languages[0].tag.toInt())
                }
            }
        }
    }

    /**
     * Keeps the cover visible, turns off tap toggling and shows the related-trailer strip for the
     * movie's category. If related movies have not arrived yet, setNextTrailers hides the strip
     * again.
     */
    private fun handleVideoError() {
        touchEnabled = false
        playerController.hideWithoutAnimation()
        shutterView.visibility = View.VISIBLE
        bufferProgress.visibility = View.GONE

        makeShortToast(this, R.string.no_trailer)

        nextTrailersContainer.visibility = View.VISIBLE

        when {
            // The category order is coming soon, then in theatres, then classics;
            // updatePictureInPictureActions and onPlayerStateChanged use the same order.
            movie.comingSoon() -> setNextTrailers(relatedMovies?.moviesComingSoon?.toList())
            movie.hasShowtimes -> setNextTrailers(relatedMovies?.moviesInTheater?.toList())
            else -> setNextTrailers(relatedMovies?.classics?.toList())
        }
    }

    /**
     * Uses the first cover at screen width, or a movie image at half the screen width when there
     * are no covers. The image is centre-cropped, given the gradient overlay and drawn into the
     * shutter view.
     */
    private fun setCover() {
        val cover = if ((movie.covers ?: emptyList()).isNotEmpty()) {
            IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(movie.covers!![0].file, getScreenWidth(this))
        } else {
            IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(getScreenWidth(this) / 2, movie.id)
        }

        ImageLoader.with(this)
                .load(cover)
                .placeholder(R.drawable.default_cover_dark)
                .error(R.drawable.default_cover_dark)
                .transform(
                    com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    GradientTransformation(
                        "TrailerCover",
                        Color.parseColor("#80000000"),
                        Color.parseColor("#80000000"),
                        0.5f,
                        0.5f,
                        0.0f,
                        1.0f
                    )
                ).into(shutterView)
    }

    /**
     * Rebuilds the strip with a slide in from the end edge. The current movie comes first, so its
     * item replays it through playTrailer, followed by each related movie that has trailers. A
     * null or empty list hides the strip instead.
     */
    private fun setNextTrailers(movies: List<Movie>?) {

        if (movies.isNullOrEmpty()) {
            nextTrailersContainer.visibility = View.GONE
            return
        }
        val slide = Slide(Gravity.END)
        slide.setDuration(500L)
        TransitionManager.beginDelayedTransition(
            nextTrailersContainer,
            slide
        )

        nextTrailersContainer.removeAllViews()

        nextTrailersContainer.addView(NextTrailerView(this).apply {
            setCallback(this@IxbetixPlayerActivity)
            setTrailer(this@IxbetixPlayerActivity.movie)
        })

        movies.filter { it.hasTrailers }.forEach { movie ->
            nextTrailersContainer.addView(NextTrailerView(this).apply {
                setCallback(this@IxbetixPlayerActivity)
                setTrailer(movie)
            })
        }
    }

    /**
     * Hiding the controls also hides the action bar and puts the system bars into immersive mode;
     * showing them restores the bars and the action bar.
     */
    private fun toggleControlsVisibility() {
        if (playerController.isShowing) {
            playerController.hide()
            supportActionBar?.hide()
            window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
        } else {
            playerController.show(3000)
            supportActionBar?.show()
            window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    /**
     * Scales the default subtitle size by the user's caption font scale. For example, a scale of
     * 1.5 gives text 1.5 times DEFAULT_TEXT_SIZE_FRACTION of the view height.
     */
    private fun configureSubtitleView() {
        val scale = getUserCaptionFontScaleV19()
        val style: CaptionStyleCompat = getUserCaptionStyleV19()
        subtitleLayout.setStyle(style)
        subtitleLayout.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * scale)

    }

    /**
     * Replaces the picture-in-picture actions with one play or pause button. When a different
     * related movie exists, a next-trailer button carrying that movie is added. Each button is a
     * broadcast back to pipReceiver, and errors are swallowed.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun updatePictureInPictureActions(
        iconId: Int,
        title: String,
        controlType: Int,
        requestCode: Int
    ) {
        try {
            if (hasOreo()) {
                val actions = ArrayList<RemoteAction>()

                val intent = PendingIntent.getBroadcast(
                    this,
                    requestCode,
                    Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
                    0
                )
                val icon = Icon.createWithResource(this, iconId)

                actions.add(RemoteAction(icon, title, title, intent))

                // First related movie of the matching category, or the current movie when there is none.
                val nextMovie: Movie = when {
                    movie.comingSoon() && (relatedMovies?.moviesComingSoon
                        ?: emptyList()).isNotEmpty() ->
                        relatedMovies?.moviesComingSoon?.get(0) ?: movie
                    movie.hasShowtimes && (relatedMovies?.moviesInTheater
                        ?: emptyList()).isNotEmpty() ->
                        relatedMovies?.moviesInTheater?.get(0) ?: movie
                    (relatedMovies?.classics
                        ?: emptyList()).isNotEmpty() ->
                        relatedMovies?.classics?.get(0) ?: movie
                    else -> movie
                }

                // The next button is left out when the choice above falls back to the current
                // movie.
                if (movie.id != nextMovie.id) {
                    // FLAG_UPDATE_CURRENT replaces the movie extra of an earlier next-trailer
                    // PendingIntent that shares this request code.
                    val nextTrailerIntent = PendingIntent.getBroadcast(
                        this,
                        REQUEST_NEXT_TRAILER,
                        Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_NEXT)
                            .putExtra(EXTRA_MOVIE, nextMovie),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    actions.add(
                        RemoteAction(
                            Icon.createWithResource(this, android.R.drawable.ic_media_next),
                            getString(R.string.player_next_trailer),
                            getString(R.string.player_next_trailer),
                            nextTrailerIntent
                        )
                    )
                }

                val builder = PictureInPictureParams.Builder()
                val rational = Rational(16, 9)
                builder.setAspectRatio(rational)
                builder.setActions(actions)
                setPictureInPictureParams(builder.build())
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sets the button shown while playing: a pause icon that sends CONTROL_TYPE_PAUSE.
     */
    private fun onMediaPaused() {
        updatePictureInPictureActions(
            R.drawable.ic_action_playback_pause,
            getString(R.string.cd_pause),
            CONTROL_TYPE_PAUSE,
            REQUEST_PAUSE
        )
    }

    /**
     * Sets the button shown while paused: a play icon that sends CONTROL_TYPE_PLAY.
     */
    private fun onMediaStarted() {
        updatePictureInPictureActions(
            R.drawable.ic_action_playback_play,
            getString(R.string.cd_play),
            CONTROL_TYPE_PLAY,
            REQUEST_PLAY
        )
    }

    /**
     * Handles the picture-in-picture buttons. Play and pause flip playWhenReady and swap the
     * button. Next loads the movie carried in the intent from the start, the same way playTrailer
     * does.
     */
    private val pipReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null || intent.action != ACTION_MEDIA_CONTROL) {
                return
            }

            // A missing extra reads as 0, which matches no case, so the broadcast is ignored.
            when (intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)) {
                CONTROL_TYPE_PLAY -> {
                    player?.playWhenReady = true
                    updatePictureInPictureActions(
                        R.drawable.ic_action_playback_pause,
                        getString(R.string.cd_pause),
                        CONTROL_TYPE_PAUSE,
                        REQUEST_PAUSE
                    )
                }
                CONTROL_TYPE_PAUSE -> {
                    player?.playWhenReady = false
                    updatePictureInPictureActions(
                        R.drawable.ic_action_playback_play,
                        getString(R.string.cd_play),
                        CONTROL_TYPE_PLAY,
                        REQUEST_PLAY
                    )
                }
                CONTROL_TYPE_NEXT -> {
                    movie = intent.getParcelableExtra(EXTRA_MOVIE)
                    nextTrailersContainer.visibility = View.GONE
                    releasePlayer()
                    playerPosition = 0
                    setSetupMovieTrailer()
                }
            }
        }
    }

    /**
     * Mutes by disabling the audio renderer in the track selector rather than by changing volume;
     * it does nothing when there is no player.
     */
    private fun onToggleMute() {
        player?.let {
            if (isAudioOn) {
                isAudioOn = false
                muteIcon.setImageResource(R.drawable.ic_unmute)
                muteIcon.contentDescription = getString(R.string.cd_unmute)
                trackSelector?.setRendererDisabled(
                    AppUtils.getRendererIndex(
                        trackSelector,
                        it,
                        C.TRACK_TYPE_AUDIO
                    ), true
                )
            } else {
                isAudioOn = true
                muteIcon.setImageResource(R.drawable.ic_mute)
                muteIcon.contentDescription = getString(R.string.cd_mute)
                trackSelector?.setRendererDisabled(
                    AppUtils.getRendererIndex(
                        trackSelector,
                        it,
                        C.TRACK_TYPE_AUDIO
                    ), false
                )
            }
        }
    }

    /**
     * Shows the version menu only when the player has an audio renderer with at least one track
     * group and the language list is not empty. Item ids are indexes into languages, and a blank
     * name falls back to the vf label at index 0 and the vo label elsewhere.
     */
    private fun onSwitchTrack(view: View) {
        player?.let {

            val rendererIndex = AppUtils.getRendererIndex(trackSelector, it, C.TRACK_TYPE_AUDIO)
            if (rendererIndex == C.INDEX_UNSET) {
                return
            }
            val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
            val tracks = mappedTrackInfo?.getTrackGroups(rendererIndex)

            val trackCount = tracks?.length ?: 0
            if (trackCount == 0) {
                return
            }

            playerController.show(3600000)

            if (languages.isNotEmpty()) {
                val popupMenu = PopupMenu(this, view)
                popupMenu.setOnMenuItemClickListener { item -> onTrackItemClick(item) }

                for (i in languages.indices) {
                    if (i == 0) {
                        popupMenu.menu.add(
                            MENU_GROUP_TRACKS, i, Menu.NONE,
                            if (languages[i].name.isBlank()) getString(R.string.vf) else languages[i].name
                        )
                    } else {
                        popupMenu.menu.add(
                            MENU_GROUP_TRACKS, i, Menu.NONE,
                            if (languages[i].name.isBlank()) getString(R.string.vo) else languages[i].name
                        )
                    }
                }

                // An exclusive checkable group makes the items act as radio buttons, with
                // audioTrackId's item checked.
                popupMenu.menu.setGroupCheckable(MENU_GROUP_TRACKS, true, true)
                val item = popupMenu.menu.findItem(audioTrackId)
                item?.isChecked = true
                popupMenu.show()
            }
        }
    }

    /**
     * Consumes every event but reacts only to a press, and only while touchEnabled is true.
     */
    private fun onTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && touchEnabled) {
            toggleControlsVisibility()
        }
        return true
    }

    /**
     * Corrects for non-square pixels: 720x576 with a pixel ratio of 1.42 gives about 1.78. A zero
     * height falls back to 1.
     */
    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        shutterView.visibility = View.GONE
        videoFrame.setAspectRatio(if (height == 0) 1f else width * pixelWidthHeightRatio / height)
    }

    /**
     * The first frame covers the cover image, so the shutter hides.
     */
    override fun onRenderedFirstFrame() {
        shutterView.visibility = View.GONE
    }

    /**
     * Passes the player's text cues to the subtitle view.
     */
    override fun onCues(cues: List<Cue>) {
        subtitleLayout.setCues(cues)
    }

    /**
     * Buffering shows the spinner, and Ready shows the controller except in picture-in-picture.
     * Ended covers the video and disables tap toggling. In picture-in-picture it moves straight to
     * the first related movie of the same category; otherwise it shows the related-trailer strip
     * scrolled to the start, with the bars and the action bar visible.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        bufferProgress.visibility =
                if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE

        if (playbackState == Player.STATE_READY) {
            if (hasOreo() && isInPictureInPictureMode) {
                return
            } else {
                playerController.show()
            }
        }

        if (playbackState == Player.STATE_ENDED) {
            touchEnabled = false
            playerController.hideWithoutAnimation()
            shutterView.visibility = View.VISIBLE
            if (hasOreo() && isInPictureInPictureMode) {
                // Falls back to the current movie, so the same trailer reloads from 0 when no
                // related movie is available.
                movie = when {
                    movie.comingSoon() ->
                        relatedMovies?.moviesComingSoon?.firstOrNull() ?: movie
                    movie.hasShowtimes ->
                        relatedMovies?.moviesInTheater?.firstOrNull() ?: movie
                    else ->
                        relatedMovies?.classics?.firstOrNull() ?: movie
                }
                nextTrailersContainer.visibility = View.GONE
                releasePlayer()
                playerPosition = 0
                setSetupMovieTrailer()
            } else {
                nextTrailerScrollview.scrollTo(0, 0)
                nextTrailersContainer.visibility = View.VISIBLE

                when {
                    movie.comingSoon() -> setNextTrailers(relatedMovies?.moviesComingSoon?.toList())
                    movie.hasShowtimes -> setNextTrailers(relatedMovies?.moviesInTheater?.toList())
                    else -> setNextTrailers(relatedMovies?.classics?.toList())
                }

                window.decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                supportActionBar?.show()
            }
        }
    }

    override fun onAPIError(error: String) = Unit

    /**
     * The remaining player callbacks are left empty.
     */
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit

    override fun onTracksChanged(
        trackGroups: TrackGroupArray?,
        trackSelections: TrackSelectionArray?
    ) = Unit

    override fun onLoadingChanged(isLoading: Boolean) = Unit

    override fun onPositionDiscontinuity(reason: Int) = Unit

    override fun onRepeatModeChanged(repeatMode: Int) = Unit

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) = Unit

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit

    override fun onSeekProcessed() = Unit

    /**
     * Marks the player for a fresh prepare on the next preparePlayer call and shows a toast.
     */
    override fun onPlayerError(error: ExoPlaybackException?) {
        playerNeedsPrepare = true
        if (error != null) {
            error.printStackTrace()
            makeLongToast(this, R.string.toast_failed_video)
        }
    }

    /**
     * Adds a session listener to the base cast setup. Starting or resuming a session moves
     * playback to the receiver; ending it or failing to start or resume rebuilds the local player.
     */
    override fun setupVideoCastListener() {
        super.setupVideoCastListener()
        sessionListener = object : SessionListener<CastSession>() {
            override fun onSessionEnded(currentSession: CastSession, error: Int) = onApplicationDisconnected()
            override fun onSessionResumed(currentSession: CastSession, wasSuspended: Boolean) = onApplicationConnected()
            override fun onSessionResumeFailed(currentSession: CastSession, error: Int) = onApplicationDisconnected()
            override fun onSessionStarted(currentSession: CastSession, sessionId: String) = onApplicationConnected()
            override fun onSessionStartFailed(currentSession: CastSession, error: Int) = onApplicationDisconnected()

            private fun onApplicationConnected() {
                // Only runs when a trailer has been chosen. releasePlayer saves the local position
                // first, so the receiver starts from the same point.
                if (selectedMedia != null) {
                    releasePlayer()
                    bufferProgress.visibility = View.VISIBLE
                    loadRemoteMedia(playerPosition.toInt())
                }
                invalidateOptionsMenu()
            }

            private fun onApplicationDisconnected() {
                invalidateOptionsMenu()
                // Same rebuild as onResume, and it only runs when a URL is known and no player
                // exists.
                shutterView.visibility = View.GONE
                configureSubtitleView()
                if (videoTrailerUrl != null && player == null) {
                    preparePlayer()
                }
            }
        }

        mSessionManager?.addSessionManagerListener(sessionListener, CastSession::class.java)
    }

    /**
     * Called when a NextTrailerView item is tapped: it switches to that movie from 0, hides the
     * strip and turns tap toggling back on.
     */
    override fun playTrailer(trailer: Movie, trailersContainer: View) {
        if (trailer != null) {
            movie = trailer
            nextTrailersContainer.visibility = View.GONE
            releasePlayer()
            playerPosition = 0
            setSetupMovieTrailer()
            touchEnabled = true
        }
    }
}
