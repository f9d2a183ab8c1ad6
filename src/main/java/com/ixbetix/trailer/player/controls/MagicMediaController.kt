/*
 * Binds an ExoPlayer to a custom overlay of playback controls: it inflates a layout, wires
 * play/pause, rewind, fast-forward and a seek bar, and mirrors the player state in those views.
 * Visibility is driven by show and hide, which fade the view's alpha in or out. A main-looper
 * Handler carries two messages: FADE_OUT hides the overlay after a timeout and switches the
 * activity to immersive fullscreen, and SHOW_PROGRESS refreshes the bar and time labels about once
 * a second while the overlay is visible and playing. The dragging flag, shared by the seek
 * listener, setProgress and the handler, stops periodic updates from overwriting the bar during a
 * drag. Until setPlayer is called, most actions return early.
 */
package com.ixbetix.trailer.player.controls

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.SeekBar
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.generic.utils.AppUtils
import com.ixbetix.generic.utils.getActivity
import com.ixbetix.generic.utils.px
import com.google.android.exoplayer2.ExoPlayer

@Suppress("deprecation") // systemUiVisibility is deprecated
class MagicMediaController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    /**
     * Null until setPlayer; every control path checks it before use.
     */
    private var exoPlayer: ExoPlayer? = null

    private var playerRoot: LinearLayout? = null
    private var pauseButton: ImageButton? = null
    private var ffwdButton: ImageButton? = null
    private var rewButton: ImageButton? = null
    private var muteButton: LinearLayout? = null
    private var audioButton: LinearLayout? = null
    private var subtitlesButton: LinearLayout? = null
    private var pipButton: LinearLayout? = null
    private var endTime: TextView? = null
    private var currentTime: TextView? = null
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, setProgress
     * leaves the views alone and the SHOW_PROGRESS loop does not reschedule itself.
     */
    private var dragging = false
    private var seek: SeekBar? = null
    /**
     * Set by hideWithoutAnimation and cleared by show. While true, FADE_OUT leaves the action bar
     * and system UI flags unchanged.
     */
    private var keepNavigation = false
    /**
     * Starts true, so the first show() skips the fade-in branch and only updates the icon and
     * schedules messages.
     */
    var isShowing = true
        private set

    private val pauseListener = View.OnClickListener {
        doPauseResume()
        show(sDefaultTimeout)
    }

    private val seekListener = object : SeekBar.OnSeekBarChangeListener {

        override fun onStartTrackingTouch(bar: SeekBar) {
            // A one-hour timeout in ms keeps the overlay up for the whole drag;
            // onStopTrackingTouch reschedules the normal fade.
            show(3600000)

            dragging = true

            // Stops the periodic refresh so it cannot move the thumb while the user holds it.
            handler.removeMessages(SHOW_PROGRESS)

        }

        override fun onProgressChanged(bar: SeekBar, progress: Int, fromuser: Boolean) {
            if (!fromuser || exoPlayer == null)
                return
            exoPlayer?.apply {
                // Progress is in thousandths of the duration because max is 1000. For example, a
                // duration of 120000 ms and progress 250 give a seek to 30000 ms. A seek happens
                // on every user change during the drag.
                val newposition = (duration * progress / 1000L).toInt().toLong()
                seekTo(newposition)
                currentTime?.text = AppUtils.stringForTime(newposition)
            }
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            dragging = false
            setProgress()
            updatePausePlay()
            show(sDefaultTimeout)

            // Restarts the refresh loop that was cancelled when tracking began.
            handler.sendEmptyMessage(SHOW_PROGRESS)

        }
    }

    private val rewListener = OnClickListener {
        exoPlayer?.apply {
            var pos = currentPosition
            // Steps back 5000 ms from the current position. The value is passed to seekTo without
            // a lower bound.
            pos -= 5000 // 5s
            seekTo(pos)
            setProgress()

            show(sDefaultTimeout)

        }
    }

    private val ffwdListener = OnClickListener {
        exoPlayer?.apply {
            var pos = currentPosition
            // Steps forward 15000 ms from the current position, also without an upper bound.
            pos += 15000 // 15s
            seekTo(pos)
            setProgress()
            show(sDefaultTimeout)
        }
    }

    init {
        inflate(context, R.layout.view_magic_media_controller, this)

        initControllerView()

        setOnTouchListener(this)
    }

    fun setPlayer(player: ExoPlayer){
        this.exoPlayer = player
        // This matches the button to the new player's getPlayWhenReady() state.
        updatePausePlay()
    }

    private fun initControllerView() {
        endTime = findViewById(R.id.fpp_time)
        currentTime = findViewById(R.id.fpp_time_current)
        // Nullable casts let a missing view come back as null, and the null checks below then skip
        // wiring it.
        seek = findViewById<View>(R.id.fpp_mediacontroller_progress) as SeekBar?
        pauseButton = findViewById<View>(R.id.fpp_pause) as ImageButton?
        ffwdButton = findViewById<View>(R.id.fpp_ffwd) as ImageButton?
        rewButton = findViewById<View>(R.id.fpp_rew) as ImageButton?
        ffwdButton = findViewById<View>(R.id.fpp_ffwd) as ImageButton?
        muteButton = findViewById<View>(R.id.fpp_mute) as LinearLayout?
        audioButton = findViewById<View>(R.id.fpp_audio) as LinearLayout?
        subtitlesButton = findViewById<View>(R.id.fpp_mc_subtitles) as LinearLayout?
        pipButton = findViewById<View>(R.id.fpp_pip) as LinearLayout?
        playerRoot = findViewById<View>(R.id.fpp_player_controller_root) as LinearLayout?
        if (pauseButton != null) {
            // Gives the play/pause button the initial focus for key navigation.
            pauseButton!!.requestFocus()

            pauseButton!!.setOnClickListener(pauseListener)
        }
        if (ffwdButton != null) {

            ffwdButton!!.setOnClickListener(ffwdListener)
        }
        if (muteButton != null) {
            muteButton!!.setOnClickListener(null)
        }
        if (audioButton != null) {
            audioButton!!.setOnClickListener(null)
        }
        if (subtitlesButton != null) {

            subtitlesButton!!.setOnClickListener(null)
        }
        if (pipButton != null) {
            pipButton!!.setOnClickListener(null)
        }
        if (rewButton != null) {
            rewButton!!.setOnClickListener(rewListener)
        }
        if (seek != null) {
            seek!!.setOnSeekBarChangeListener(seekListener)
            // Fixes the 0..1000 scale that setProgress and onProgressChanged both rely on.
            seek!!.max = 1000
        }
    }

    /**
     * A timeout of 0 leaves the overlay up indefinitely, because no FADE_OUT is queued.
     */
    fun show(timeout:Int = sDefaultTimeout) {
        keepNavigation = false

            if (!isShowing) {
                setProgress()
                pauseButton?.requestFocus()

                    // Visibility is restored when the animation starts so the fade-in can be seen.
                    // It may have been left GONE by hide or hideWithoutAnimation.
                    animate().alpha(1f).setDuration(400L).setInterpolator(DecelerateInterpolator()).withStartAction{
                        visibility = View.VISIBLE
                    }

                isShowing = true
            }
            updatePausePlay()

        // Cause the progress bar to be updated even if isShowing
        // was already true.  This happens, for example, if we're
        // paused with the progress bar showing the user hits play.
        handler.sendEmptyMessage(SHOW_PROGRESS)
        // Removing the pending FADE_OUT restarts the countdown, so repeated calls keep pushing the
        // hide back to timeout ms after the latest call.
        val msg = handler.obtainMessage(FADE_OUT)
        handler.removeMessages(FADE_OUT)
        if (timeout != 0) {
            handler.sendMessageDelayed(msg, timeout.toLong())
        }

    }
    fun show() {
        show(sDefaultTimeout)
    }
    /**
     * isShowing turns false at once, before the 200 ms fade ends, so a show() during the fade runs
     * the fade-in branch again.
     */
    fun hide() {
        if (isShowing) {
            try {
                handler.removeMessages(SHOW_PROGRESS)

                animate().alpha(0f).setDuration(200L).setInterpolator(DecelerateInterpolator()).withEndAction{
                    visibility = View.GONE
                }
            } catch (ex: Exception) {
                Log.w("MediaController", "already removed")
            }
            isShowing = false
        }
    }
    /**
     * No message is removed here. A pending FADE_OUT still fires, but hide then does nothing, and
     * keepNavigation stops the system UI change.
     */
    fun hideWithoutAnimation() {
        isShowing = false
        keepNavigation = true
        visibility = View.GONE
    }

    /**
     * Returns the current position in ms, which the handler uses to align its next tick. It
     * returns 0 without a player or during a drag.
     */
    private fun setProgress(): Long {
        if (exoPlayer == null || dragging)
            return 0
        if (exoPlayer != null) {
            val position = exoPlayer!!.currentPosition
            val duration = exoPlayer!!.duration

            if (duration > 0) {
                // use long to avoid overflow
                val pos = 1000L * position / duration
                seek?.progress = pos.toInt()
            }
            val percent = exoPlayer!!.bufferedPercentage
            // bufferedPercentage is 0..100, so multiplying by 10 maps it onto the 0..1000 bar.
            seek?.secondaryProgress = percent * 10

            endTime?.text = AppUtils.stringForTime(duration)
            currentTime?.text = AppUtils.stringForTime(position)

            return position
        }
        return 0
    }

    override fun onTrackballEvent(ev: MotionEvent): Boolean {
        show(sDefaultTimeout)
        // Returning false lets the trackball event continue to other handlers after the timeout is
        // reset.
        return false
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        // Only the first down event counts. Repeats and up events of the handled keys are still
        // consumed but trigger nothing.
        val uniqueDown = event.repeatCount == 0 && event.action == KeyEvent.ACTION_DOWN

        when (keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_SPACE -> {
                if (uniqueDown) {
                    doPauseResume()
                    show(sDefaultTimeout)
                    if (pauseButton != null)
                        pauseButton!!.requestFocus()
                }
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                // Acts only if the player is not already set to play, so repeated PLAY keys are
                // harmless.
                if (uniqueDown && exoPlayer != null && !exoPlayer!!.playWhenReady) {
                    exoPlayer?.playWhenReady = true
                    updatePausePlay()
                    show(sDefaultTimeout)
                }
                return true
            }
            // STOP is treated exactly like PAUSE; playWhenReady is cleared and nothing is
            // released.
            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (uniqueDown && exoPlayer != null && exoPlayer!!.playWhenReady) {
                    exoPlayer?.playWhenReady = false

                    updatePausePlay()
                    show(sDefaultTimeout)
                }
                return true
            }
            // These keys go to normal dispatch without resetting the hide timeout.
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_MUTE, KeyEvent.KEYCODE_CAMERA -> return super.dispatchKeyEvent(
                event
            )
            // Control the hiding of the controller
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU -> {
                // Both keys are always consumed here, even when only the first down event hides
                // the overlay.
                if (uniqueDown)
                    hide()
                return true
            }

            else -> {
                // Any other key keeps the overlay visible by resetting the timeout before normal
                // dispatch.
                show(sDefaultTimeout)
                return super.dispatchKeyEvent(event)
            }
        }

    }

    /**
     * The icon follows playWhenReady, not whether playback is actually advancing, so a buffering
     * player still shows the pause icon.
     */
    private fun updatePausePlay() {
        if (pauseButton == null)
            return

        if (exoPlayer != null && exoPlayer!!.playWhenReady) {
                pauseButton?.setImageResource(R.drawable.ic_action_playback_pause)
                pauseButton?.setPadding(0, 0, 0, 0)

                pauseButton?.contentDescription = resources.getString(R.string.cd_pause)

        } else {

                pauseButton?.setImageResource(R.drawable.ic_action_playback_play)
                pauseButton?.contentDescription = resources.getString(R.string.cd_play)
                // The play icon's padding depends on the device_type integer resource: value 0,
                // value 1, and any other value each get their own inset.
                if (resources.getInteger(R.integer.device_type) == 0) {
                    pauseButton?.setPadding(px(4.0), 0, 0, 0)
                } else {
                    if (resources.getInteger(R.integer.device_type) == 1)
                        pauseButton?.setPadding(px(7.0), px(1.0), 0, 0)
                    else
                        pauseButton?.setPadding(px(2.0), 0, 0, 0)
                }

        }

    }

    /**
     * With no player this only resets the button to its play appearance. Otherwise it flips
     * playWhenReady and redraws the icon.
     */
    private fun doPauseResume() {
        if (exoPlayer == null) {

                pauseButton?.setImageResource(R.drawable.ic_action_playback_play)

                pauseButton?.contentDescription = resources.getString(R.string.cd_play)
                if (resources.getInteger(R.integer.device_type) == 0) {
                    pauseButton?.setPadding(px(4.0), 0, 0, 0)
                } else {
                    if (resources.getInteger(R.integer.device_type) == 1)
                        pauseButton?.setPadding(px(7.0), px(1.0), 0, 0)
                    else
                        pauseButton?.setPadding(px(2.0), 0, 0, 0)
                }

            return
        }

        exoPlayer?.playWhenReady = ! exoPlayer!!.playWhenReady

        updatePausePlay()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning true consumes touches that fall inside playerRoot's bounds. Touches elsewhere,
        // or when there is no root, return false.
        val root = playerRoot ?: return false
        return Rect(root.left, root.top, root.right, root.bottom)
            .contains(event.x.toInt(), event.y.toInt())
    }

    /**
     * Passes the enabled state to each control before the container itself.
     */
    override fun setEnabled(enabled: Boolean) {
        pauseButton?.isEnabled = enabled
        ffwdButton?.isEnabled = enabled
        rewButton?.isEnabled = enabled
        muteButton?.isEnabled = enabled
        audioButton?.isEnabled = enabled

        subtitlesButton?.isEnabled = enabled
        pipButton?.isEnabled = enabled
        seek?.isEnabled = enabled
        super.setEnabled(enabled)
    }


    /**
     * The main looper ensures that hide, setProgress and the system UI changes run on the UI
     * thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            var pos: Long
            when (msg.what) {
                FADE_OUT -> {
                    hide()
                    if (!keepNavigation) {
                        val act = getActivity()
                        act?.let{
                            it.supportActionBar?.hide()
                            // Hides the status and navigation bars while keeping a stable
                            // full-screen layout. IMMERSIVE keeps the bars hidden until the user
                            // swipes them back.
                            it.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_IMMERSIVE
                        }

                    }
                }
                SHOW_PROGRESS -> {

                    pos = setProgress()
                    // The loop stops once the user drags, the overlay hides, or playback is set to
                    // pause, and show() or onStopTrackingTouch restarts it.
                    if (!dragging && isShowing && exoPlayer != null && exoPlayer?.playWhenReady == true) {
                        val message = obtainMessage(SHOW_PROGRESS)
                        // Aligns the next tick to the next whole second of playback. For example,
                        // at position 12340 ms it waits 1000 - 340 = 660 ms.
                        sendMessageDelayed(message, (1000 - pos % 1000)) // loop
                    }
                }
                else -> {}
            }
        }
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        // Reports the framework MediaController class name to accessibility services so they can
        // treat this view as a standard media controller.
        event.className = MediaController::class.java.name

    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = MediaController::class.java.name

    }

    companion object {


        /**
         * Auto-hide delay in ms. FADE_OUT and SHOW_PROGRESS are the Handler message codes.
         */
        private const val sDefaultTimeout = 2000
        private const val FADE_OUT = 1
        private const val SHOW_PROGRESS = 2
    }
}
