/*
 * RecyclerView adapter for lists of live lessons, in one of three modes fixed at construction:
 * past, single day or future. For each row, convert sets the title, card height and series text.
 * It then shows a date header only where the day changes from the previous row, fills the date and
 * time labels for the mode, and binds the status button. The button's text, background and colours
 * come from the lesson's purchase state, resolved by LessonStateResolver with the course key. Past
 * rows show price and free states, single-day rows show booking and live states, and future rows
 * hide the button.
 */
package com.zalravia.homeactivity;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.List;

public class YQLiveAllListAdapter extends BaseQuickAdapter<YQLesson, BaseViewHolder> {
    /**
     * Mode values match the listMode passed to the constructor. Any other value sets no date
     * labels and hides the status button.
     */
    private static final int MODE_PAST = 0;
    private static final int MODE_SINGLE_DAY = 1;
    private static final int MODE_FUTURE = 2;

    private LessonStateResolver statusResolver = new LessonStateResolver(true);
    private final boolean vipFlag;
    private int listMode;
    private final String courseKey;
    private final String today;
    /**
     * Scratch holders shared by every row. Each bind first resolves the default background and
     * colour into them, so values from the previous row do not carry over.
     */
    private TypedValue bgValue = new TypedValue();
    private TypedValue colorValue = new TypedValue();

    public YQLiveAllListAdapter(int listMode, @Nullable List<YQLesson> data, String courseKey) {
        super(R.layout.item_live_all, data);
        this.listMode = listMode;
        today = TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds());

        vipFlag = AppState.getInstance().isNightMode();

