/*
 * Binds a list of YQMap missions into card rows for a RecyclerView and can narrow the shown rows
 * to a single exam. The constructor resolves theme attributes once into resource ids and colors,
 * which onBindViewHolder then reuses for every row. Each bind resets the recycled row, adds
 * dynamic labels to labelContainer, loads cover images with Glide, and picks a blue or red style
 * for progress text and icons. The style depends on whether the mission's exam equals the teacher
 * certification string. Rows come from the inherited items list, which filterByExam repoints at
 * either originalList or filteredList, so setOriginalList must be called before filtering does
 * anything.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQNoPaddingTextView;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.ArrayList;
import java.util.List;

public class YQMyMissionListAdapter extends YQRecyclerViewAdapter<YQMap, YQMyMissionListAdapter.MissionViewHolder> {
    /**
     * The fields assigned in loadThemeResources mostly hold drawable resource ids, while
     * grayTextColor, blueTextColor and beforeQuestionTextColor hold resolved color values that go
     * straight to setTextColor.
     */
    private int certificationIconRes;
    private int recruitmentIconRes;
    private int lockedIconRes;
    private int unlockedIconRes;
    private int addAfterIconRes;
    private int beforeQuestionBackground;
    private int grayTextColor;
    private int blueTextColor;
    private int beforeQuestionTextColor;
    private int labelBackground;
    private int grayLabelBackground;
    /**
     * Zero means no row is highlighted, because onBindViewHolder compares ids only when this is
     * non-zero.
     */
    private int highlightMissionId;
    /**
     * Full list given by setOriginalList; filterByExam reads from it and, in the all-exams case,
     * makes items point at this same list, so removeItem then removes from it as well.
     */
    private List<YQMap> originalList; // 原始数据
    /**
     * Reused buffer that is cleared and refilled on each exam filter; while a filter is active
     * items is this list, so removals there leave originalList unchanged.
     */
    private List<YQMap> filteredList = new ArrayList<>(); // 过滤后的数据
    /**
     * Pixel value used both as the horizontal padding inside each label and as the gap to the
     * right of each label.
     */
    private final int labelMargin = AppConfig.getInstance().dpToPx(5);
    /**
     * Read once at construction, so alpha choices follow the mode at that time, while the progress
     * text methods query AppState again on every call.
     */
    private final boolean nightMode = AppState.getInstance().isNightMode();
    /**
     * Vertical label padding in raw pixels, since setPadding takes pixels.
     */
    private static final int LABEL_PADDING = 2;
    /**
     * Width cap for the title: screen width minus 140dp. For example, a 1080-pixel screen where
     * 140dp converts to 420 pixels gives 660.
     */
    private int maxTitleWidth;

    public YQMyMissionListAdapter(Context context) {
        super(context);
        // Theme values are cached before any bind, so every row reuses the same ids and colors.
        loadThemeResources();
        int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        maxTitleWidth = screenWidth - AppConfig.getInstance().dpToPx(140);
    }

    /**
     * One TypedValue is shared by the direct theme lookups, and each resolveAttribute overwrites
     * it. Its resourceId must therefore be read before the next lookup, as each assignment here
     * does.
     */
    private void loadThemeResources() {
        TypedValue typedValue = new TypedValue();

        certificationIconRes = ThemeViewHelper.getInstance().resolveAttribute(context, R.attr.fra_my_mission_item_certification_icon).resourceId;
        recruitmentIconRes = ThemeViewHelper.getInstance().resolveAttribute(context, R.attr.fra_my_mission_item_recruitment_icon).resourceId;

        context.getTheme().resolveAttribute(R.attr.com_fra_mission_type_item_label_gray_drawable, typedValue, true);
        grayLabelBackground = typedValue.resourceId;

        labelBackground = ThemeViewHelper.getInstance().resolveAttribute(context, R.attr.fra_my_mission_item_label_drawable).resourceId;

        context.getTheme().resolveAttribute(R.attr.com_fra_mission_type_item_label_add_after_icon, typedValue, true);
        addAfterIconRes = typedValue.resourceId;

        context.getTheme().resolveAttribute(R.attr.color_b3b3b3_a0a0a0, typedValue, true);
        // Color attributes are resolved to a resource id first and then turned into an actual
        // color through ContextCompat.getColor.
        grayTextColor = ContextCompat.getColor(context, typedValue.resourceId);

        blueTextColor = ContextCompat.getColor(context, ThemeViewHelper.getInstance().resolveAttribute(context, R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0).resourceId);
        beforeQuestionBackground = ThemeViewHelper.getInstance().resolveAttribute(context, R.attr.practice_question_before).resourceId;

        context.getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, typedValue, true);
        beforeQuestionTextColor = ContextCompat.getColor(context, typedValue.resourceId);
    }

    /**
     * 获取老师认证的文本
     */
    private String getTeacherCertificationText(){
        return context.getString(R.string.teacher_certification);
    }

    /**
     * Fills the two format arguments of a string resource with current and max, then parses the
     * result as HTML. The night variant is chosen by night mode at call time; for example, 3 and
     * 10 fill the slots with 3 and 10.
     */
    private void setBlueProgressText(TextView textView, int current, int max){
        textView.setText(Html.fromHtml(context.getString(AppState.getInstance().isNightMode()
                ?R.string.mission_progress_night:R.string.blue_mission_progress,current,max)));
    }

    private void setItemAlpha(MissionViewHolder viewHolder,int totalStar,int levelCount,YQMap map){
        if (nightMode){
            viewHolder.challengeContainer.setAlpha(0.7f);
            viewHolder.starContainer.setAlpha(0.7f);
        }else {
            viewHolder.challengeContainer.setAlpha(1f);
            viewHolder.starContainer.setAlpha(1f);
        }

    }

    /**
     * Maps two ratios to one of six progress drawables: unlocked levels over level count, and
     * earned stars over a maximum of three per level. The bands are exactly 0, up to 0.3, up to
     * 0.5, up to 0.7, below 1, and 1 or more. For example, 3 of 10 levels gives 0.3 and the second
     * icon, and 20 stars over 10 levels gives 20/30, about 0.67, and the fourth icon.
     */
    private void setBlueProgressIcons(MissionViewHolder viewHolder,YQMap map){
        double unlockedLevelCount = map.getUnlockedLevelCount();
        double totalStar = map.getTotalStar();
        double levelCount = map.getLevelCount();
        // With double division, a zero level count yields NaN or infinity instead of throwing; the
        // levelCount check below keeps those values from choosing an icon.
        double level = unlockedLevelCount / levelCount;
        double star = totalStar / (levelCount * 3);
        if (levelCount != 0) {
            if (level == 0) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress1_default);
            } else if (level > 0 && level <= 0.3) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress2_default);
            } else if (level > 0.3 && level <= 0.5) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress3_default);
            } else if (level > 0.5 && level <= 0.7) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress4_default);
            } else if (level > 0.7 && level < 1) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress5_default);
            } else
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress6_default);
            if (star == 0) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress1_default);
            } else if (star > 0 && star <= 0.3) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress2_default);
            } else if (star > 0.3 && star <= 0.5) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress3_default);
            } else if (star > 0.5 && star <= 0.7) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress4_default);
            } else if (star > 0.7 && star < 1) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress5_default);
            } else
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress6_default);
        } else {
            // No levels: both icons show the empty first stage.
            viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress1_default);
            viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_blueprogress1_default);
        }
        // Alpha uses the nightMode value captured at construction, not the current mode.
        if (nightMode){
            viewHolder.starLayout.setAlpha(0.7f);
            viewHolder.challengeLayout.setAlpha(0.7f);
        }else {
            viewHolder.starLayout.setAlpha(1f);
            viewHolder.challengeLayout.setAlpha(1f);
        }
    }

    /**
     * Same ratio math and thresholds as setBlueProgressIcons but with the red drawable set, used
     * for missions whose exam is not the teacher certification.
     */
    private void setRedProgressIcons(MissionViewHolder viewHolder,YQMap map){
        double unlockedLevelCount = map.getUnlockedLevelCount();
        double levelCount = map.getLevelCount();
        double level = unlockedLevelCount / levelCount;
        double totalStar = map.getTotalStar();
        double star = totalStar / (levelCount * 3);
        if (levelCount != 0){
            if (level == 0) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_redprogress1_default);
            } else if (level > 0 && level <= 0.3) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_redprogress2_default);
            } else if (level > 0.3 && level <= 0.5) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_redprogress3_default);
            } else if (level > 0.5 && level <= 0.7) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_redprogress4_default);
            } else if (level > 0.7 && level < 1) {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_redprogress5_default);
            } else {
                viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_redprogress6_default);
            }
            if (star == 0) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_redprogress1_default);
            } else if (star > 0 && star <= 0.3) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_redprogress2_default);
            } else if (star > 0.3 && star <= 0.5) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_redprogress3_default);
            } else if (star > 0.5 && star <= 0.7) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_redprogress4_default);
            } else if (star > 0.7 && star < 1) {
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_redprogress5_default);
            } else
                viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_redprogress6_default);
        } else {
            viewHolder.challengeProgressIcon.setImageResource(R.drawable.topic_icon_redprogress1_default);
            viewHolder.starProgressIcon.setImageResource(R.drawable.topic_icon_redprogress1_default);
        }
        if (nightMode){
            viewHolder.starLayout.setAlpha(0.7f);
            viewHolder.challengeLayout.setAlpha(0.7f);
        }else {
            viewHolder.starLayout.setAlpha(1f);
            viewHolder.challengeLayout.setAlpha(1f);
        }
    }

    // 设置高亮关卡id
    public void setHighlightMissionId(int missionId) {
        this.highlightMissionId = missionId;
    }

    /**
     * Red counterpart of setBlueProgressText. Both share the night string, so in night mode blue
     * and red rows use the same text format.
     */
    private void setRedProgressText(TextView textView, int current, int max){
        textView.setText(Html.fromHtml(context.getString(AppState.getInstance().isNightMode()?
                R.string.mission_progress_night:
                R.string.red_mission_progress,current,max)));
    }

    /**
     * Builds one small label and appends it to labelContainer. When isCategoryLabel is false, the
     * passed text is ignored and the new_add string is shown in blue on the highlight background;
     * category labels use gray text on the gray background.
     */
    private void addLabel(MissionViewHolder holder, boolean isCategoryLabel, String text) {
        TextView label = new TextView(context);
        label.setText(isCategoryLabel ? text : context.getString(R.string.new_add));
        label.setTextColor(isCategoryLabel ? grayTextColor : blueTextColor);
        // With one argument, setTextSize takes scaled pixels.
        label.setTextSize(10);
        label.setBackgroundResource(isCategoryLabel ? grayLabelBackground : labelBackground);
        label.setPadding(labelMargin, LABEL_PADDING, labelMargin, LABEL_PADDING);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, labelMargin, 0);
        label.setLayoutParams(params);
        holder.labelContainer.addView(label);
    }

    /**
     * Label placed first in the row of the highlighted mission. Its padding is 3dp horizontally
     * and 1dp vertically, converted against this adapter's context.
     */
    private void addBeforeQuestionLabel(MissionViewHolder holder) {
        TextView beforeQuestion = new TextView(context);
        beforeQuestion.setText(R.string.before_question);
        beforeQuestion.setTextSize(10);
        beforeQuestion.setBackgroundResource(beforeQuestionBackground);
        beforeQuestion.setTextColor(beforeQuestionTextColor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        beforeQuestion.setPadding(
                AppConfig.getInstance().dpToPxWithContext(context, 3),
                AppConfig.getInstance().dpToPxWithContext(context, 1),
                AppConfig.getInstance().dpToPxWithContext(context, 3),
                AppConfig.getInstance().dpToPxWithContext(context, 1)
        );
        layoutParams.setMargins(0, 0, labelMargin, 0);
        beforeQuestion.setLayoutParams(layoutParams);
        holder.labelContainer.addView(beforeQuestion);
    }

    /**
     * Appends one gray label per tag, and a null tag list just skips them. It then adds either a
     * new label or, for items not marked new, a downloaded marker when the question database
     * reports at least one downloaded entry for this mission id.
     */
    private void addTagLabels(YQMap yqMap,MissionViewHolder holder){
        if (yqMap.getTags()!=null){
            for (String category : yqMap.getTags()){
                addLabel(holder,true,category);
            }
        }
        if (yqMap.isNew()){
            addLabel(holder,false,context.getString(R.string.new_add));
        }else {
            // This database lookup runs on every bind of a row that is not new.
            int num = QuestionDatabase.getInstance().getDownloadedCount(yqMap.getId());
            if (num > 0){
                TextView textView = new TextView(context);
                textView.setText(R.string.already_download);
                textView.setTextSize(10);
                // The icon id becomes the left compound drawable; zeros mean no drawable on the
                // other sides.
                textView.setCompoundDrawablesWithIntrinsicBounds(addAfterIconRes,0,0,0);
                // This padding and the margin below are raw pixels.
                textView.setCompoundDrawablePadding(3);
                textView.setTextColor(grayTextColor);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0, labelMargin, 0);
                textView.setLayoutParams(layoutParams);
                holder.labelContainer.addView(textView);
            }
        }
    }

    private void onItemViewInflated(Context context, View view) {

    }

    /**
     * Rows are recycled, so every view a previous bind could change is reset first: labels are
     * removed, the detail layout is shown and the guide image hidden. Without this, labels would
     * pile up and a highlight state would leak into other rows.
     */
    @Override
    public void onBindViewHolder(@NonNull MissionViewHolder holder, int position) {
        YQMap yqMap = items.get(position);
        // Keeps the bound mission on the row view under the all_mission_expose key, so code
        // reading that tag can tell which mission the row shows.
        holder.itemView.setTag(R.id.all_mission_expose,yqMap);
        holder.titleView.setText(yqMap.getName());
        holder.titleView.setCurrentMaxWidth(maxTitleWidth);
        holder.labelContainer.removeAllViews();
        holder.detailLayout.setVisibility(View.VISIBLE);
        holder.beforeGitImage.setVisibility(View.GONE);
        // The highlighted row gets the before-question label ahead of its tag labels. If the
        // mission's sort time is not in the same week as the server's current time, the detail
        // layout is also replaced by a guide image loaded through Glide.
        if (this.highlightMissionId != 0 && yqMap.getId() == this.highlightMissionId) {
            addBeforeQuestionLabel(holder);
            if (!TimeUtils.getInstance().isWithinSameWeek(yqMap.getSortTime(), TimeUtils.getInstance().getServerTimeSeconds())) {
                holder.detailLayout.setVisibility(View.GONE);
                holder.beforeGitImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.ic_guide_ractice_at_the_end_of_this_week).into(holder.beforeGitImage);
            }
        }
        addTagLabels(yqMap,holder);
        // The delete button's tag carries this holder, so the holder can be reached from the
        // clicked view.
        holder.deleteButton.setTag(holder);
        // leftCoverImage falls back to the blue certification drawable when the mission has no
        // cover URL.
        if (!TextUtils.isEmpty(yqMap.getCoverImg())) {
            Glide.with(context).load(yqMap.getCoverImg()).into(holder.leftCoverImage);
        } else {
            Glide.with(context).load(R.drawable.ic_mission_certification_blue).into(holder.leftCoverImage);
        }
        // An exam text equal to the teacher certification string selects the blue style, and any
        // other exam the red one. getExam must not return null here, since equals is called on it.
        if (yqMap.getExam().equals(getTeacherCertificationText())) {
            if (!TextUtils.isEmpty(yqMap.getCoverImg())) {
                Glide.with(context).load(yqMap.getCoverImg()).into(holder.coverImage);
            } else {
                // Clearing first cancels any Glide load still pending for this recycled view, so
                // that load cannot later overwrite the fallback icon.
                Glide.with(context).clear(holder.coverImage);
                holder.coverImage.setImageResource(certificationIconRes);
            }
            setBlueProgressText(holder.challengeView, yqMap.getUnlockedLevelCount(), yqMap.getLevelCount());
            // Star progress is out of three per level; for example, 10 levels gives a maximum of
            // 30.
            setBlueProgressText(holder.starCountView, yqMap.getTotalStar(), yqMap.getLevelCount() * 3);
            setBlueProgressIcons(holder,yqMap);
        } else {
            if (!TextUtils.isEmpty(yqMap.getCoverImg())) {
                Glide.with(context).load(yqMap.getCoverImg()).into(holder.coverImage);
            } else {
                Glide.with(context).clear(holder.coverImage);
                holder.coverImage.setImageResource(recruitmentIconRes);
            }
            setRedProgressText(holder.challengeView, yqMap.getUnlockedLevelCount(), yqMap.getLevelCount());
            setRedProgressText(holder.starCountView, yqMap.getTotalStar(), yqMap.getLevelCount() * 3);
            setRedProgressIcons(holder,yqMap);
        }
        holder.challengeFlag.setImageResource(R.drawable.ic_mission_yellow_flag);
        holder.challengeStar.setImageResource(R.drawable.ic_mission_yellow_star);

        // Types up to 3 hide the unknown-mission layout, and any higher type shows it.
        if (yqMap.getType() <= 3) {
            holder.unknownMissionLayout.setVisibility(View.GONE);
        } else {
            holder.unknownMissionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, as RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_mission_list,parent,false);
        onItemViewInflated(context,view);
        return new MissionViewHolder(view);
    }

    /**
     * 移除item
     * @param position item位置
     */
    public void removeItem(int position) {
        // A null list or an out-of-range position is ignored. The removal acts on whichever list
        // items points at, and notifyDataSetChanged rebinds every row instead of animating a
        // single removal.
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setOriginalList(List<YQMap> originalList) {
        // Stores the reference as given, so filtering and, in the all-exams case, removals work on
        // the caller's list.
        this.originalList = originalList;
    }

    /**
     * Repoints items and does not call a notify method itself, so a refresh has to follow; a null
     * originalList leaves items unchanged. A null exam or the all_of_exam string shows the full
     * list. Any other exam keeps only missions whose exam equals it, in their original order.
     */
    public void filterByExam(String exam) {
        if (originalList == null) {
            return;
        }

        if (exam == null || exam.equals(context.getString(R.string.all_of_exam))) {
            items = originalList;
            return;
        }

        // 按考试重新填充过滤列表
        filteredList.clear();
        for (YQMap map : originalList) {
            if (exam.equals(map.getExam())) {
                filteredList.add(map);
            }
        }
        items = filteredList;
    }

    /**
     * Looks up every row view once, when the holder is created. The holder itself is the delete
     * button's click listener and uses the click handling it inherits.
     */
    class MissionViewHolder extends BaseViewHolder{
        YQNoPaddingTextView titleView; //标题
        TextView challengeView; //挑战
        TextView starCountView; //星数
        ImageView coverImage; //左侧图片视图
        LinearLayout labelContainer; //标签容器
        RelativeLayout starLayout; //星数布局
        RelativeLayout challengeLayout; //挑战布局
        View deleteButton; //删除按钮
        ImageView challengeFlag; //挑战旗帜
        ImageView challengeStar; //挑战星级
        ImageView challengeProgressIcon;//挑战进度
        ImageView starProgressIcon;//星星进度

        ImageView recruitmentView; //招募视图
        View challengeContainer;
        View starContainer;
        RelativeLayout unknownMissionLayout;
        CardView contentCard;
        LinearLayout detailLayout;
        ImageView beforeGitImage;
        ImageView leftCoverImage;

        @SuppressLint("CutPasteId")
        MissionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.my_mission_title);
            challengeView = itemView.findViewById(R.id.challenge);
            starCountView = itemView.findViewById(R.id.star);
            coverImage = itemView.findViewById(R.id.left_view);
            labelContainer = itemView.findViewById(R.id.layout_label);
            starLayout = itemView.findViewById(R.id.layout_star);
            challengeLayout = itemView.findViewById(R.id.layout_challenge);
            deleteButton = itemView.findViewById(R.id.delete);
            challengeFlag = itemView.findViewById(R.id.challenge_flag);
            challengeStar = itemView.findViewById(R.id.challenge_star);
            challengeProgressIcon = itemView.findViewById(R.id.progress_challenge);
            starProgressIcon = itemView.findViewById(R.id.progress_star);
            recruitmentView = itemView.findViewById(R.id.recruitment_view);
            // These use the same ids as challengeLayout and starLayout, so each pair refers to one
            // view and an alpha set through either affects it; the CutPasteId lint warning is
            // suppressed for this.
            challengeContainer = itemView.findViewById(R.id.layout_challenge);
            starContainer = itemView.findViewById(R.id.layout_star);
            unknownMissionLayout = itemView.findViewById(R.id.unknown_mission);
            contentCard = itemView.findViewById(R.id.layout_content);
            detailLayout = itemView.findViewById(R.id.ll_mission_detail);
            beforeGitImage = itemView.findViewById(R.id.iv_before_git);
            leftCoverImage = itemView.findViewById(R.id.left_view_image);
            deleteButton.setOnClickListener(this);
            // setClipToOutline exists from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= 21) {
                contentCard.setClipToOutline(false);
            }
        }
    }
}
