/*
 * Output format strategy for the Android transcoder. It produces an AVC video format at a given
 * bit rate, at 30 fps with a key frame every 3 seconds, taking input from a surface. Width and
 * height are swapped for 90° or 270° rotated input and rounded to a multiple of 10.
 */
package com.zalravia.extensible.homeworkvideo;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.RequiresApi;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

public class VideoFormatStrategy implements MediaFormatStrategy {
    private final int bitRate;
    /**
     * Mutable so createVideoOutputFormat can swap and round them in place. A second call with
     * rotated input swaps them back.
     */
    private int width;
    private int height;

    public VideoFormatStrategy(int bitRate, int width, int height){
        this.bitRate = bitRate;
        this.width = width;
        this.height = height;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
        try {
            // MediaFormat.getInteger throws when the key is absent. The catch then keeps the size
            // unswapped, and the finally block still rounds it.
            int rotation = inputFormat.getInteger("rotation-degrees");
            if (rotation == 90 || rotation == 270){
                int temp = width;
                width = height;
                height = temp;
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // Rounds to the nearest multiple of 10, with a remainder of 5 rounding up. For
            // example, 1081 becomes 1080 and 725 becomes 730.
            int fireWidth = width % 10;
            if (fireWidth != 0){
                if (fireWidth < 5){
                    width = width - fireWidth;
                } else {
                    width = width + (10 - fireWidth);
                }
            }
            int fireHeight = height % 10;
            if (fireHeight != 0){
                if (fireHeight < 5){
                    height = height - fireHeight;
                } else {
                    height = height + (10 - fireHeight);
                }
            }
        }

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE,bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
        // Returns null, which the transcoder treats as keeping the audio track without
        // re-encoding.
        return null;
    }

}
