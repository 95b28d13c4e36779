package com.zalravia.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;

/**
 * The web-page sharing of ShareHelper2, plus what web pages ask for: opening WeChat and saving a
 * base64 image into the system gallery. getInstance() serves the calls that pass their activity.
 */
public class ShareHelper extends ShareHelper2 {

    /** Result of saving an image. */
    public interface ShareCallback {
        void onSuccess();

        void onFailure();
    }

    public ShareHelper(Activity activity) {
        super(activity);
    }

    public static ShareHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** Opens the WeChat app, or says it is not installed. */
    public void openWeChat(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AttrResolver.getInstance().getWechatAppId());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.please_install_wechat, Toast.LENGTH_SHORT).show();
            return;
        }
        api.openWXApp();
    }

    /** Decodes the base64 image (a data: prefix is allowed) and saves it to the gallery. */
    public void saveImage(Activity activity, String base64, ShareCallback callback) {
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(base64)) {
                String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (IllegalArgumentException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            callback.onFailure();
            return;
        }
        String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), null);
        if (saved == null) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }

    private static class Holder {
        private static final ShareHelper INSTANCE = new ShareHelper(null);
    }
}
