/*
 * Fills a ViewPager with entry challenge pages. It inflates at most three page layouts and reuses
 * them, so page p is drawn in view p % getDisplayCount(). The constructor and setEntries size the
 * view pool and the itemPositions slot table. instantiateItem records which position a slot holds,
 * attaches that slot's view and calls bindPage, which hands the view to bindItemView to fill in
 * the title, both content texts, the hint button and the key guide. The owning activity sets
 * currentPosition, which updateGuideState and setContentVisible use to find the current entry and
 * its view.
 */
package com.zalravia.map.entry;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YQEntryChallengePagerAdapter extends PagerAdapter {
  /**
   * Upper bound on inflated page views; pages further apart share a view by position modulo this
   * count.
   */
  private static final int MAX_VISIBLE_COUNT = 3;
  /**
   * Holds the theme colour used for the key highlight spans in bindItemView, resolved once in the
   * constructor.
   */
  private final TypedValue typedValue;
  private List<YQEntry> entries;
  private List<View> pageViews;
  private final YQEntryChallengeActivity activity;
  /**
   * Index into entries of the page the activity reports as current; updateGuideState and
   * setContentVisible read it and expect it to be within the list.
   */
  int currentPosition;
  private int initialPosition;
  /**
   * Per view slot, the pager position last instantiated into it, or -1 if none yet; destroyItem
   * uses it to tell whether a slot still belongs to the position being destroyed.
   */
  private int[] itemPositions;

  public YQEntryChallengePagerAdapter(
      YQEntryChallengeActivity activity, List<YQEntry> entries, int initialPosition) {
    this.entries = entries;
    this.activity = activity;
    // Must run after entries is assigned, since the array length comes from getDisplayCount().
    initItemPositions();
    pageViews = new ArrayList<>();
    this.typedValue = new TypedValue();
    this.initialPosition = initialPosition;
    this.activity
        .getTheme()
        .resolveAttribute(R.attr.color_fd6060_fd6060_fd6060_fd6060, typedValue, true);
    // Views are inflated here for the entry count given at construction; setEntries adds more
    // when a longer list needs them.
    for (int i = 0; i < getDisplayCount(); i++) {
      pageViews.add(LayoutInflater.from(activity).inflate(R.layout.item_entry_challenge, null));
    }
  }

  /**
   * Sizes the slot table to the current display count and marks every slot as unused with -1, a
   * value no pager position can equal.
   */
  private void initItemPositions() {
    itemPositions = new int[getDisplayCount()];
    for (int i = 0; i < getDisplayCount(); i++) {
      itemPositions[i] = -1;
    }
  }

  @SuppressLint("NewApi")
  private void bindItemView(View pageView, int position) {
    // Out-of-range positions and a null list leave the view untouched rather than throwing.
    if (entries == null || position < 0 || position >= entries.size()) {
      return;
    }
    try {
      final YQEntry entry = entries.get(position);
      final TextView contentView = pageView.findViewById(R.id.content);
      final ScrollView scroll = pageView.findViewById(R.id.scroll);
      final TextView contentShowView = pageView.findViewById(R.id.content_show);
      final TextView titleView = pageView.findViewById(R.id.title);
      final FrameLayout keyGuide = pageView.findViewById(R.id.key_guide);
      final RelativeLayout contentParent = pageView.findViewById(R.id.content_parent);
      final View leftLine = pageView.findViewById(R.id.left_line);
      final ImageView hasLearntView = pageView.findViewById(R.id.has_learnt);
      final ImageView memoryButton = pageView.findViewById(R.id.memory_button);
      final ImageView memoryTriangle = pageView.findViewById(R.id.memory_triangle);
      final TextView memoryText = pageView.findViewById(R.id.memory_text);
      hasLearntView.setVisibility(entry.isLearnt() ? View.VISIBLE : View.GONE);
      titleView.setText(entry.getTitle());
      // One-element array so the anonymous listener can write the title height; it stays 0 until
      // that listener has run, and the left-line listener below reads it.
      final int[] titleHeight = new int[1];
      titleView
          .getViewTreeObserver()
          .addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                  titleHeight[0] = titleView.getHeight();
                  // Removing the listener makes it fire only once for this binding.
                  titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
              });
      String content = entry.getContent();
      String keyString = entry.getContent();
      entry.getContent();
      Map<Integer, Integer> colorMap = new HashMap<>();
      // Learnt entries start with the blanked text shown; other entries start with the highlighted
      // text.
      if (entry.isLearnt()) {
        contentShowView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
      } else {
        contentView.setVisibility(View.GONE);
        contentShowView.setVisibility(View.VISIBLE);
      }
      // Each key is blanked out with underscores in the hidden text, and its range is recorded
      // so it can be highlighted in the revealed text.
      Pattern pattern = Pattern.compile("<*lkey>.*?lkey>|<.*?>/>");
      Matcher m = pattern.matcher(content);
      while (m.find()) {
        StringBuilder nbsps = new StringBuilder();
        // The two tags of a key take 13 characters, so this adds two underscores per character of
        // key text: "<lkey>abc</lkey>" has length 16 and gives "______".
        for (int i = 0; i < m.group().length() - 13; i++) {
          nbsps.append("__");
        }
        // The key text is kept with a trailing "**" marker so its place in keyString can be found
        // after the tags are gone: "<lkey>abc</lkey>" becomes "abc**".
        String qq = m.group().replace("<lkey>", "").replace("</lkey>", "**");
        keyString = keyString.replaceFirst(Pattern.quote(m.group()), Matcher.quoteReplacement(qq));
        content = content.replaceFirst(Pattern.quote(m.group()), Matcher.quoteReplacement(nbsps.toString()));
        // The index is taken in the HTML-rendered text, so the span offsets line up with the
        // rendered string built below; it is -1 if the text is not found.
        int index = UrlBuilder.fromHtmlCompat(keyString).toString().indexOf(UrlBuilder.fromHtmlCompat(qq).toString());
        // Maps the span start to its end without the two marker characters: "abc**" found at 10
        // maps 10 to 13, covering "abc". Keys starting at the same index overwrite each other.
        colorMap.put(index, qq.length() + index - 2);
        String key = qq.replace("**", "");
        // Drops the marker so later matches are located in text without it.
        keyString =
            keyString.replace(UrlBuilder.fromHtmlCompat(qq).toString(), key);
      }
      if (!TextUtils.isEmpty(keyString)) {
        // Strips any markers that are left before rendering the highlighted text.
        String remove = keyString.replace("**", "");
        SpannableString mSpanBackgrd = new SpannableString(UrlBuilder.fromHtmlCompat(remove));
        for (Map.Entry<Integer, Integer> i : colorMap.entrySet()) {
          mSpanBackgrd.setSpan(
              new ForegroundColorSpan(
                  ContextCompat.getColor(
                      activity,
                      typedValue.resourceId)),
              i.getKey() < 0 ? 0 : i.getKey(),
              i.getValue() > UrlBuilder.fromHtmlCompat(remove).length()
                  ? UrlBuilder.fromHtmlCompat(remove).length()
                  : i.getValue(),
              0);
        }
        contentShowView.setText(mSpanBackgrd);
      } else {
        contentShowView.setText(UrlBuilder.fromHtmlCompat(keyString));
      }
      contentView.setText(UrlBuilder.fromHtmlCompat(content));
      // Entries without a hint hide the hint button and everything it controls.
      if (!TextUtils.isEmpty(entry.getHint())) {
        memoryButton.setVisibility(View.VISIBLE);
        memoryText.setText(entry.getHint());
      } else {
        memoryButton.setVisibility(View.GONE);
        keyGuide.setVisibility(View.GONE);
        memoryTriangle.setVisibility(View.GONE);
        memoryText.setVisibility(View.GONE);
      }
      // These locals shadow the colour field and hold the hint button's closed and open icons.
      final TypedValue typedValue = new TypedValue();
      final TypedValue typedValue2 = new TypedValue();
      activity.getTheme().resolveAttribute(R.attr.entry_memory_key, typedValue, true);
      activity.getTheme().resolveAttribute(R.attr.entry_memory_key_select, typedValue2, true);
      memoryButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The first tap hides the key guide and stores the flag, so later bindings and
              // updates keep the guide hidden.
              keyGuide.setVisibility(View.GONE);
              PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_ENTRY_KEY", true);
              if (memoryText.getVisibility() == View.GONE) {
                memoryText.setVisibility(View.VISIBLE);
                memoryTriangle.setVisibility(View.VISIBLE);
                memoryButton.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity, typedValue2.resourceId));
                // Scrolling is posted so it runs after the newly shown hint text has been laid out
                // and the scroll range includes it.
                scroll.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        scroll.fullScroll(ScrollView.FOCUS_DOWN);
                      }
                    });
                // Stored on the entry so updateGuideState can restore the open or closed state
                // when the page is updated.
                entry.setHasGuideOpen(true);
              } else {
                scroll.fullScroll(ScrollView.FOCUS_UP);
                memoryText.setVisibility(View.GONE);
                memoryTriangle.setVisibility(View.GONE);
                memoryButton.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity, typedValue.resourceId));
                entry.setHasGuideOpen(false);
              }
            }
          });
      contentParent
          .getViewTreeObserver()
          .addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                  // Derives the vertical line from the laid-out content area: with a 500px parent
                  // and 2px per dp, it is 2px wide, 380px tall, 24px from the left and 60px plus
                  // the title height from the top.
                  int h = contentParent.getHeight();
                  RelativeLayout.LayoutParams params =
                      new RelativeLayout.LayoutParams(AppConfig.getInstance().dpToPxApply(1.0F), -2);

                  params.height = h - AppConfig.getInstance().dpToPxApply(60.0F);
                  params.leftMargin = AppConfig.getInstance().dpToPxApply(12.0F);
                  params.topMargin = titleHeight[0] + AppConfig.getInstance().dpToPxApply(30.0F);
                  leftLine.setLayoutParams(params);
                  contentParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
              });
      // The guide shows only while the preference flag is unset and the entry has a hint.
      if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_ENTRY_KEY", false)
          && !TextUtils.isEmpty(entry.getHint())) {
        keyGuide.setVisibility(View.VISIBLE);
      } else {
        keyGuide.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Never more than three: 10 entries give 3, so position 7 uses slot 1.
   */
  public int getDisplayCount() {
    return entries != null ? Math.min(entries.size(), MAX_VISIBLE_COUNT) : 0;
  }

  /**
   * Reapplies hint visibility and the button icon to the current page from the entry's stored
   * guide state, without rebinding the whole page.
   */
  public void updateGuideState() {
    if (getDisplayCount() > 0) {
      final TypedValue typedValue = new TypedValue();
      final TypedValue typedValue2 = new TypedValue();
      activity.getTheme().resolveAttribute(R.attr.entry_memory_key, typedValue, true);
      activity.getTheme().resolveAttribute(R.attr.entry_memory_key_select, typedValue2, true);
      View pageView = pageViews.get(currentPosition % getDisplayCount());
      YQEntry entry = entries.get(currentPosition);
      final FrameLayout keyGuide = pageView.findViewById(R.id.key_guide);
      final ImageView memoryButton = pageView.findViewById(R.id.memory_button);
      final ImageView memoryTriangle = pageView.findViewById(R.id.memory_triangle);
      final TextView memoryText = pageView.findViewById(R.id.memory_text);
      if (!TextUtils.isEmpty(entry.getHint())) {
        memoryButton.setVisibility(View.VISIBLE);
        if (entry.isHasGuideOpen()) {
          memoryTriangle.setVisibility(View.VISIBLE);
          memoryText.setVisibility(View.VISIBLE);
          memoryButton.setImageDrawable(ContextCompat.getDrawable(activity, typedValue2.resourceId));
        } else {
          memoryTriangle.setVisibility(View.GONE);
          memoryText.setVisibility(View.GONE);
          memoryButton.setImageDrawable(ContextCompat.getDrawable(activity, typedValue.resourceId));
        }
      } else {
        keyGuide.setVisibility(View.GONE);
        memoryTriangle.setVisibility(View.GONE);
        memoryButton.setVisibility(View.GONE);
        memoryText.setVisibility(View.GONE);
      }
      if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_ENTRY_KEY", false)
          && !TextUtils.isEmpty(entry.getHint())) {
        keyGuide.setVisibility(View.VISIBLE);
      } else {
        keyGuide.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Switches the current page between the two content texts; the text being hidden stays INVISIBLE
   * rather than GONE, so it still takes up layout space.
   */
  public void setContentVisible(boolean visible) {
    if (getDisplayCount() > 0) {
      YQEntry entry = entries.get(currentPosition);
      View pageView = pageViews.get(currentPosition % getDisplayCount());
      final TextView contentView = pageView.findViewById(R.id.content);
      final TextView contentShowView = pageView.findViewById(R.id.content_show);
      if (visible) {
        contentShowView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
      } else {
        contentShowView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
      }
      final FrameLayout keyGuide = pageView.findViewById(R.id.key_guide);
      if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_ENTRY_KEY", false)
          && !TextUtils.isEmpty(entry.getHint())) {
        keyGuide.setVisibility(View.VISIBLE);
      } else {
        keyGuide.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public int getCount() {
    return entries == null ? 0 : entries.size();
  }

  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    try {
      // Slots are shared, so the same view may still be attached for another position and is
      // detached before being added again; any exception is printed and null is returned.
      final View pageView = pageViews.get(position % getDisplayCount());
      itemPositions[position % getDisplayCount()] = position;
      if (pageView.getParent() != null) {
        container.removeView(pageView);
      }
      container.addView(pageView);
      bindPage(position);
      return pageView;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    if (getDisplayCount() > 0) {
      // Positions 1 and 4 share slot 1 when three views exist; if 4 has already claimed the slot,
      // destroying 1 leaves the view attached.
      if (itemPositions[position % getDisplayCount()] == position) {
        container.removeView((View) object);
      }
    }
  }

  /**
   * Only grows the view pool and slot table, filling new slots with -1, and never shrinks them; it
   * does not notify the pager.
   */
  public void setEntries(List<YQEntry> entries) {
    this.entries = entries;
    for (int i = pageViews.size(); i < getDisplayCount(); i++) {
      pageViews.add(LayoutInflater.from(activity).inflate(R.layout.item_entry_challenge, null));
    }
    if (itemPositions.length < getDisplayCount()) {
      int oldLength = itemPositions.length;
      itemPositions = Arrays.copyOf(itemPositions, getDisplayCount());
      Arrays.fill(itemPositions, oldLength, itemPositions.length, -1);
    }
  }

  public void bindPage(int pagePosition) {
    if (entries == null || pagePosition >= entries.size() || pagePosition < 0 || getDisplayCount() == 0) {
      return;
    }
    final View pageView = pageViews.get(pagePosition % getDisplayCount());
    bindItemView(pageView, pagePosition);
  }


  @Override
  public int getItemPosition(@NonNull Object object) {
    // Returning POSITION_NONE makes each notifyDataSetChanged destroy and re-instantiate every
    // page, so all pages are rebound.
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }

  public void setPageActive(boolean active) {
    if (getDisplayCount() > 0) {
      View pageView = pageViews.get(currentPosition % getDisplayCount());
    }
  }

  public void setCurrentPosition(int currentPosition) {
    this.currentPosition = currentPosition;
  }

  public void logEntryJson(String from) {
    if (getDisplayCount() > 0) {
      YQGsonUtils.toJson(entries.get(currentPosition));
      View pageView = pageViews.get(currentPosition % getDisplayCount());
    }
  }
}
