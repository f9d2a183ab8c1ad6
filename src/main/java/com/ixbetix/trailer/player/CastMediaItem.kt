package com.ixbetix.trailer.player

import com.google.android.gms.cast.MediaTrack
import com.ixbetix.trailer.player.models.Caption
import com.ixbetix.trailer.player.models.Language

/**
 * What is handed to a Cast device for one trailer: its address, texts, posters and, when known,
 * its caption and language tracks.
 */
class CastMediaItem {

    var url: String? = null
    var title: String? = null
    var subTitle: String? = null
    var studio: String? = null
    var contentType: String? = null
    val captions: MutableList<Caption> = mutableListOf()
    val languages: MutableList<Language> = mutableListOf()
    private val images: MutableList<String> = mutableListOf()

    fun addImage(imageUrl: String) {
        images.add(imageUrl)
    }

    /**
     * Null when fewer images were added than the index asks for.
     */
    fun getImage(index: Int): String? = images.getOrNull(index)

    fun hasCaptions(): Boolean = captions.isNotEmpty()

    fun hasLanguages(): Boolean = languages.isNotEmpty()

    /**
     * Captions become text tracks and languages audio tracks, numbered from 1 in that order.
     */
    fun convertToMediaTracks(): List<MediaTrack> {
        val tracks = mutableListOf<MediaTrack>()
        captions.forEach {
            tracks.add(MediaTrack.Builder((tracks.size + 1).toLong(), MediaTrack.TYPE_TEXT)
                .setName(it.name)
                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                .setContentId(it.url)
                .setLanguage(it.language)
                .build())
        }
        languages.forEach {
            tracks.add(MediaTrack.Builder((tracks.size + 1).toLong(), MediaTrack.TYPE_AUDIO)
                .setName(it.name)
                .setContentId(it.url)
                .setLanguage(it.tag)
                .build())
        }
        return tracks
    }
}
