/*
 * Shows a map's practice chapters as an expandable list in which each chapter row expands into one
 * nested, fixed-height expandable list per level, and each nested list's rows come from a
 * PracticeLevelExpandableAdapter. The constructor loads the chapters, drops one exercise type from
 * every level and restores the saved chapter, level and type from preferences. Every child bind
 * passes that saved position, an unlock flag and the map data to a fresh level adapter. Group rows
 * show correct and total counts, a first-time guide image on the first chapter, and theme icons
 * and backgrounds that depend on whether the row is expanded.
 */
package com.zalravia.map.practice;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.Iterator;
import java.util.List;

/**
 *
 * @deprecated 此类已被作废
 */
@Deprecated
public class YQPracticeChapterExpandableAdapter extends BaseExpandableListAdapter {
  private final LayoutInflater inflater;

  private final YQBaseActivity activity;

  /**
   * Group source, indexed directly by groupPosition; updateMap replaces it.
   */
  private List<YQChapter> chapters;

  /**
   * Passed to every getExerciseChapters, getExerciseLevels and getExercises call, so group counts,
   * child counts and nested row counts all use the same filter.
   */
  private final boolean exerciseOnly;

  private YQMap map;

  private int mapId;

  /**
   * This field and the next two are filled only from a non-empty saved string and are then handed
   * to every level adapter; until then they stay 0, 0 and null.
   */
  private int savedChapterIndex;

  private int savedLevelIndex;

  private String savedExerciseType;

  /**
   * True only when the saved string came from the new preference key.
   */
  private boolean isNewPractice = false;

  /**
   * Scratch holders that getGroupView refills on every bind instead of allocating new ones.
   */
  private final TypedValue iconValue;
  private final TypedValue backgroundValue;
  /**
   * Target of notifyListener; it stays null until setListener is called.
   */
  private PracticeLevelExpandableAdapter listener;

  /**
   * Group rows are chapters and child rows are levels. Each level row is itself a nested
   * QExpListView whose rows come from a PracticeLevelExpandableAdapter.
   */
  public YQPracticeChapterExpandableAdapter(final YQBaseActivity activity, YQMap map,
    boolean exerciseOnly) {
    this.activity = activity;
    this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.chapters = map.getExerciseChapters(exerciseOnly);
    this.map = map;

    try {
      for (YQChapter chapter : chapters) {
        for (YQLevel level : chapter.getLevels()) {
          // Iterator.remove is used so entries can be dropped while the list is being walked,
          // which would fail with a for-each loop.
          Iterator<YQExerciseQuestionStats.Stats.TypeStats> it = level.getExercises().iterator();
          while (it.hasNext()) {
            YQExerciseQuestionStats.Stats.TypeStats typeStats = it.next();
            // 移除“简答填空”题型
            if (typeStats.getType().equals("\u7b80\u7b54\u586b\u7a7a")) {
              it.remove();
            }
          }
        }
      }
    } catch (Exception e) {
      // A failure here is only printed, so the constructor still finishes and restores progress.
      e.printStackTrace();
    }

    this.mapId = map.getId();
    this.exerciseOnly = exerciseOnly;
    iconValue = new TypedValue();
    backgroundValue = new TypedValue();

    restoreSavedProgress();
  }

  public void setListener(PracticeLevelExpandableAdapter listener) {
    this.listener = listener;
  }

  public YQMap getMap() {
    return map;
  }

  public void restoreSavedProgress() {
    // Keys join the user id, the map id and a suffix, so progress is kept per user and per map.
    String savedInfo = PreferenceStore.getInstance().getString2(
      UserSession.getInstance().getId() + mapId + "KEY_PRACTICE_QUESTION_BEFORE",
        null);
    String savedInfo2 = PreferenceStore.getInstance().getString2(
      UserSession.getInstance().getId() + mapId + "KEY_NEW_PRACTICE_QUESTION_BEFORE",
        null);
    if ( ! TextUtils.isEmpty(savedInfo2)) {
      isNewPractice = true;
      savedInfo = savedInfo2;
    } else {
      // The old-key value is copied to the new key and the old key is cleared, so later calls read
      // it from the new key; isNewPractice stays false for this call.
      isNewPractice = false;
      // 将旧键下的章/关/题型信息转存到新键，并清空旧键
      PreferenceStore.getInstance().putString(
        UserSession.getInstance().getId() + mapId + "KEY_NEW_PRACTICE_QUESTION_BEFORE",
        savedInfo);
      PreferenceStore.getInstance().putString(
        UserSession.getInstance().getId() + mapId + "KEY_PRACTICE_QUESTION_BEFORE",
        null);
    }
    if ( ! TextUtils.isEmpty(savedInfo)) {
      // Expects "chapter,level,type"; for example "2,3,X" gives chapter index 2, level index 3 and
      // type "X". Fewer than three parts or non-numeric indexes throw here.
      String[] savedInfoSplits = savedInfo.split(",");
      savedChapterIndex = Integer.parseInt(savedInfoSplits[0]);
      savedLevelIndex = Integer.parseInt(savedInfoSplits[1]);
      savedExerciseType = savedInfoSplits[2];
    }
  }

