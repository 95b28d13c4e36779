package com.zalravia.diamond;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.logicprocessor.model.crystal.ConsecutiveAwards;

import java.util.List;

/**
 * The type Yq sign in continuous adapter.
 */
public class YQSignInContinuousAdapter extends BaseMultiItemQuickAdapter<ConsecutiveAwards, BaseViewHolder> {


    /**
     * The constant OBJECT_TYPE_DIAMOND.
     */
    private static final int OBJECT_TYPE_DIAMOND = 4;
    /**
     * The constant DAY_STYLE.
     */
    private static final int DAY_STYLE = 0;
    /**
     * The constant LAST_DAY_STYLE.
     */
    private static final int LAST_DAY_STYLE = 1;
    /**
     * The constant DAY_ITEM_TYPE.
     */
    private static final int DAY_ITEM_TYPE = 0;
    /**
     * The constant LAST_DAY_ITEM_TYPE.
     */
    private static final int LAST_DAY_ITEM_TYPE = 1;
    /**
     * The constant LAST_DAY_MARKER.
     */
    private static final int LAST_DAY_MARKER = 1;

    /**
     * The Current day.
     */
    private int currentDay;
    /**
     * The Night mode.
     */
    private boolean nightMode;

    /**
     * Instantiates a new Yq sign in continuous adapter.
     *
     * @param data       the data
     * @param currentDay the current day
     */
    public YQSignInContinuousAdapter(List<ConsecutiveAwards> data, int currentDay) {
        super(data);
        addItemType(DAY_ITEM_TYPE, R.layout.item_sign_in_continuous);
        addItemType(LAST_DAY_ITEM_TYPE, R.layout.item_sign_in_continuous_last_day);
        // Night mode is read once here. A later theme change only shows in a newly built adapter.
        nightMode = AppState.getInstance().isNightMode();
        this.currentDay = currentDay;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsecutiveAwards item) {
        // Days up to and including currentDay count as received. Example: with currentDay 3, days
        // 1 to 3 are true and day 4 onward is false.
        boolean isReceive = item.getDay() <= currentDay;

        // 设置布局
        helper.setText(R.id.tv_day, String.valueOf(helper.getAdapterPosition() + 1));
        helper.setBackgroundRes(R.id.tv_day, isReceive ? getDayMarkerClickable() : getDayMarkerReceived());
        helper.setBackgroundRes(R.id.ll_receive_count, isReceive ? getReceiveCountBackground() : getReceiveCountUnclickableBackground());
        helper.setGone(R.id.ll_continuous_attendance_sunlight, isReceive);

        helper.setGone(R.id.ll_continuous_night, nightMode);
        helper.setGone(R.id.iv_receive, isReceive);

        // The view type comes from each ConsecutiveAwards item, as the multi-item base adapter
        // requires. It picks between the normal layout and the last-day layout.
        switch (helper.getItemViewType()) {
            case DAY_ITEM_TYPE:
                helper.setBackgroundRes(R.id.rl_continuous, isReceive ? getClickableDayBackground() : getUnreceivedBackground());
                helper.setBackgroundRes(R.id.ll_continuous_attendance_sunlight, getSunlightBackground());

                // 设置文本及图片内容
                if (item.getObjectType() == OBJECT_TYPE_DIAMOND) {
                    helper.setImageResource(R.id.iv_continuous_img, R.drawable.ic_continuous_attendance_diamonds);
                    // The diamond count is passed as a String while the VIP day count below is
                    // passed as a number. Each format placeholder must match its argument type, or
                    // formatting throws.
                    helper.setText(R.id.tv_receive_count, mContext.getString(R.string.receive_count, String.valueOf(item.getObjectNum())));
                    helper.setText(R.id.tv_receive_type, R.string.crystal);

                } else {
                    helper.setImageResource(R.id.iv_continuous_img, R.drawable.ic_continuous_attendance_vip_1);
                    helper.setText(R.id.tv_receive_count, mContext.getString(R.string.vip_day, item.getObjectNum()));
                    helper.setText(R.id.tv_receive_type, R.string.vip);
                }
                break;
            case LAST_DAY_ITEM_TYPE:
                helper.setBackgroundRes(R.id.rl_continuous, isReceive ? getLastDayReceivedBackground() : getUnreceivedBackground());
                helper.setBackgroundRes(R.id.ll_continuous_attendance_sunlight, getLastDaySunlightBackground());
                ImageView imgView = helper.getView(R.id.iv_continuous_img);
                // This cast requires iv_continuous_img to sit directly in a RelativeLayout in the
                // last-day layout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
                params.topMargin = -7;
                imgView.setLayoutParams(imgView.getLayoutParams());

                // The top margin ends as -10 for diamonds and -5 otherwise. Margins here are raw
                // pixels, not dp.
                if (item.getObjectType() == OBJECT_TYPE_DIAMOND) {
                    params.topMargin = -10;
                    helper.setImageResource(R.id.iv_continuous_img, R.drawable.ic_continuous_attendance_diamonds);
                    helper.setText(R.id.tv_vip_day, mContext.getString(R.string.receive_count, String.valueOf(item.getObjectNum())));
                    helper.setText(R.id.tv_receive_type, R.string.crystal);
                } else {
                    params.topMargin = -5;
                    imgView.setLayoutParams(params);
                    helper.setImageResource(R.id.iv_continuous_img, R.drawable.ic_continuous_attendance_vip);
                    helper.setText(R.id.tv_vip_day, mContext.getString(R.string.vip_day, item.getObjectNum()));
                    helper.setText(R.id.tv_receive_type, R.string.vip);
                }
                break;

            // Any other view type gets only the shared bindings made before the switch.
            default:
                break;
        }
    }

    /**
     * Gets sunlight background id.
     *
     * @return the sunlight background id
     */
    public int getSunlightBackground() {
        // The drawable getters below are public, so the ids can be read outside the adapter.
        return R.drawable.bg_continuous_attendance_sunlight;
    }

    /**
     * Gets clickable day background.
     *
     * @return the clickable day background
     */
    public int getClickableDayBackground() {
        return R.drawable.bg_continuous_attendance_background_clickable;
    }

    /**
     * Gets last day received background.
     *
     * @return the last day received background
     */
    public int getLastDayReceivedBackground() {
        return R.drawable.bg_continuous_attendance_background_2;
    }

    /**
     * Gets receive count background.
     *
     * @return the receive count background
     */
    public int getReceiveCountBackground() {
        return R.drawable.shape_corner_solid_fd7f79_5dp;
    }

    /**
     * Gets day marker clickable.
     *
     * @return the day marker clickable
     */
    public int getDayMarkerClickable() {
        return R.drawable.bg_continuous_attendance_numbers_corner_marker_clickable;
    }

    /**
     * Gets last day sunlight background.
     *
     * @return the last day sunlight background
     */
    public int getLastDaySunlightBackground() {
        return R.drawable.bg_continuous_attendance_sunlight_2;
    }

    /**
     * Gets unreceived background.
     *
     * @return the unreceived background
     */
    public int getUnreceivedBackground() {
        return R.drawable.shape_corner_solid_ffdcb9_5dp;
    }

    /**
     * Gets receive count unclickable background.
     *
     * @return the receive count unclickable background
     */
    public int getReceiveCountUnclickableBackground() {
        return R.drawable.shape_corner_solid_ffc5c3_5dp;
    }

    /**
     * Gets day marker received.
     *
     * @return the day marker received
     */
    public int getDayMarkerReceived() {
        return R.drawable.bg_continuous_attendance_numbers_corner_marker_received;
    }
}
