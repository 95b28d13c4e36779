/*
 * Bottom sheet for choosing where an avatar photo comes from: take a photo, pick from the album,
 * or cancel. In the default MODE_CAMERA, both choices ask the host YQBaseActivity to check the
 * camera or storage permission with fixed arguments. In any other mode they call
 * OnHeaderPhotoListener instead. Each of the three buttons dismisses the dialog after acting.
 */
package com.zalravia.base.dialog;

import android.Manifest;
import android.view.View;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

// 头像来源选择弹窗：拍照 / 相册 / 取消
public class YQBottomChooseHeaderDialog extends YQBaseDialogFragment {

    public static final int MODE_CAMERA = 0;

    public static final int MODE_ALBUM  = 1;

    /**
     * With MODE_CAMERA, the listener is never called; any other value routes both choices to the
     * listener.
     */
    private int pickMode = MODE_CAMERA;
    private OnHeaderPhotoListener listener;

    public interface OnHeaderPhotoListener {

        void onAlbumChosen();

        void onCameraChosen();
    }

    /**
     * The setters return this, so a call can chain, for example
     * newInstance().setPickMode(MODE_ALBUM).setListener(l).
     */
    public static YQBottomChooseHeaderDialog newInstance() {
        return new YQBottomChooseHeaderDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_choose_header;
    }

    public YQBottomChooseHeaderDialog setPickMode(int mode) {
        this.pickMode = mode;
        return this;
    }

    public YQBottomChooseHeaderDialog setListener(OnHeaderPhotoListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment fragment) {
        // 拍照
        holder.setOnClickListener(R.id.tv_picture_photograph, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context cast throws if the host is not a YQBaseActivity. The permission
                // check is left entirely to the activity.
                if (pickMode == MODE_CAMERA) {
                    ((YQBaseActivity) context).checkPhotoPermission(
                            Manifest.permission.CAMERA,
                            new String[]{"PREFERENCE_CAMERA_PERSONAL_CENTER_SWITCH"},
                            28,
                            1,
                            10002);
                } else if (listener != null) {
                    listener.onCameraChosen();
                }
                // Dismissed right after the request or callback, without waiting for its result.
                dismiss();
            }
        });
        // 相册
        holder.setOnClickListener(R.id.tv_choose_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album button asks for storage read permission in this mode, not camera
                // permission.
                if (pickMode == MODE_CAMERA) {
                    ((YQBaseActivity) context).checkPhotoPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            new String[]{"PREFERENCE_EXTERNAL_PERSONAL_CENTER_SWITCH"},
                            30,
                            2,
                            10001);
                } else if (listener != null) {
                    listener.onAlbumChosen();
                }
                dismiss();
            }
        });
        // 取消
        holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses and calls no listener method.
                dismiss();
            }
        });
    }
}
