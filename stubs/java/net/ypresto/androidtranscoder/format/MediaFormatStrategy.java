package net.ypresto.androidtranscoder.format;

import android.media.MediaFormat;

/**
 * Stand-in for android-transcoder's MediaFormatStrategy (not served on Maven Central): picks the
 * output formats of a transcode from the input formats.
 */
public interface MediaFormatStrategy {

    /** The video output format, or null to pass the video track through. */
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    /** The audio output format, or null to pass the audio track through. */
    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
