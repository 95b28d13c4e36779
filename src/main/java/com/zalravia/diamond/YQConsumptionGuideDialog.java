/*
 * Shows one of two fixed guide images in a dialog, in an image view that can be panned but not
 * zoomed, with a close button that dismisses the dialog. initData reads the guide type from the
 * arguments, and bindView then uses it to pick the image.
 */
package com.zalravia.diamond;

import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;

public class YQConsumptionGuideDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * Default used when the dialog has no arguments.
     */
    private String guideType = "TYPE_HOW_TO_UNLOCK_PLAYBACK_CLASS";

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If arguments exist but lack this key, guideType becomes null. A null type fails the
            // equals check in bindView, which then shows the wrong-questions image.
            guideType = arguments.getString("CONSUMPTION_GUIDE_TYPE");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dialog_sign_in_close) {
            dismiss();
        }
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        holder.setOnClickListener(R.id.iv_dialog_sign_in_close, this);

        SubsamplingScaleImageView img = holder.findView(R.id.img);

        img.setQuickScaleEnabled(false);//不能双击缩放
        img.setZoomEnabled(false);//双指缩放
        img.setPanEnabled(true);//可拖动
        img.setDoubleTapZoomDuration(100);
        img.setMinimumScaleType(2);
        img.setDoubleTapZoomDpi(2);
        if (TextUtils.equals(guideType, "TYPE_HOW_TO_UNLOCK_PLAYBACK_CLASS")) {
            try {
                // The image starts with scale 0, centre (0,0) and orientation 0. If setting the
                // image fails, the error is printed and the dialog stays open without the image.
                img.setImage(ImageSource.resource(R.drawable.img_how_to_unlock_playback_class), new ImageViewState(
                        0,
                        new PointF(0, 0), 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                img.setImage(ImageSource.resource(R.drawable.img_how_to_derivation_of_wrong_questions), new ImageViewState(
                        0,
                        new PointF(0, 0), 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_consumption_guide;
    }
}