        this.courseKey = courseKey;
    }

    private void bindLiveStatus(BaseViewHolder helper, YQLesson item) {
        helper.getView(R.id.ll_live_status).setVisibility(View.VISIBLE);
        LinearLayout llStatus = helper.getView(R.id.ll_status);
        TextView tvStatus = helper.getView(R.id.tv_status);
        ImageView ivGif = helper.getView(R.id.iv_gif);
        ImageView ivVipFree = helper.getView(R.id.iv_live_vip_free);
        // Views are recycled, so the badge and the gif are hidden up front and shown again only
        // for the states that need them.
        ivVipFree.setVisibility(View.GONE);
        ivGif.setVisibility(View.GONE);
        mContext.getTheme().resolveAttribute(R.attr.button_free_playback, bgValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
        // Clears any left-side icon the recycled view had.
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        LessonStateResolver.LessonState boughtState = statusResolver.getPurchaseState(item, courseKey);
        switch (boughtState) {
            // Not booked: shows "Book live" on its own background attribute.
            case NO_SUBSCRIBE:
                tvStatus.setText("预约直播");
                mContext.getTheme().resolveAttribute(R.attr.bg_14dp_4bcbbe_7c7c7c_44b6fe_7c7c7c, bgValue, true);
                break;
            case SUBSCRIBE:
                tvStatus.setText(R.string.has_notice_me);
                break;
            case TODAY_RECORD:
                tvStatus.setText(R.string.free_free);
                break;
            // Live now: shows "Watch live" with the live background and text-colour attributes and
            // plays the animated gif. Stopping first means start restarts an animation that was
            // already running on a rebound view.
            case LIVE:
                tvStatus.setText("看直播");
                mContext.getTheme().resolveAttribute(R.attr.bg_live_14dp_ffad04_ffad04_shape, bgValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, colorValue, true);

                ivGif.setVisibility(View.VISIBLE);
                ivGif.setBackgroundResource(R.drawable.anim_bg_live_gif);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivGif.getBackground();
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                animationDrawable.start();
                break;
            case BACK:
            case BOUGHT:
            case PRICE_FREE:
            case LESSON_FREE_TRY:
            case RECOMMEND_FREE:
            // These states keep the defaults resolved above and set no text.
            default:
                break;
        }
        // Applied after the switch, so each case only has to change bgValue or colorValue.
        llStatus.setBackground(ContextCompat.getDrawable(mContext, bgValue.resourceId));
        tvStatus.setTextColor(ContextCompat.getColor(mContext, colorValue.resourceId));

    }

    private void hideLiveStatus(BaseViewHolder helper, YQLesson item) {
        helper.getView(R.id.ll_live_status).setVisibility(View.GONE);
    }

    private void bindFreeStatus(BaseViewHolder helper, YQLesson item) {
        helper.getView(R.id.ll_live_status).setVisibility(View.VISIBLE);
        LinearLayout llStatus = helper.getView(R.id.ll_status);
        TextView tvStatus = helper.getView(R.id.tv_status);
        ImageView ivVipFree = helper.getView(R.id.iv_live_vip_free);
        ivVipFree.setVisibility(View.GONE);
        mContext.getTheme().resolveAttribute(R.attr.button_free_playback, bgValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        LessonStateResolver.LessonState boughtState = statusResolver.getPurchaseState(item, courseKey);
        switch (boughtState) {
            case PRICE_FREE:
            case LESSON_FREE_TRY:
            case TODAY_RECORD:
            case BACK:
            case RECOMMEND_FREE:
                // Every free-type state shows "Free" with the default style.
                tvStatus.setText("免费");
                llStatus.setBackground(ContextCompat.getDrawable(mContext, bgValue.resourceId));
                tvStatus.setTextColor(ContextCompat.getColor(mContext, colorValue.resourceId));
                break;

            case BOUGHT:
                tvStatus.setText(R.string.bought);
                llStatus.setBackground(ContextCompat.getDrawable(mContext, bgValue.resourceId));
                tvStatus.setTextColor(ContextCompat.getColor(mContext, colorValue.resourceId));
                break;
            case VIP:
                tvStatus.setText(R.string.vip_has_free);
                llStatus.setBackground(ContextCompat.getDrawable(mContext, bgValue.resourceId));
                tvStatus.setTextColor(ContextCompat.getColor(mContext, colorValue.resourceId));
                break;
            // Unpaid lesson: shows the price with the ic_column_details_diamonds icon on the
            // rounded price background. bgValue holds the icon first and is read before being
            // overwritten with the background, so the order of these lines matters. The VIP-free
            // badge appears only when the lesson's end time is not on the server's current day.
            case NO_SUBSCRIBE:
                mContext.getTheme().resolveAttribute(R.attr.ic_column_details_diamonds, bgValue, true);
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(bgValue.resourceId, 0, 0, 0);
                if (!TimeUtils.getInstance().isSameDayAsServer(item.getEndTime())) {
                    ivVipFree.setVisibility(View.VISIBLE);
                }
                tvStatus.setText(String.valueOf(item.getPrice()));
                mContext.getTheme().resolveAttribute(R.attr.bg_round_color_fd6060_fd6060_12dp, bgValue, true);
                llStatus.setBackground(ContextCompat.getDrawable(mContext, bgValue.resourceId));
                tvStatus.setTextColor(ContextCompat.getColor(mContext, colorValue.resourceId));
                break;
            case SUBSCRIBE:
            case LIVE:
            // The remaining states only get the default background and colour.
            default:
                llStatus.setBackground(ContextCompat.getDrawable(mContext, bgValue.resourceId));
                tvStatus.setTextColor(ContextCompat.getColor(mContext, colorValue.resourceId));
                break;
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, YQLesson item) {
        try {
            LinearLayout cardView = helper.getView(R.id.card_view);
            String name = item.getName();
            if (!TextUtils.isEmpty(name)) {
                helper.setText(R.id.tv_title, name);
                ViewGroup.LayoutParams params = cardView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Names longer than 10 characters get the taller card: a 12-character name gives
                // 104dp, an 8-character name 82dp. An empty name leaves the recycled card's title
                // and size unchanged.
                if (name.length() > 10) {
                    params.height = AppConfig.getInstance().dpToPxApply(104);
                } else {
                    params.height = AppConfig.getInstance().dpToPxApply(82);
                }
                cardView.setLayoutParams(params);
            }
            helper.setText(R.id.tv_desc, "系列：" + item.getCourseName());
            // The date header starts hidden and is shown below only on the first row of each day.
            helper.setGone(R.id.tv_time, false);

            // Position in the data list, excluding header views, so position - 1 indexes the
            // previous lesson in getData().
            int position = helper.getAdapterPosition() - getHeaderLayoutCount();
            long startTime = item.getStartTime();
            String date = TimeUtils.getInstance().formatDateOnlyIso(startTime);

            // Past mode: a header appears on the first row and wherever the day differs from the
            // row before. For example, lessons at 09:00 and 15:00 today and 20:00 yesterday get
            // headers on the first and third rows. Every day that is neither today nor yesterday
            // is labelled "the day before yesterday".
            if (listMode == MODE_PAST) {
                if (position == 0) {
                    if (TimeUtils.getInstance().isToday(date)) {
                        helper.setGone(R.id.tv_time, true);
                        helper.setText(R.id.tv_time, "今天 " + date);
                    } else if (TimeUtils.getInstance().isYesterday(date)) {
                        helper.setGone(R.id.tv_time, true);
                        helper.setText(R.id.tv_time, "昨天 " + date);
                    } else {
                        helper.setGone(R.id.tv_time, true);
                        helper.setText(R.id.tv_time, "前天 " + date);
                    }
                } else {
                    YQLesson lastOne = getData().get(position - 1);
                    String lastDate = TimeUtils.getInstance().formatDateOnlyIso(lastOne.getStartTime());

                    if (!TimeUtils.getInstance().isSameYearAndDay(date, lastDate)) {
                        if (TimeUtils.getInstance().isToday(date)) {
                            helper.setGone(R.id.tv_time, true);
                            helper.setText(R.id.tv_time, "今天 " + date);
                        } else if (TimeUtils.getInstance().isYesterday(date)) {
                            helper.setGone(R.id.tv_time, true);
                            helper.setText(R.id.tv_time, "昨天 " + date);
                        } else {
                            helper.setGone(R.id.tv_time, true);
                            helper.setText(R.id.tv_time, "前天 " + date);
                        }
                    }
                }

                // The per-row date label uses the same three-way choice, and tv_live_time gets the
                // start and end times.
                helper.setText(R.id.tv_live_date, TimeUtils.getInstance().isToday(date) ? "今天" : TimeUtils.getInstance().isYesterday(date) ? "昨天" : "前天");
                helper.setText(com.alsavik.questionbank.R.id.tv_live_time, mContext.getString(R.string.curriculum_free_live_time, TimeUtils.getInstance().formatHourMinuteShort(item.getStartTime()), TimeUtils.getInstance().formatHourMinuteShort(item.getEndTime())));
            } else if (listMode == MODE_SINGLE_DAY) {
                if (position == 0) {
                    helper.setGone(R.id.tv_time, true);
                    helper.setText(R.id.tv_time, "今天 " + date);
                } else {
                    helper.setGone(R.id.tv_time, false);
                }
                helper.setText(R.id.tv_live_date, TimeUtils.getInstance().formatHourMinuteShort(item.getStartTime()));
                helper.setText(com.alsavik.questionbank.R.id.tv_live_time, TimeUtils.getInstance().formatHourMinuteShort(item.getEndTime()) + "结束");
            } else if (listMode == MODE_FUTURE) {
                if (position == 0) {
                    if (TimeUtils.getInstance().isToday(date)) {
                        helper.setGone(R.id.tv_time, true);
                        helper.setText(R.id.tv_time, "今天 " + date);
                    } else {
                        helper.setGone(R.id.tv_time, true);
                        helper.setText(R.id.tv_time, "明天 " + date);
                    }
                } else {
                    YQLesson lastOne = getData().get(position - 1);
                    String lastDate = TimeUtils.getInstance().formatDateOnlyIso(lastOne.getStartTime());

                    if (!TimeUtils.getInstance().isSameYearAndDay(date, lastDate)) {
                        if (TimeUtils.getInstance().isToday(date)) {
                            helper.setGone(R.id.tv_time, true);
                            helper.setText(R.id.tv_time, "今天 " + date);
                        } else {
                            helper.setGone(R.id.tv_time, true);
                            helper.setText(R.id.tv_time, "明天 " + date);
                        }
                    }
                }

                helper.setText(R.id.tv_live_date, TimeUtils.getInstance().isToday(date) ? "今天" : "明天");
                helper.setText(com.alsavik.questionbank.R.id.tv_live_time, mContext.getString(R.string.curriculum_free_live_time, TimeUtils.getInstance().formatHourMinuteShort(item.getStartTime()), TimeUtils.getInstance().formatHourMinuteShort(item.getEndTime())));
            }
        } catch (Exception e) {
            // A failure while filling texts is only printed. The status button below is still
            // bound.
            e.printStackTrace();
        }

        // The status button depends only on the mode: price and free states for past, booking and
        // live states for single day, and hidden otherwise.
        if (listMode == MODE_PAST) {
            bindFreeStatus(helper, item);
        } else if (listMode == MODE_SINGLE_DAY) {
            bindLiveStatus(helper, item);
        } else {
            hideLiveStatus(helper, item);
        }

        // Taps on the status button, the series text and the card go to the adapter's item-child
        // click listener, where the caller tells them apart by view id.
        helper.addOnClickListener(R.id.ll_status);
        helper.addOnClickListener(R.id.tv_desc);
        helper.addOnClickListener(R.id.card_view);
    }
}
