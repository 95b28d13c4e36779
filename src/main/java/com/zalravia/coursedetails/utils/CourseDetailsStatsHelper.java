/*
 * Collects statistics about how a user moved through the course details page and logs them once as
 * a single event. bindScrollLayout and bindRecyclerView install listeners that record the layout's
 * top offset and the list's running and peak scroll distance. computeVisibleHeight works out the
 * screen space left after the view and the fixed bars, and loadImageHeights sums the
 * screen-width-scaled image heights as Glide delivers each bitmap. reportStats combines these
 * values with the destination, the elapsed seconds and the tab flag in the activity's page params,
 * and it only runs once, with an activity and a bound list.
 */
package com.zalravia.coursedetails.utils;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.view.YQDetailLayout;
import com.zalravia.coursedetails.view.YQBaseCourseDetailsActivity;
import com.zalravia.logicprocessor.model.course.YQCourseDetailsImgList;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 课程详情页打点辅助：集中管理页面打点所需的统计变量与逻辑。
 */
public class CourseDetailsStatsHelper {

  public static final int TAB_MAX_COUNT = 6;
  public static final int TAB_INTRO = 1;
  public static final int TAB_CATALOG = 2;
  public static final int TAB_COMMENT = 3;
  public static final int TAB_NOTES = 4;
  public static final int TAB_DOWNLOAD = 5;
  public static final int TAB_REVIEW = 6;

  /**
   * The tab and bottom bar heights are in dp and are turned into px by AppConfig before
   * computeVisibleHeight subtracts them from the screen height.
   */
  private static final int TAB_HEIGHT_DP = 50;
  private static final int SPACER_HEIGHT_DP = 1;
  private static final int BOTTOM_BAR_HEIGHT_DP = 44;

  private final YQBaseCourseDetailsActivity activity;

  private final int type;

  /**
   * Holds imageHeightTotal as it was when the peak scroll distance last grew; 0 means it was never
   * taken, and reportStats then sends the full total.
   */
  private int imageHeightSnapshot = 0;
  private int imageHeightTotal = 0;

  /**
   * scrollTop comes from the layout's offset callback; scrollDistance is the running sum of list
   * dy and falls when the user scrolls back, while maxScrollDistance keeps its peak.
   */
  private int scrollTop;
  private int visibleHeight;
  private int maxScrollDistance = 0;
  private int scrollDistance = 0;
  private int destination = 0;
  private int hasClickTab;

  private RecyclerView recyclerView;
  private boolean reported = false;
  /**
   * Whole seconds since the epoch at construction; use_time is the difference from the same value
   * taken in reportStats.
   */
  private final int startTime = (int) (System.currentTimeMillis() / 1000L);

  public CourseDetailsStatsHelper(YQBaseCourseDetailsActivity activity, int type) {
    this.activity = activity;
    this.type = type;
  }

