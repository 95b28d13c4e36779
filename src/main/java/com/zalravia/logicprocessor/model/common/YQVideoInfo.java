/*
 * Holds a local video's path, name, formatted length and thumbnail bitmap; it is not parcelable.
 * formatLength and formatVideoThumb each open their own MediaMetadataRetriever on the path they
 * are given, not the stored path field. Each stores its result and releases the retriever in a
 * finally block.
 */
package com.zalravia.logicprocessor.model.common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.zalravia.base.utils.ServerTimeProvider;

public class YQVideoInfo {
  private String path;
  private String name;
  private String length;
  private Bitmap thumb;

  public void formatLength(String path) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    try {
      retriever.setDataSource(path);

      // The duration metadata is milliseconds as text. If it is missing, Long.valueOf throws, the
      // catch logs it and length keeps its earlier value.
      long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

      setLength(ServerTimeProvider.getInstance().formatDurationLocalized(duration));
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        // Release is wrapped separately so a failure while releasing cannot hide the result
        // already stored.
        retriever.release();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public void formatVideoThumb(String path) {
    Bitmap bitmap = null;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    try {
      retriever.setDataSource(path);
      bitmap = retriever.getFrameAtTime();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        retriever.release();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    // Runs even after a failure, so a failed extraction replaces any earlier thumbnail with null.
    setThumb(bitmap);
  }

  public String getLength() {
    return length;
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  public Bitmap getThumb() {
    return thumb;
  }

  public void setLength(String length) {
    this.length = length;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setThumb(Bitmap thumb) {
    this.thumb = thumb;
  }
}
