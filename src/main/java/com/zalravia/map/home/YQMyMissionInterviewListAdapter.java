/*
 * Binds a RecyclerView of YQMap missions to cards with a title, labels, a left icon and either a
 * progress block or a recruitment view. Theme-dependent icons, label backgrounds and colours are
 * resolved once in the constructor and reused by every bind. Each bind rebuilds the label row,
 * picks the icon and block from the exam string and type, and derives an integer percentage that
 * drives the progress text and one of six progress icons. The delete view carries its holder as a
 * tag, and removeItem drops an entry by position.
 */
package com.zalravia.map.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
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

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.List;

public class YQMyMissionInterviewListAdapter extends YQRecyclerViewAdapter<YQMap, YQMyMissionInterviewListAdapter.MissionViewHolder> {
    /**
     * Alpha for the challenge block in night mode.
     */
    private static final float DISABLED_ALPHA = 0.7f;
    /**
     * Vertical label padding in raw pixels; horizontal padding uses paddingPx instead.
     */
    private static final int DEFAULT_LABEL_GAP = 2;

    private final boolean isNightMode;
    /**
     * 5dp converted to pixels, used for label padding and right margins.
     */
    private final int paddingPx;

    private int certificationIconRes;
    private int recruitmentIconRes;
    private int labelGrayRes;
    private int labelRes;
    private int addIconRes;
    private int grayColor;
    private int accentColor;

    public YQMyMissionInterviewListAdapter(Context context) {
        super(context);
        // Cached once; bindProgressText reads the night flag again on each bind instead.
        this.isNightMode = AppState.getInstance().isNightMode();
        this.paddingPx = ResourceHelper.getInstance().dpToPxApply(5);
        loadThemeResources();
    }

    /**
     * Applies one drawable to two view ids inside the given view.
     */
    private void setCertificationIcons(Context context, View view) {
        AttrResolver.getInstance().setViewDrawable(context, view, R.id.left_view_image, R.drawable.ic_mission_certification_blue);
        AttrResolver.getInstance().setViewDrawable(context, view, R.id.left_view, R.drawable.ic_mission_certification_blue);
    }