  public void notifyListener() {
    if (null != listener) {
      // The nested level adapter decides which exercise comes next.
      listener.goToNextExercise();
    }
  }

  public void updateMap(YQMap map) {
    // The saved progress is not reloaded, so mapId changes but the saved indexes stay as they
    // were.
    this.map = map;
    this.chapters = map.getExerciseChapters(exerciseOnly);
    this.mapId = map.getId();
  }

  @Override
  public Object getChild(int groupPosition, int childPosititon) {
    return null;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    QExpListView expandableListView;
    YQChapter chapter = chapters.get(groupPosition);
    // An out-of-range child gets a toast and an empty nested list with one row of height, so the
    // bind does not fail.
    if (childPosition >= chapter.getExerciseLevels(exerciseOnly).size()) {
      activity.showToast(R.string.exception_data);
      return new QExpListView(activity, 0);
    }
    YQLevel level = chapter.getExerciseLevels(exerciseOnly).get(childPosition);
    int exercisedCount = level.getExercises(exerciseOnly).size();
    if (convertView == null) {
      expandableListView = new QExpListView(activity, exercisedCount);
    } else {
      // A recycled row is reused, and its row count is reset so that onMeasure caps the height at
      // the new size.
      expandableListView = (QExpListView) convertView;
      expandableListView.requestLayout();
      expandableListView.setItemCount(exercisedCount);
    }

    expandableListView.setClipChildren(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      expandableListView.setClipToOutline(true);
    }
    expandableListView.setClipToPadding(false);

    // 设置expandableListView的内容
    YQBaseActivity context = activity;
    List<YQChapter> chapters = this.chapters;
    int mapId = this.mapId;
    int chapterId = chapter.getId();
    String mapName = chapter.getName();
    if (TextUtils.isEmpty(mapName)) {
      mapName = activity.getString(R.string.invalid_data);
    }
    YQMap map = this.map;
    boolean isUnlocked;
    // A chapter is unlocked under unlock pattern 2, when it already has progress, or when it is
    // the first chapter; otherwise the previous chapter must be finished, for example curLevel 5
    // of totalLevel 5.
    if (map.getMetaData().getUnlockPattern() == 2 || chapter.getCurLevel() > 0
            || groupPosition == 0) {
      isUnlocked = true;
    } else {
      isUnlocked = chapters.get(groupPosition - 1).getCurLevel()
              == chapters.get(groupPosition - 1).getTotalLevel();
    }

    // A new level adapter is built on every bind, so the nested list always reflects the current
    // map, saved position and unlock state.
    PracticeLevelExpandableAdapter levelAdapter =
        new PracticeLevelExpandableAdapter(this,
                context,
                chapters, mapId, level, isLastChild, chapterId, mapName, chapter, map,
                groupPosition, isUnlocked, exerciseOnly, savedChapterIndex, savedLevelIndex,
                savedExerciseType, isNewPractice);
    expandableListView.setAdapter(levelAdapter);
    expandableListView.setGroupIndicator(null);
    expandableListView.setDivider(null);
    // 去除分割线
    expandableListView.setDividerHeight(0);
    expandableListView.setOnGroupClickListener(levelAdapter.groupClickListener);
    expandableListView.setOnChildClickListener(levelAdapter.childClickListener);

    // 当前进入的关卡且题型多于一个时，延迟展开
    if ((level.getId() == StudyDataManager.getInstance().getEntryIndex())
      && level.getExercises().size() > 1) {
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
        expandableListView.expandGroup(0);
        }
      }, 200);
    }

    TypedValue outValue = new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
    expandableListView.setSelector(outValue.resourceId);
    // Levels flagged as expanded open at once, with no delay.
    if (level.isExpandedIt) {
      expandableListView.expandGroup(0);
    }
    return expandableListView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return chapters.get(groupPosition).getExerciseLevels(exerciseOnly).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return chapters.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    // A null chapter list shows as an empty list instead of throwing.
    return null != chapters ? chapters.size() : 0;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    // Inflates only when no recycled row exists and keeps the looked-up views in a tag holder for
    // later binds.
    if (convertView == null) {
      GroupViewHolder holder = new GroupViewHolder();
      View view = inflater.inflate(R.layout.item_practice_chapter, parent, false);
      holder.nameView = view.findViewById(R.id.name);
      holder.iconView = view.findViewById(R.id.image_view);
      holder.countView = view.findViewById(R.id.count);
      holder.guideView = view.findViewById(R.id.iv_mission_guide);
      holder.contentLayout = view.findViewById(R.id.content_layout);
      view.setTag(holder);
      convertView = view;
    }

    try {
      GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

      final YQChapter chapter = chapters.get(groupPosition);

      // Fills the count text with the chapter's exercised and total counts for the same filter.
      int correctCount = chapter.getChapterExercisedTotalCount(exerciseOnly);
      int totalCount = chapter.getChapterExerciseTotalCount(exerciseOnly);
      holder.countView.setText(
          activity.getString(R.string.rank_correct, correctCount, totalCount));

      RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
      // Until the preference flag is set, only the first chapter shows the guide image. Recycled
      // rows get GONE explicitly so the image does not carry over to other positions.
      if  (! PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_PRATCIE", false)) {
        if ((groupPosition == 0)) {
          holder.guideView.setVisibility(View.VISIBLE);
          Glide.with(activity).load(R.drawable.ic_guide_select_a_knowledge_chapter_lets_practice)
                  .apply(options)
                  .into(holder.guideView);
        } else {
          holder.guideView.setVisibility(View.GONE);
        }
      } else {
        holder.guideView.setVisibility(View.GONE);
      }

      holder.nameView.setText(chapter.getName());
      // Expanded and collapsed rows resolve different theme attributes; the resource ids are read
      // from the shared TypedValue fields right after they are resolved.
      if (isExpanded) {
        activity.getTheme().resolveAttribute(R.attr.fra_error_set_level1_selected, iconValue, true);
        activity.getTheme().resolveAttribute(R.attr.bg_shape_top_radius_6dp_stroke_1dp_e3e5e9_121212, backgroundValue, true);
      } else {
        activity.getTheme().resolveAttribute(R.attr.fra_error_set_level1_default, iconValue, true);
        activity.getTheme().resolveAttribute(R.attr.bg_shape_radius_6dp_stroke_1dp_e3e5e9_121212,backgroundValue , true);
      }
      holder.iconView.setImageResource(iconValue.resourceId);
      holder.contentLayout.setBackgroundResource(backgroundValue.resourceId);
    } catch (Exception e) {
      // Bind errors are only printed, so a row can keep the content from its previous position.
      e.printStackTrace();
    }

    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are the positions themselves, so they stay the same only while the chapter list is not
    // reordered.
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  static class GroupViewHolder {
    TextView nameView;
    ImageView iconView;
    TextView countView;
    ImageView guideView;
    View contentLayout;
  }

  static public class QExpListView extends ExpandableListView {
    /**
     * One more than the exercise count: one row for the nested group header plus one for each
     * exercise row.
     */
    int rowCount;

    public QExpListView(Context context, int rowCount) {
      super(context);
      this.rowCount = rowCount + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The incoming specs are ignored: width is capped at the screen width and height at 50 dp
      // per row, for example 3 exercises give 4 rows, capped at 200 dp.
      super.onMeasure(
          View.MeasureSpec.makeMeasureSpec(ScreenUtils2.getInstance().getScreenWidth(), View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec((AppConfig.getInstance().dpToPxApply(50f)) * rowCount, View.MeasureSpec.AT_MOST)
      );
    }

    public void setItemCount(int rowCount) {
      this.rowCount = rowCount + 1;
    }
  }
}
