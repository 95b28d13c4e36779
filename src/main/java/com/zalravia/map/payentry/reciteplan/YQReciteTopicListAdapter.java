/*
 * Feeds an ExpandableListView with topic groups and their question rows, read from a private copy
 * of the list passed to setData. Each group row is styled from the topic status already stored on
 * its bean, and each child row from the task status on its question. Colors, backgrounds and icons
 * come from theme attributes, resolved into shared TypedValue fields just before use. Question
 * titles have embedded <!--...--> image tags stripped before display. Row clicks are passed, with
 * their positions, to the TopicClickListener set through setListener, if one is set.
 */
package com.zalravia.map.payentry.reciteplan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.mission.YQPlanQuestionTrunksBean;
import com.zalravia.logicprocessor.model.mission.YQPlanQuestionsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YQReciteTopicListAdapter extends BaseExpandableListAdapter {
  private Context context;
  private LayoutInflater inflater;
  /**
   * Scratch holders shared by every bind: a status branch resolves theme attributes into them and
   * the lines after the switch read their resourceId, so each bind relies on values resolved
   * earlier in the same call.
   */
  private TypedValue groupBgValue;
  private TypedValue groupTextColorValue;
  private TypedValue groupIconValue;
  private TypedValue childBgValue;
  private TypedValue childTextColorValue;
  private TopicClickListener listener;

  /**
   * The list object is created once and only refilled by setData, so it is never null; group and
   * child positions index straight into it.
   */
  private List<YQPlanQuestionTrunksBean> trunks = new ArrayList<>();

  public YQReciteTopicListAdapter(Context context) {
    this.context = context;
    // Created once per adapter and reused for every row; each TypedValue is allocated once and
    // overwritten on each bind instead of per row.
    this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.groupBgValue = new TypedValue();
    this.groupTextColorValue = new TypedValue();
    this.groupIconValue = new TypedValue();
    this.childBgValue = new TypedValue();
    this.childTextColorValue = new TypedValue();
  }

  /**
   * Strips every <!--...--> block from a title and returns the rest; for example
   * "Q<!--[img]ab.png[/img]-->" becomes "Q". For each block it also derives an image URL and logs
   * it, but the returned text contains only the surrounding words.
   */
  private String convertImageTags(String questionString){
    List<String> arrayList = new ArrayList<>();
    //移除 <!--...--> 形式的图片标签
    String regex = "<!--.*?-->";
    // The reluctant .*? stops at the first "-->", so two tags in one title match separately.
    // Without DOTALL the dot does not cross line breaks, so a tag split over lines is not matched.
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(questionString);

    // The matcher scans the original title, so removing text from questionString inside the loop
    // does not shift later matches.
    while(matcher.find()){
      // Takes the text after the first "]" and drops the closing "[/img]-->". If the block has no
      // "]", indexOf gives -1, the substring starts at 0, and the whole block is used as the name.
      String name = matcher.group().substring(matcher.group().indexOf("]")+1).replace("[/img]-->","");
      name = matcher.group().substring(matcher.group().indexOf("]")+1).replace("[/img]-->","");
      name = matcher.group().substring(matcher.group().indexOf("]")+1).replace("[/img]-->","");
      name = buildImageUrl(name);
      String nameString = "<img src=\""+name+"\" />";
      nameString = "<img src=\""+name+"\" />"+"*@@*"+name;
      LogUtils2.logError("lll"+name);
      // String.replace removes every occurrence of this exact tag text, so a repeated identical
      // tag is gone after its first match.
      questionString = questionString.replace(matcher.group(),"");
      arrayList.add(name);
    }
    return questionString;
  }

  /**
   * Picks a folder from the first two characters: (code of char 0 + code of char 1) % 8, always
   * 0–7. For "ab.png": 97 + 98 = 195, and 195 % 8 = 3, so the URL ends in /3/ab.png. Names shorter
   * than two characters make charAt throw StringIndexOutOfBoundsException.
   */
  private String buildImageUrl(String imageName) {
    int first = imageName.charAt(0);
    int second = imageName.charAt(1);
    int number = first + second;
    int number2 = number % 8;
    String imageUrl = "https://cdn.site.example/questions/" + number2 + "/" + imageName;

    if (AppState.getInstance().isTestMode()) {
      // The host-type preference defaults to 0 when unset, so in test mode an unset preference
      // takes this branch.
      int hostType = PreferenceStore.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
      if (hostType == 0 || hostType == 2) {
        imageUrl = "https://cdn.site.example/questions/" + number2 + "/" + imageName;
      }
    }

    return imageUrl;
  }


  public void setListener(TopicClickListener listener) {
    this.listener = listener;
  }

  /**
   * A null list is ignored and the previous rows stay. Otherwise the elements are copied into the
   * adapter's own list, and the caller must call notifyDataSetChanged to redraw.
   */
  public void setData(List<YQPlanQuestionTrunksBean> list) {
    if (list != null) {
      trunks.clear();
      trunks.addAll(list);
    }
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Ids are plain positions, which matches hasStableIds returning false.
    return childPosition;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // A null group bean or a null question list counts as zero children, so such groups render
    // with no rows.
    if (trunks == null
            || trunks.get(groupPosition) == null
            || trunks.get(groupPosition).getQuestions() == null) {
      return 0;
    } else {
      return trunks.get(groupPosition).getQuestions().size();
    }
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    // No bounds or null checks here, unlike getChildrenCount: an invalid position or a null
    // question list throws.
    return trunks.get(groupPosition).getQuestions().get(childPosition);
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    // Inflate and look up views only for a new row; recycled rows reuse the holder stored in their
    // tag.
    if (convertView == null) {
      ChildViewHolder holder = new ChildViewHolder();
      convertView = inflater.inflate(R.layout.item_topic_list_child, parent, false);
      holder.outermostLayout = convertView.findViewById(R.id.ll_topic_child_outermost);
      holder.contentLayout = convertView.findViewById(R.id.ll_topic_child);
      holder.titleView = convertView.findViewById(R.id.tv_topic_child_title);
      holder.completeLayout = convertView.findViewById(R.id.ll_topic_child_complete);
      holder.bottomLineView = convertView.findViewById(R.id.view_topic_child_bottom_line);
      holder.splitLineView = convertView.findViewById(R.id.view_topic_child_split_line);
      convertView.setTag(holder);
    }

    bindChildView((ChildViewHolder) convertView.getTag(), groupPosition, childPosition);
    return convertView;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return trunks.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return trunks == null ? 0 : trunks.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    if (convertView == null) {
      GroupViewHolder holder = new GroupViewHolder();
      convertView = inflater.inflate(R.layout.item_topic_list_group, parent, false);
      holder.outermostLayout = convertView.findViewById(R.id.ll_topic_group_outermost);
      holder.tryLearnLineLayout = convertView.findViewById(R.id.ll_topic_try_learn_line);
      holder.tryLearnLayout = convertView.findViewById(R.id.ll_topic_try_learn);
      holder.groupLayout = convertView.findViewById(R.id.rl_topic_group);
      holder.nameView = convertView.findViewById(R.id.tv_topic_group_name);
      holder.arrowView = convertView.findViewById(R.id.iv_topic_group_arrow);
      holder.unlockTimeView = convertView.findViewById(R.id.tv_topic_group_unlock_time);
      convertView.setTag(holder);
    }

    bindGroupView((GroupViewHolder) convertView.getTag(), groupPosition);
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Shows either the trial line or the normal group layout, then styles the name, arrow, caption,
   * background and trailing icon from the bean's topic status.
   */
  private void bindGroupView(GroupViewHolder holder, int groupPosition) {
    YQPlanQuestionTrunksBean bean = trunks.get(groupPosition);

    // Recycled rows keep their previous visibility, so everything optional is hidden first and
    // each branch re-shows only what it needs.
    holder.tryLearnLineLayout.setVisibility(View.GONE);
    holder.groupLayout.setVisibility(View.GONE);
    holder.arrowView.setVisibility(View.GONE);
    holder.unlockTimeView.setVisibility(View.GONE);

    // A trial group shows only its trial line; name, status styling and margins are skipped for
    // it.
    if (bean.getTryLearnType() == 1) {
      holder.tryLearnLineLayout.setVisibility(View.VISIBLE);
    } else {
      holder.groupLayout.setVisibility(View.VISIBLE);
      holder.nameView.setText(bean.getName());

      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
      // Statuses 0–2 show the arrow and the same warm style, and differ only in icon. Statuses 3–5
      // show an unlock caption with the grey style and lock icon. Status 6 is grey with no
      // caption. Margin values are raw pixels; the wider right margin (350) leaves room for the
      // caption.
      switch (bean.getTopicStatus()) {
        case 0:
          holder.arrowView.setVisibility(View.VISIBLE);
          this.context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, this.groupTextColorValue, true);
          this.context.getTheme().resolveAttribute(R.attr.bg_6dp_fff5df_a0a0a0_line_ffb258_e0e0e0_shape, this.groupBgValue, true);
          this.context.getTheme().resolveAttribute(R.attr.ic_topic_label_not_started, this.groupIconValue, true);
          layoutParams.setMargins(43, 0, 120, 0);
          break;

        case 1:
          holder.arrowView.setVisibility(View.VISIBLE);
          this.context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, this.groupTextColorValue, true);
          this.context.getTheme().resolveAttribute(R.attr.bg_6dp_fff5df_a0a0a0_line_ffb258_e0e0e0_shape, this.groupBgValue, true);
          this.context.getTheme().resolveAttribute(R.attr.ic_topic_label_conduct, this.groupIconValue, true);
          layoutParams.setMargins(43, 0, 120, 0);
          break;

        case 2:
          holder.arrowView.setVisibility(View.VISIBLE);
          this.context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, this.groupTextColorValue, true);
          this.context.getTheme().resolveAttribute(R.attr.bg_6dp_fff5df_a0a0a0_line_ffb258_e0e0e0_shape, this.groupBgValue, true);
          this.context.getTheme().resolveAttribute(R.attr.ic_topic_label_completed, this.groupIconValue, true);
          layoutParams.setMargins(43, 0, 120, 0);
          break;

        case 3:
          holder.unlockTimeView.setVisibility(View.VISIBLE);
          holder.unlockTimeView.setText("\u5b8c\u6210\u4e0a\u4e00\u4efb\u52a1\u89e3\u9501");
          this.context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, this.groupTextColorValue, true);
          this.context.getTheme().resolveAttribute(R.attr.bg_6dp_f6f7f8_a0a0a0_line_d7d7d7_242424_shape, this.groupBgValue, true);
          this.context.getTheme().resolveAttribute(R.attr.ic_topic_label_lock_close, this.groupIconValue, true);
          layoutParams.setMargins(43, 0, 350, 0);
          break;

        case 4:
          holder.unlockTimeView.setVisibility(View.VISIBLE);
          // Caption for status 4 is the bean's unlock time formatted as a short month-day,
          // followed by a fixed suffix.
          holder.unlockTimeView.setText(TimeUtils.getInstance().formatChineseMonthDayShort(bean.getUnlockTime()) + "0\u70b9\u89e3\u9501");
          this.context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, this.groupTextColorValue, true);
          this.context.getTheme().resolveAttribute(R.attr.bg_6dp_f6f7f8_a0a0a0_line_d7d7d7_242424_shape, this.groupBgValue, true);
          this.context.getTheme().resolveAttribute(R.attr.ic_topic_label_lock_close, this.groupIconValue, true);
          layoutParams.setMargins(43, 0, 350, 0);
          break;

        case 5:
          holder.unlockTimeView.setVisibility(View.VISIBLE);
          holder.unlockTimeView.setText("\u660e\u65e50\u70b9\u89e3\u9501");
          this.context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, this.groupTextColorValue, true);
          this.context.getTheme().resolveAttribute(R.attr.bg_6dp_f6f7f8_a0a0a0_line_d7d7d7_242424_shape, this.groupBgValue, true);
          this.context.getTheme().resolveAttribute(R.attr.ic_topic_label_lock_close, this.groupIconValue, true);
          layoutParams.setMargins(43, 0, 350, 0);
          break;

        case 6:
          this.context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, this.groupTextColorValue, true);
          this.context.getTheme().resolveAttribute(R.attr.bg_6dp_f6f7f8_a0a0a0_line_d7d7d7_242424_shape, this.groupBgValue, true);
          this.context.getTheme().resolveAttribute(R.attr.ic_topic_label_lock_close, this.groupIconValue, true);
          layoutParams.setMargins(43, 0, 80, 0);
          break;
        // Any other status resolves nothing, so the TypedValues keep whatever the previous bind
        // resolved, and the row copies another row's style.
        default:
          break;
      }

      holder.groupLayout.setBackgroundResource(this.groupBgValue.resourceId);
      holder.nameView.setTextColor(ContextCompat.getColor(context, this.groupTextColorValue.resourceId));
      Drawable drawable = context.getResources().getDrawable(this.groupIconValue.resourceId);
      // setCompoundDrawables draws nothing without bounds, so the icon is given bounds matching
      // its minimum width and height.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      holder.nameView.setCompoundDrawables(null, null, drawable, null);
      holder.nameView.setLayoutParams(layoutParams);

    }

    // The listener is set on every bind, so a recycled view reports its current position; trial
    // groups get it too.
    holder.outermostLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onGroupClick(v, groupPosition);
        }
      }
    });
  }

  /**
   * Chooses the divider lines by whether the row is last in its group, strips image tags from the
   * title, and styles the row from the question's task status.
   */
  private void bindChildView(ChildViewHolder holder, int groupPosition, int childPosition) {
    YQPlanQuestionsBean bean = trunks.get(groupPosition).getQuestions().get(childPosition);
    int lastChildPosition = trunks.get(groupPosition).getQuestions().size() - 1;
    holder.completeLayout.setVisibility(View.GONE);
    holder.splitLineView.setVisibility(View.GONE);
    holder.bottomLineView.setVisibility(View.VISIBLE);
    // The last row swaps the bottom line for the split line, which marks where the group ends.
    if (childPosition == lastChildPosition) {
      holder.bottomLineView.setVisibility(View.GONE);
      holder.splitLineView.setVisibility(View.VISIBLE);
    }

    String questionString = bean.getTitle();
    questionString = convertImageTags(questionString);
    holder.titleView.setText(questionString);


    // Task status holds the parent topic's status, copied in by the fragment. Statuses 0–1 use the
    // warm style, 2 adds the completed mark, and 3–6 are grey. The last row uses the
    // bottom-rounded shape and other rows use the both-sides shape. Any other value resolves
    // nothing, and the previous bind's values are reused.
    switch (bean.getTaskStatus()) {
      case 0:
      case 1:
        if (childPosition == lastChildPosition) {
          this.context.getTheme().resolveAttribute(R.attr.bg_bottom_6dp_fff5df_a0a0a0_line_ffb258_e0e0e0_shape, this.childBgValue, true);
        } else {
          this.context.getTheme().resolveAttribute(R.attr.bg_both_fff5df_a0a0a0_line_ffb258_e0e0e0_shape, this.childBgValue, true);
        }

        this.context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, this.childTextColorValue, true);
        break;

      case 2:
        if (childPosition == lastChildPosition) {
          this.context.getTheme().resolveAttribute(R.attr.bg_bottom_6dp_fff5df_a0a0a0_line_ffb258_e0e0e0_shape, this.childBgValue, true);
        } else {
          this.context.getTheme().resolveAttribute(R.attr.bg_both_fff5df_a0a0a0_line_ffb258_e0e0e0_shape, this.childBgValue, true);
        }

        this.context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, this.childTextColorValue, true);
        holder.completeLayout.setVisibility(View.VISIBLE);
        break;

      case 3:
      case 4:
      case 5:
      case 6:
        if (childPosition == lastChildPosition) {
          this.context.getTheme().resolveAttribute(R.attr.bg_bottom_6dp_f6f7f8_a0a0a0_line_d7d7d7_242424_shape, this.childBgValue, true);
        } else {
          this.context.getTheme().resolveAttribute(R.attr.bg_both_f6f7f8_a0a0a0_line_d7d7d7_242424_shape, this.childBgValue, true);
        }
        this.context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, this.childTextColorValue, true);
        break;
    }

    holder.contentLayout.setBackgroundResource(this.childBgValue.resourceId);
    holder.titleView.setTextColor(ContextCompat.getColor(context, this.childTextColorValue.resourceId));

    // Rebound each time, for the same reason as group rows, so the click carries this row's group
    // and child positions.
    holder.outermostLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onChildClick(v, groupPosition, childPosition);
        }
      }
    });
  }

  /**
   * View references looked up once per inflated group row and kept in the row's tag.
   */
  private static class GroupViewHolder {
    LinearLayout outermostLayout;
    LinearLayout tryLearnLineLayout;
    LinearLayout tryLearnLayout;
    RelativeLayout groupLayout;
    TextView nameView;
    ImageView arrowView;
    TextView unlockTimeView;
  }

  /**
   * View references looked up once per inflated question row and kept in the row's tag.
   */
  private static class ChildViewHolder {
    LinearLayout outermostLayout;
    LinearLayout contentLayout;
    TextView titleView;
    LinearLayout completeLayout;
    View bottomLineView;
    View splitLineView;
  }

  /**
   * Positions are indexes into the list last given to setData, so a receiver holding the same list
   * can index it directly.
   */
  public interface TopicClickListener {
    void onGroupClick(View view, int groupPosition);
    void onChildClick(View view, int groupPosition, int childPosition);
  }

}
