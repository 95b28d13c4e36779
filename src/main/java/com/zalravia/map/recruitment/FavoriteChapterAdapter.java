/*
 * Feeds an expandable list in which each group is a chapter and its children are that chapter's
 * levels. The two lists arrive through setChapters and setLevels and are matched by index, so the
 * children of group i are levelsByChapter.get(i). Group rows show a guide header with the
 * chapter's parent name only when it differs from the previous chapter's. Child rows show the
 * level name, an audio icon when the level has a speaking URL, and a hint under the final level
 * once the list is long enough. Binding errors are caught and printed, so a failing row is
 * returned partly bound instead of crashing the list.
 */
package com.zalravia.map.recruitment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import java.util.List;

public class FavoriteChapterAdapter extends BaseExpandableListAdapter {

  /**
   * Minimum combined count of chapter rows plus level rows before the hint layout under the very
   * last level is shown.
   */
  private final int threshold = 6;
  private Context context;
  private LayoutInflater inflater;
  /**
   * One inner list per chapter, in the same order as chapters; an inner list may be null, which
   * counts as zero children.
   */
  private List<List<YQLevel>> levelsByChapter;
  private List<YQChapter> chapters;
  /**
   * Parent name of the group before the one being bound, or empty for the first group. A group
   * shows the guide header only when its parent name differs from this one.
   */
  private String lastParentName = "";

  /**
   * Both data lists start null, so the list reports no groups until the setters are called.
   */
  FavoriteChapterAdapter(Context context) {
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Only replaces the reference and does not refresh the list, so the caller has to notify the
   * adapter after setting data.
   */
  void setLevels(List<List<YQLevel>> levels) {
    this.levelsByChapter = levels;
  }

  void setChapters(List<YQChapter> chapterList) {
    this.chapters = chapterList;
  }

  @Override
  public int getGroupCount() {
    if (chapters != null) {
      return chapters.size();
    }
    return 0;
  }

  @Override
  public int getChildrenCount(int i) {
    // Needs levelsByChapter to have at least as many entries as chapters, since get(i) is called
    // for every group index.
    if (levelsByChapter != null && levelsByChapter.get(i) != null) {
      return levelsByChapter.get(i).size();
    }
    return 0;
  }

  @Override
  public Object getGroup(int i) {
    return chapters.get(i);
  }

  @Override
  public Object getChild(int i, int i1) {
    // An out-of-range index or a missing inner list ends up here and yields null instead of an
    // exception.
    try {
      return levelsByChapter.get(i).get(i1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public long getGroupId(int i) {
    return i;
  }

  @Override
  public long getChildId(int i, int i1) {
    // Only the child index is returned, so the same child id repeats across groups.
    return i1;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup parent) {
    // Views are inflated and looked up only for a fresh row; recycled rows reuse the holder stored
    // in the tag.
    if (convertView == null) {
      ChapterViewHolder childViewHolder = new ChapterViewHolder();
      convertView = inflater.inflate(R.layout.item_group_chapter_favorite, parent, false);
      childViewHolder.chapterNameView =
          (TextView) convertView.findViewById(com.alsavik.questionbank.R.id.chapter_name);
      childViewHolder.prepareGuideLayout =
          (RelativeLayout) convertView.findViewById(R.id.prepare_guide_layout);
      childViewHolder.mapGuideView = (TextView) convertView.findViewById(R.id.map_guide);
      convertView.setTag(childViewHolder);
    }
    try {
      ChapterViewHolder childViewHolder = (ChapterViewHolder) convertView.getTag();
      // Compares with the previous chapter's parent name, or "" for the first group. For parent
      // names A, A, B, group 0 shows header A, group 1 hides it and group 2 shows header B.
      lastParentName = groupPosition > 0 ? chapters.get(groupPosition - 1).getParentName() : "";
      if (lastParentName.equals(chapters.get(groupPosition).getParentName())) {
        childViewHolder.prepareGuideLayout.setVisibility(View.GONE);
      } else {
        childViewHolder.prepareGuideLayout.setVisibility(View.VISIBLE);
        childViewHolder.mapGuideView.setText(chapters.get(groupPosition).getParentName());
      }
      childViewHolder.chapterNameView.setText(chapters.get(groupPosition).getName());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, final int childPosition, boolean b,
      View convertView, final ViewGroup parent) {
    // Same holder pattern as the group rows: inflate once, then reuse the tag.
    if (convertView == null) {
      LevelViewHolder levelViewHolder = new LevelViewHolder();
      convertView = inflater.inflate(R.layout.item_child_level_favorite, parent, false);
      levelViewHolder.nameView = (TextView) convertView.findViewById(R.id.level_name);
      levelViewHolder.favoriteView = (ImageView) convertView.findViewById(R.id.image_favorite);
      levelViewHolder.hintLayout = (RelativeLayout) convertView.findViewById(R.id.none);
      levelViewHolder.audioView = (ImageView) convertView.findViewById(R.id.audio);
      convertView.setTag(levelViewHolder);
    }
    try {
      YQLevel levelBean = levelsByChapter.get(groupPosition).get(childPosition);
      LevelViewHolder levelViewHolder = (LevelViewHolder) convertView.getTag();
      levelViewHolder.nameView.setText(levelBean.getName());
      // Adds the chapter count to the number of levels in all chapters.
      int totalItemCount = chapters.size();
      for (List<YQLevel> levels : levelsByChapter) {
        if (levels != null) {
          totalItemCount += levels.size();
        }
      }
      // b is the last-child flag, so the hint appears only under the final level of the final
      // chapter, and only when at least 6 rows exist in total.
      if (b
          && (groupPosition == chapters.size() - 1
          && totalItemCount >= threshold)) {
        levelViewHolder.hintLayout.setVisibility(View.VISIBLE);
      } else {
        levelViewHolder.hintLayout.setVisibility(View.GONE);
      }
      // The audio icon shows when metadata exists and either the test speak URL or the speak
      // lesson URL is non-empty.
      if (levelBean.getMetadata() != null && (!TextUtils.isEmpty(levelBean.getMetadata().getTestSpeakUrl())
          || !TextUtils.isEmpty(levelBean.getMetadata().getSpeakLessonUrl()))) {
        levelViewHolder.audioView.setVisibility(View.VISIBLE);
      } else {
        levelViewHolder.audioView.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return convertView;
  }

  @Override
  public boolean isChildSelectable(int i, int i1) {
    return true;
  }

  /**
   * Cached in each group row's tag so recycled rows skip findViewById.
   */
  class ChapterViewHolder {
    TextView chapterNameView;
    RelativeLayout prepareGuideLayout;
    TextView mapGuideView;
  }

  class LevelViewHolder {
    TextView nameView;
    ImageView favoriteView;
    RelativeLayout hintLayout;
    ImageView audioView;
  }
}
