/*
 * Plays the bundled asset vibrateSound.wav once, on the ring stream, through the single
 * MediaPlayer of the shared instance.
 */
package com.zalravia.base.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import com.zalravia.base.YQBaseApplication
import kotlin.properties.Delegates

class VibrateSoundPlayer {
    var mediaPlayer: MediaPlayer by Delegates.notNull()

    init {
        mediaPlayer = MediaPlayer()
    }

    fun playVibrate() {
        try {
            // Reset returns the player to its idle state, where setDataSource is allowed again
            // after an earlier playback.
            mediaPlayer.reset()
            mediaPlayer.isLooping = false

            // Open the audio file from assets
            val afd = appContext.assets.openFd("vibrateSound.wav")
            try {
                mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            } finally {
                afd.close()
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING)

            // prepare runs synchronously, so the calling thread waits while the file loads.
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            // Any failure, such as a missing asset, is printed and not rethrown.
            e.printStackTrace()
        }
    }

    fun release() {
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    companion object {
        val appContext: Context = YQBaseApplication.getAppContext()

        private val instanceHolder: Lazy<VibrateSoundPlayer> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { VibrateSoundPlayer() }

        val instance: VibrateSoundPlayer
            get() = instanceHolder.value
    }

}
