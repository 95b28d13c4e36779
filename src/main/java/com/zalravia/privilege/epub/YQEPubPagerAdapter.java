/*
 * Feeds a ViewPager from a pool of at most three recycled page views, where page p uses slot p
 * modulo the capacity. instantiateItem attaches a slot's view and records its page in pageIndices,
 * which destroyItem checks before detaching.
 */
package com.zalravia.privilege.epub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class YQEPubPagerAdapter extends PagerAdapter {

  protected List<EpubData> data;

  protected static final int VISIBLE_COUNT = 3;
  /**
   * Filled once in the constructor, e.g. 2 views for a 2-page book and 3 for any longer one.
   */
  protected List<YQEPubPageView> pageViews;

  int[] pageIndices; // 当前各个slot装载的页码

  public YQEPubPagerAdapter(Context context, List<EpubData> data) {

    super();

    this.data = data;

    pageViews = new ArrayList<>();

    resetSlots();

    for (int i = 0; i < getPageCapacity(); i++) {
      pageViews.add(new YQEPubPageView(context));
    }
  }

  private void onPageChanged(YQEPubPageView pageView, int newPosition) {

    if (data != null) {
      if (newPosition >= 0 && newPosition >= data.size()) {
        return;
      }
    }
  }

  public int getPageCapacity() {

    if (data != null) {
      // Caps the pool at three; an empty list gives zero, which callers check before using it as a
      // modulus.
      return Math.min(data.size(), VISIBLE_COUNT);
    }

    return 0;
  }

  protected void resetSlots() {

    pageIndices = new int[getPageCapacity()];
    for (int i = 0; i < getPageCapacity(); i++) {
      pageIndices[i] = -1;
    }
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    if (getPageCapacity() <= 0) {
      return;
    }

    if (pageIndices.length <= (position % getPageCapacity())) {
      return;
    }

    // 仅当该slot仍装载此页时才移除视图
    if (pageIndices[position % getPageCapacity()] == position) {
      // With 10 pages, positions 1, 4 and 7 share slot 1; if page 4 was instantiated before page 1
      // is destroyed, pageIndices[1] is 4, so the view now showing page 4 stays attached.
      container.removeView((View) object);
    }
  }

  public void setData(ArrayList<EpubData> data) {
    this.data = data;
  }

  public void preloadPage(int newPosition) {

    if (data != null) {
      if (newPosition >= data.size() || newPosition < 0) {
        return;
      }

      if (getPageCapacity() != 0) {
        onPageChanged(pageViews.get(newPosition % getPageCapacity()), newPosition);
      }
    }
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Makes ViewPager treat every item as changed on notifyDataSetChanged, so pages are
    // instantiated again.
    return POSITION_NONE;
  }

  public void refreshPage(int newPosition, int oldPosition) {

    if (data != null) {
      if (newPosition >= data.size() || newPosition < 0) {
        return;
      }

      if (getPageCapacity() != 0) {
        onPageUpdated(
            pageViews.get(newPosition % getPageCapacity()), newPosition, oldPosition);
      }
    }
  }

  @Override
  public int getCount() {
    return data == null ? 0 : data.size();
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {

    try {

      YQEPubPageView pageView = pageViews.get(position % getPageCapacity());

      pageIndices[position % getPageCapacity()] = position;
      // A pooled view may still be attached from another position, and a View can have only one
      // parent, so it is detached first.
      if (pageView.getParent() != null) {
        container.removeView(pageView);
      }
      container.addView(pageView);

      preloadPage(position);

      return pageView;

    } catch (Exception ex) {
      ex.printStackTrace();
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Empty hook that subclasses override to update a slot's view when refreshPage moves it to
   * newPosition.
   */
  public void onPageUpdated(
      YQEPubPageView pageView, int newPosition, int oldPosition) {}
}