    @NonNull
    @Override
    public MissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_mission_interview_list, parent, false);
        return new MissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MissionViewHolder holder, int position) {
        YQMap map = items.get(position);

        // Stores the model on the item view so code holding only the view can reach its YQMap.
        holder.itemView.setTag(R.id.all_mission_expose, map);
        holder.titleView.setText(map.getName());

        // Holders are recycled, so labels from a previous item must be cleared before new ones are
        // added.
        holder.labelLayout.removeAllViews();
        bindLabels(map, holder);

        // The delete click handler can read the holder back from this tag to find its position.
        holder.deleteView.setTag(holder);
        // Delete is shown only when the A/B value is 0.
        holder.deleteView.setVisibility(ResourceHelper.getInstance().getAbTestQuestionExternal() == 0 ? View.VISIBLE : View.GONE);

        // Exam type is matched by comparing with a localised string, so it depends on the current
        // locale's text.
        boolean isExamMap = map.getExam().equals(context.getString(R.string.teacher_recruitment));
        // 左侧图标
        if (isExamMap) {
            holder.leftImage.setImageResource(recruitmentIconRes);
        } else {
            holder.leftImage.setImageResource(certificationIconRes);
        }

        if (isExamMap) {
            holder.progressView.setVisibility(View.GONE);
            holder.recruitmentView.setVisibility(View.VISIBLE);
        } else {
            // Type 3 also gets the recruitment view, but unlike exam maps its progress text and
            // icons are still bound.
            if (map.getType() == 3) {
                holder.progressView.setVisibility(View.GONE);
                holder.recruitmentView.setVisibility(View.VISIBLE);
            } else {
                holder.recruitmentView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
            }
            bindProgressText(holder.challengeText, map);
            bindProgressIcons(holder, map);
            holder.challengeFlag.setImageResource(R.drawable.topic_icon_learn_default);
            holder.challengeStar.setImageResource(R.drawable.ic_mission_yellow_star);
        }

        // Types above 3 show the extra unknown-mission layout; 3 and below hide it, which matters
        // for recycled holders.
        if (map.getType() <= 3) {
            holder.unknownLayout.setVisibility(View.GONE);
        } else {
            holder.unknownLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a gray label per tag, then at most one status label: "new" takes priority over "already
     * downloaded".
     */
    private void bindLabels(YQMap map, MissionViewHolder holder) {
        if (map.getTags() != null) {
            for (String tag : map.getTags()) {
                addLabel(holder, true, tag);
            }
        }

        if (map.isNew()) {
            addLabel(holder, false, context.getString(R.string.new_add));
        } else if (QuestionDatabase.getInstance().getDownloadedMapVersion(map.getId()) > 0) {
            TextView textView = new TextView(context);
            textView.setText(R.string.already_download);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setCompoundDrawablesWithIntrinsicBounds(addIconRes, 0, 0, 0);
            textView.setCompoundDrawablePadding(3);
            textView.setTextColor(grayColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, paddingPx, 0);
            textView.setLayoutParams(params);
            holder.labelLayout.addView(textView);
        }
    }

    private void addLabel(MissionViewHolder holder, boolean isTag, String text) {
        TextView textView = new TextView(context);
        // For non-tag labels the text argument is ignored and the "new" string is always used.
        textView.setText(!isTag ? context.getString(R.string.new_add) : text);
        textView.setTextColor(isTag ? grayColor : accentColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setBackgroundResource(isTag ? labelGrayRes : labelRes);
        textView.setPadding(paddingPx, DEFAULT_LABEL_GAP, paddingPx, DEFAULT_LABEL_GAP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, paddingPx, 0);
        textView.setLayoutParams(params);
        holder.labelLayout.addView(textView);
    }

    private void bindProgressText(TextView textView, YQMap map) {
        int currentQuestionCount = map.getLearnQuestionCount();
        int totalQuestionCount = map.getTotalQuestionCount();
        int progress = 0;

        if (currentQuestionCount != 0 && totalQuestionCount != 0) {
            // Integer percentage, truncated; e.g. 7 of 20 gives 35 and 1 of 3 gives 33. A zero in
            // either count leaves 0, which also avoids dividing by zero.
            progress = currentQuestionCount * 100 / totalQuestionCount;
        }

        // The format string is parsed as HTML, and the night variant is chosen from the current
        // app state.
        textView.setText(Html.fromHtml(context.getString(AppState.getInstance().isNightMode() ? R.string.mission_interview_progress_night : R.string.mission_interview_progress, progress)));
    }

    private void bindProgressIcons(MissionViewHolder holder, YQMap map) {
        int currentQuestionCount = map.getLearnQuestionCount();
        int totalQuestionCount = map.getTotalQuestionCount();
        int progress = 0;

        // Same percentage as bindProgressText, recomputed here.
        if (currentQuestionCount != 0 && totalQuestionCount != 0) {
            progress = currentQuestionCount * 100 / totalQuestionCount;
        }

        // With no levels the first icon is shown whatever the percentage.
        if (map.getLevelCount() != 0) {
            // Buckets: 0, 1-30, 31-50, 51-70, 71-99, and everything else including 100 selects
            // icons 1 to 6; e.g. 35 selects icon 3.
            if (progress == 0) {
                holder.challengeProgress.setImageResource(R.drawable.topic_icon_blueprogress1_default);
            }
            else if (progress > 0 && progress <= 30) {
                holder.challengeProgress.setImageResource(R.drawable.topic_icon_blueprogress2_default);
            }
            else if (progress > 30 && progress <= 50) {
                holder.challengeProgress.setImageResource(R.drawable.topic_icon_blueprogress3_default);
            }
            else if (progress > 50 && progress <= 70) {
                holder.challengeProgress.setImageResource(R.drawable.topic_icon_blueprogress4_default);
            }
            else if (progress > 70 && progress < 100) {
                holder.challengeProgress.setImageResource(R.drawable.topic_icon_blueprogress5_default);
            }
            else {
                holder.challengeProgress.setImageResource(R.drawable.topic_icon_blueprogress6_default);
            }
        } else {
            holder.challengeProgress.setImageResource(R.drawable.topic_icon_blueprogress1_default);
        }

        // Night mode dims the challenge block; the else resets alpha for recycled holders.
        if (isNightMode) {
            holder.challengeLayout.setAlpha(DISABLED_ALPHA);
        } else {
            holder.challengeLayout.setAlpha(1);
        }
    }

    private void loadThemeResources() {
        // One TypedValue is reused; each resourceId is copied out before the next resolveAttribute
        // overwrites it.
        TypedValue value = new TypedValue();
        certificationIconRes = AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_my_mission_item_certification_icon).resourceId;
        recruitmentIconRes = AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_my_mission_item_recruitment_icon).resourceId;
        context.getTheme().resolveAttribute(R.attr.com_fra_mission_type_item_label_gray_drawable, value, true);
        labelGrayRes = value.resourceId;
        labelRes = AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_my_mission_item_label_drawable).resourceId;
        context.getTheme().resolveAttribute(R.attr.com_fra_mission_type_item_label_add_after_icon, value, true);
        addIconRes = value.resourceId;
        context.getTheme().resolveAttribute(R.attr.color_b3b3b3_a0a0a0, value, true);
        // Turns the resolved colour resource id into a colour value, used for tag text and the
        // download label.
        grayColor = ContextCompat.getColor(context, value.resourceId);

        int resId = AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0).resourceId;
        accentColor = ContextCompat.getColor(context, resId);
    }

    public void removeItem(int position) {
        // Invalid positions and a null list are ignored rather than throwing.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }

        items.remove(position);
        // A full refresh redraws every row, not just the removed one.
        notifyDataSetChanged();
    }

    class MissionViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView challengeText;
        TextView starText;
        ImageView leftImage;
        LinearLayout labelLayout;
        RelativeLayout starLayout;
        RelativeLayout challengeLayout;
        View deleteView;
        ImageView challengeFlag;
        ImageView challengeStar;
        ImageView challengeProgress;
        ImageView starProgress;
        View challengeContainer;
        View starContainer;
        RelativeLayout unknownLayout;
        View recruitmentView;
        View progressView;
        CardView contentCard;

        /**
         * challengeLayout and challengeContainer share layout_challenge, and starLayout and
         * starContainer share layout_star, so each pair refers to the same view.
         */
        @SuppressLint("CutPasteId")
        MissionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.my_mission_title);
            challengeText = view.findViewById(R.id.challenge);
            starText = view.findViewById(R.id.star);

            leftImage = view.findViewById(R.id.left_view);
            labelLayout = view.findViewById(R.id.layout_label);
            starLayout = view.findViewById(R.id.layout_star);
            challengeLayout = view.findViewById(R.id.layout_challenge);
            deleteView = view.findViewById(R.id.delete);
            challengeFlag = view.findViewById(R.id.challenge_flag);
            challengeStar = view.findViewById(R.id.challenge_star);
            challengeProgress = view.findViewById(R.id.progress_challenge);
            starProgress = view.findViewById(R.id.progress_star);
            challengeContainer = view.findViewById(R.id.layout_challenge);
            starContainer = view.findViewById(R.id.layout_star);
            unknownLayout = view.findViewById(R.id.unknown_mission);
            recruitmentView = view.findViewById(R.id.recruitment_view);
            progressView = view.findViewById(R.id.progress_view);
            contentCard = view.findViewById(R.id.layout_content);
            // The holder itself handles delete clicks; the holder tag set in onBindViewHolder ties
            // the click to this row.
            deleteView.setOnClickListener(this);
            // setClipToOutline exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                contentCard.setClipToOutline(false);
            }
        }
    }
}
