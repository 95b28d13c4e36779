/*
 * A dialog fragment for a single LimitGoods item read from its arguments. It shows the image, name
 * and crystal cost, a confirm button and a detail link. initData reads the arguments, and bindView
 * caches both buttons before calling updateButtons, so the update methods need bindView to have
 * run first. Limited dialogs style the confirm button from the goods limited status, and all other
 * dialogs use the exchange flag. The button tag records the meaning of a click, and onClick passes
 * the goods object type to the listener as a detail request or an exchange request.
 */
package com.zalravia.diamond;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.logicprocessor.model.crystal.LimitGoods;

/**
 * @Desc: 兑换弹框
 */
public class YQExchangeDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * Stored as the confirm button tag. onClick compares the tag with this value to choose between
     * onDetailClick and onExchangeClick.
     */
    private static final String TO_DETAIL_TAG = "TO_DETAIL";
    private static final String TO_EXCHANGE_TAG = "TO_EXCHANGE";
    /**
     * updateButtons compares dialogType only with this value. Any other value, including 0 when
     * the argument is missing, takes the exchange-flag path.
     */
    private static final int DIALOG_TYPE_LIMITED = 1;//限时兑换弹框
    private static final int DIALOG_TYPE_EXCHANGE = 2;
    /**
     * The object type chooses the detail link wording in bindView and is passed unchanged to the
     * listener.
     */
    private static final int OBJECT_TYPE_VIP = 1;
    private static final int OBJECT_TYPE_COURSE_LIST = 2;
    private static final int OBJECT_TYPE_COURSE = 3;
    /**
     * Limited status values handled by updateButtonForStatus.
     */
    private static final int STATUS_NOT_STARTED = 0;
    private static final int STATUS_ENDED = 1;
    private static final int STATUS_CAN_EXCHANGE = 2;
    private static final int STATUS_CHECK = 3;
    private LimitGoods goods;
    private boolean isExchange;
    private int dialogType;
    private ExchangeListener listener;
    private TextView confirmButton;
    private TextView detailButton;

    @Override
    public void initData(Bundle data) {
        super.initData(data);
        Bundle bundle = getArguments();
        if (bundle != null) {
            goods = bundle.getParcelable("INTENT_LIMIT_GOODS");
            isExchange = bundle.getBoolean("INTENT_IS_EXCHANGE");
            dialogType = bundle.getInt("INTENT_DIALOG_TYPE");
        }
    }

    private TypedValue getEndedTextColor() {
        return AttrResolver.getInstance().resolveThemeValue(context,R.attr.color_9b9b9b_121212);
    }

    private TypedValue getPlaceholderImage() {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, value, true);
        return value;
    }

    private TypedValue getConfirmBackground() {
        return AttrResolver.getInstance().resolveThemeValue(context,R.attr.confirm_the_change);
    }

    private TypedValue getDisabledBackground() {
        return AttrResolver.getInstance().resolveThemeValue(context,R.attr.bg_23_dp_eff1f4_242424);
    }

    /**
     * Starts from a disabled state: the not-started text, the disabled background, no tag and no
     * click. Statuses 0 and 1 keep that state and add the ended text color. Status 2 enables an
     * exchange click and keeps the detail link. Status 3 enables a detail click and hides the
     * detail link. Any other status keeps the defaults and leaves the text color unchanged.
     */
    public void updateButtonForStatus(int status) {
        int resId = R.string.has_not_yet_started;
        String tag = null;
        TypedValue buttonBackground = getDisabledBackground();
        TypedValue textColor = null;
        boolean isConfirmClickable = false;
        boolean isDetailGone = false;
        switch (status) {
            case STATUS_NOT_STARTED://没开始
                resId = R.string.has_not_yet_started;
                textColor = getEndedTextColor();
                break;
            case STATUS_ENDED://结束
                resId = R.string.has_ended;
                textColor = getEndedTextColor();
                break;
            case STATUS_CAN_EXCHANGE://可以兑换
                resId = R.string.confirm_redeem;
                buttonBackground = getConfirmBackground();
                isConfirmClickable = true;
                tag = TO_EXCHANGE_TAG;
                isDetailGone = false;
                break;
            case STATUS_CHECK://已兑换没查看
                resId = R.string.immediately_check;
                buttonBackground = getConfirmBackground();
                tag = TO_DETAIL_TAG;
                isConfirmClickable = true;
                isDetailGone = true;
                break;
            default:
                break;
        }

        confirmButton.setText(getString(resId));
        confirmButton.setClickable(isConfirmClickable);
        // A null tag marks the disabled states, and onClick forwards nothing for it.
        confirmButton.setTag(tag);
        confirmButton.setBackgroundResource(buttonBackground.resourceId);
        // Only statuses 0 and 1 set a text color.
        if (textColor != null) confirmButton.setTextColor(ContextCompat.getColor(context,textColor.resourceId));
        detailButton.setVisibility(!isDetailGone ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the text, the tag and the detail link visibility. Background and clickability
     * stay as the layout set them. For example, true shows the check wording, tags the button for
     * detail and hides the link.
     */
    public void updateButtonForExchange(boolean isExchange) {
        confirmButton.setText(isExchange ? getString(R.string.immediately_check) : getString(R.string.confirm_redeem));
        confirmButton.setTag(isExchange ? TO_DETAIL_TAG : TO_EXCHANGE_TAG);
        detailButton.setVisibility(isExchange ? View.GONE : View.VISIBLE);
    }

    public void updateButtons(int status, boolean isExchange) {
        if (dialogType == DIALOG_TYPE_LIMITED) {
            updateButtonForStatus(status);
        } else {
            updateButtonForExchange(isExchange);
        }
    }

    public void setListener(ExchangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exchange_detail://点击查看详情
                // A missing goods item means there is no object type to report, so the click is
                // dropped.
                if (goods == null) return;
                if (listener != null) listener.onDetailClick(goods.getObjectType());
                break;
            case R.id.tv_confirm_the_change:
                if (goods == null) return;
                // The tag chooses the callback, so the button's current state decides whether the
                // same click opens details or exchanges.
                if (listener != null && v.getTag() != null) {
                    if (v.getTag().equals(TO_DETAIL_TAG)) {
                        listener.onDetailClick(goods.getObjectType());
                    } else {
                        listener.onExchangeClick(goods.getObjectType());
                    }
                }
                break;
            case R.id.iv_dialog_sign_in_close://关闭对话框
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        if (goods == null) return;
        // The visibility of the cost text follows the isExchange argument.
        holder.setInvisible(R.id.tv_consumption_of_diamond_exchange, !isExchange);
        holder.setText(R.id.tv_consumption_of_diamond_exchange, context.getString(R.string.consumption_of_diamond_exchange, goods.getCrystalNum()));
        ImageView imageView = (ImageView) holder.findView(R.id.iv_exchange_img);
        // The same themed placeholder is used while the image loads and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(getPlaceholderImage().resourceId)
                .error(getPlaceholderImage().resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, goods.getImg(), options, imageView);
        holder.setText(R.id.tv_exchange_name, goods.getName());
        // Both buttons must be cached before updateButtons runs, because the update methods write
        // to them directly.
        confirmButton = (TextView) holder.findView(R.id.tv_confirm_the_change);
        detailButton = (TextView) holder.findView(R.id.tv_exchange_detail);
        updateButtons(goods.getLimitedStatus(), isExchange);
        //点击监听
        holder.setOnClickListener(R.id.tv_exchange_detail, this);
        holder.setOnClickListener(R.id.tv_confirm_the_change, this);
        holder.setOnClickListener(R.id.iv_dialog_sign_in_close, this);

        // Only the three known object types replace the detail link text. Other types keep the
        // layout text.
        switch (goods.getObjectType()) {
            case OBJECT_TYPE_VIP:
                holder.setText(R.id.tv_exchange_detail, getString(R.string.click_for_vip_details));
                break;
            case OBJECT_TYPE_COURSE_LIST:
                holder.setText(R.id.tv_exchange_detail, getString(R.string.click_to_see_available_courses));
                break;
            case OBJECT_TYPE_COURSE:
                holder.setText(R.id.tv_exchange_detail, getString(R.string.click_to_view_course_details));
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exchange;
    }

    /**
     * Both callbacks receive the goods object type, not the goods item.
     */
    public interface ExchangeListener {
        void onDetailClick(int objectType);

        void onExchangeClick(int objectType);
    }
}
