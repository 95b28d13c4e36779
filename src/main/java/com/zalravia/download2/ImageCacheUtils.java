/*
 * Checks whether image files exist in the app's images directory, and asks ImageCache to fetch
 * missing ones. preloadImages and allImagesCached read image names from each span between "[img]"
 * and "[\/img]-->" markers in the input text.
 */
package com.zalravia.download2;

import com.zalravia.download.ApiHostConfig;
import com.zalravia.extensible.request.ImageCache;

import java.io.File;

public class ImageCacheUtils {
  
  public static boolean isFileCached(String url) {
    if(url == null) {
      return true;
    }

    File imgFile;
    // A url containing "data" is used as a full path. Any other url is reduced to its last "/"
    // segment and looked up in the images directory, e.g. "a/b/c.png" gives images dir + "c.png".
    if(url.contains("data")) {
      imgFile = new File(url);
    } else {
      String[] pieces = url.split("/");
      String imgFileName = pieces[pieces.length-1];
      imgFile = new File(ApiHostConfig.getInstance().getImagesDirectory() + imgFileName);
    }
    return imgFile.exists();
  }

  public static void preloadImages(String url) {
    if (url == null) {
      return;
    }

    for (int end = 0; end < url.length(); end += 10) {
      // Adding 5 skips the "[img]" marker. When the marker is absent, indexOf gives -1, so start
      // is 4 and the loop stops.
      int start = url.indexOf("[img]", end) + 5;
      end = url.indexOf("[\\/img]-->", end);
      if (start < 5 || end == -1) {
        break;
      }
      // Empty or reversed spans are skipped. The end += 10 step then searches past the
      // 10-character closing marker.
      if (end > start) {
        String img_url = url.substring(start, end);
        File imgFile = new File(ApiHostConfig.getInstance().getImagesDirectory() + img_url);
        if (!imgFile.exists()) {
          ImageCache.getInstance().cacheImage(img_url);
        }
      }
    }
  }

  public static boolean allImagesCached(String url) {
    boolean ret = true;
    if(url == null) {
      return true;
    }

    for (int end = 0; end < url.length(); end += 10) {
      int start = url.indexOf("[img]", end) + 5;
      end = url.indexOf("[\\/img]-->", end);
      if (start < 5 || end == -1) {
        break;
      }
      // On each pass this also checks the file named by the whole input's last "/" segment, before
      // it checks the marked image.
      String[] pieces = url.split("/");
      String imgFileName = pieces[pieces.length-1];
      File imgFile = new File(ApiHostConfig.getInstance().getImagesDirectory() + imgFileName);
      if(!imgFile.exists()) {
        return false;
      }
      if (end > start) {
        String img_url = url.substring(start, end);
        imgFile = new File(ApiHostConfig.getInstance().getImagesDirectory() + img_url);
        if (!imgFile.exists()) {
          return false;
        }
      }
    }
    return ret;
  }
}