  /**
   * Divides exactly and rounds half-up to two decimals, e.g. 1080 / 720 = 1.50 and 1080 / 1000 =
   * 1.08; a zero on either side returns 0, so a zero divisor never reaches divide.
   */
  public double ratio(int dividend, int divisor) {
    if (dividend == 0 || divisor == 0) return 0;
    BigDecimal d1 = new BigDecimal(Integer.toString(dividend));
    BigDecimal d2 = new BigDecimal(Integer.toString(divisor));
    return d1.divide(d2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  /**
   * Multiplies exactly and truncates toward zero, e.g. 800 * 1.08 = 864 and 333 * 1.5 = 499.5,
   * which gives 499; a zero on either side returns 0.
   */
  public int scaleHeight(int src, double ratio) {
    if (src == 0 || ratio == 0) return 0;
    BigDecimal d1 = new BigDecimal(Integer.toString(src));
    BigDecimal d2 = new BigDecimal(Double.toString(ratio));
    return d1.multiply(d2).intValue();
  }

  public void setHasClickTab(int hasClickTab) {
    this.hasClickTab = hasClickTab;
  }

  public void bindScrollLayout(YQDetailLayout layout) {
    if (layout == null) return;
    layout.setOnScrollTopListener(new YQDetailLayout.ScrollTopListener() {
      @Override
      public void onScrolledToTop() {
      }

      @Override
      public void onScrollOffsetChanged(int offset) {
        CourseDetailsStatsHelper.this.scrollTop = offset;
      }
    });
  }

  /**
   * 计算课程详情页面可视高度
   */
  public void computeVisibleHeight(View view) {
    // Deferring with post lets the view be laid out first, so getHeight is its measured size. The
    // result subtracts the view, tab bar, bottom bar, navigation bar, status bar and 2 more px
    // from the screen height, and it can be negative.
    view.post(new Runnable() {
      @Override
      public void run() {
        int viewHeight = view.getHeight();
        int screenHeight = ScreenUtils2.getInstance().getScreenHeight();
        int tabHeight = AppConfig.getInstance().dpToPxApply(TAB_HEIGHT_DP);
        int bottomViewHeight = AppConfig.getInstance().dpToPxApply(BOTTOM_BAR_HEIGHT_DP);
        int navigationBarHeight = ScreenUtils2.getInstance().getNavigationBarHeight();
        int statusBarHeight = ScreenUtils2.getInstance().getStatusBarHeight();
        visibleHeight
            = screenHeight - viewHeight - tabHeight - bottomViewHeight
            - navigationBarHeight - statusBarHeight - 2;
      }
    });
  }

  /**
   * 预加载图片并按屏幕宽度缩放，累计总高度，用于上报图片按屏适配后的高度。
   */
  public void loadImageHeights(List<YQCourseDetailsImgList> list) {
    if (activity == null || list == null || list.isEmpty()) return;

    try {
      // Each load is asynchronous, so imageHeightTotal grows in whatever order bitmaps arrive,
      // after this method has returned; a report made early counts only the images loaded so far,
      // and bitmaps with zero width are skipped.
      for (int i = 0; i < list.size(); i++) {
        Glide.with(activity)
            .asBitmap()
            .load(list.get(i).getImage())
            .into(new SimpleTarget<Bitmap>() {
              @Override
              public void onResourceReady(@NonNull Bitmap resource
                  , @Nullable Transition<? super Bitmap> transition) {
                if (resource.getWidth() == 0) return;
                double ratio = ratio(ScreenUtils2.getInstance().getScreenWidth(),
                    resource.getWidth());
                imageHeightTotal += scaleHeight(resource.getHeight(), ratio);
              }
            });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 设置课程目的地，用于打点。
   */
  public void setDestination(int destination) {
    this.destination = destination;
  }

  public void bindRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    if (recyclerView == null) return;
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // A new peak also snapshots the image total reached by then, which reportStats prefers
        // over the final total.
        scrollDistance += dy;
        if (scrollDistance > maxScrollDistance) {
          maxScrollDistance = scrollDistance;
          // 记录到达最大滑动距离时已累计的图片总高度
          imageHeightSnapshot = imageHeightTotal;
        }
        super.onScrolled(recyclerView, dx, dy);
      }
    });
  }

  public void reportStats() {
    // The reported flag is set before the map is built, so later calls return at once even if
    // logging fails.
    if (reported || activity == null || recyclerView == null) {
      return;
    }

    // 屏幕高度
    int screenHeight = visibleHeight + scrollTop + maxScrollDistance;
    int endTime = (int) (System.currentTimeMillis() / 1000L);

    reported = true;

    // The extra keys are put directly into the map returned by getPageParams.
    Map<String, String> map = activity.getPageParams();
    map.put("destination", String.valueOf(destination));
    map.put("use_time", String.valueOf(endTime - startTime));
    map.put("image_height", String.valueOf(
        (imageHeightSnapshot == 0) ? imageHeightTotal : imageHeightSnapshot)
    );
    // Adds visible height, top offset and peak scroll, e.g. 1500 + 200 + 3000 = 4700 px; a
    // negative sum is sent as 0.
    map.put("screen_height", String.valueOf(Math.max(screenHeight, 0)));
    map.put("has_click_tab", String.valueOf(hasClickTab));
    ActiveLogHelper.logWithParams(6901, map);
  }
}
