/*
 * Builds a web-page share message for WeChat or Weibo and hands it to that platform's SDK from the
 * given activity. Every public method forwards to one of two static routines: shareToWeChat for
 * the WeChat names and shareToWeibo for the Weibo names. Both routines check their preconditions
 * first. They then ask loadThumb for a 150 px cover bitmap and build and send the message only
 * inside its callback. That send is synchronous when there is no image URL, and happens later,
 * when Glide delivers or fails, otherwise.
 */
package com.zalravia.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;

import java.util.UUID;

/**
 * Shares a web page (title, description, link, cover image) from an activity to WeChat (scene 0:
 * a chat, 1: moments) or to Weibo. The cover is loaded first and sent as the thumbnail; without it
 * the page is shared without a thumbnail.
 */
public class ShareHelper2 {

    /** WeChat limits the thumbnail's side; 150 px keeps it under the size limit. */
    private static final int THUMB_SIZE = 150;

    /**
     * Passed to the static routines on every call, and from there to Glide, which ties the cover
     * load to this activity's lifecycle.
     */
    protected final Activity activity;

    /**
     * The activity is taken as is; with a null activity each share call returns early, without a
     * toast or any SDK call.
     */
    public ShareHelper2(Activity activity) {
        this.activity = activity;
    }

    /** Shares the page to WeChat: scene 0 a chat, 1 moments. */
    public void shareWeb(int scene, String title, String description, String url, String imageUrl) {
        shareToWeChat(activity, scene, title, description, url, imageUrl);
    }

    /** Same as shareWeb. */
    public void shareWechat(int scene, String title, String description, String url, String imageUrl) {
        shareToWeChat(activity, scene, title, description, url, imageUrl);
    }

    /** Same as shareWeb. */
    public void shareWeChat(int scene, String title, String description, String url, String imageUrl) {
        shareToWeChat(activity, scene, title, description, url, imageUrl);
    }

    /** Same as shareWeb. */
    public void shareWebPage(int scene, String title, String description, String url, String imageUrl) {
        shareToWeChat(activity, scene, title, description, url, imageUrl);
    }

    /** Same as shareWeb; the platform is the WeChat scene. */
    public void share(int platform, String title, String description, String url, String imageUrl) {
        // The platform value is used directly as the WeChat scene, so 0 means a chat and any other
        // number means moments; this name never reaches Weibo.
        shareToWeChat(activity, platform, title, description, url, imageUrl);
    }

    /** Shares the page to Weibo. */
    public void shareWeibo(String title, String description, String url, String imageUrl) {
        shareToWeibo(activity, title, description, url, imageUrl);
    }

    /** Same as shareWeibo. */
    public void shareSina(String title, String description, String url, String imageUrl) {
        shareToWeibo(activity, title, description, url, imageUrl);
    }

    /** Same as shareWeibo. */
    public void shareWebPageToWeibo(String title, String description, String url, String imageUrl) {
        shareToWeibo(activity, title, description, url, imageUrl);
    }

    /** Same as shareWeibo. */
    public void shareLink(String title, String description, String url, String imageUrl) {
        shareToWeibo(activity, title, description, url, imageUrl);
    }

    protected static void shareToWeChat(final Activity activity, final int scene, final String title,
                                        final String description, final String url, String imageUrl) {
        if (activity == null) {
            return;
        }
        // The app id is read again on each share; the same id creates the API object and registers
        // the app below.
        final String appId = AttrResolver.getInstance().getWechatAppId();
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // This is checked before registering and before loading the cover, so with WeChat missing
        // only the toast appears and no image is fetched.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.please_install_wechat, Toast.LENGTH_SHORT).show();
            return;
        }
        // Registration happens on every share call, before the request is sent from the callback.
        api.registerApp(appId);
        loadThumb(activity, imageUrl, new ThumbCallback() {
            @Override
            public void onThumb(Bitmap thumb) {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(page);
                message.title = title;
                message.description = description;
                if (thumb != null) {
                    message.thumbData = ImageUtils.toJpegBytes(thumb, false);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Millisecond time gives shares made at least a millisecond apart different
                // transaction tags.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                // Only 0 selects a chat; every other value, such as 1 or 2, goes to moments.
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        });
    }

    protected static void shareToWeibo(final Activity activity, final String title, final String description,
                                       final String url, String imageUrl) {
        // The Weibo API comes from the shared app config; when it is null the share is dropped
        // silently, unlike the WeChat path, which shows a toast.
        final IWBAPI weiboApi = AppConfig.getInstance().getWbApi();
        if (activity == null || weiboApi == null) {
            return;
        }
        loadThumb(activity, imageUrl, new ThumbCallback() {
            @Override
            public void onThumb(Bitmap thumb) {
                WeiboMultiMessage message = new WeiboMultiMessage();
                TextObject text = new TextObject();
                // The text part carries the title and link joined by one space, so title A and url
                // B give "A B".
                text.text = title + " " + url;
                message.textObject = text;
                WebpageObject page = new WebpageObject();
                // A fresh random UUID identifies the web-page object on each share.
                page.identify = UUID.randomUUID().toString();
                page.title = title;
                page.description = description;
                page.actionUrl = url;
                if (thumb != null) {
                    page.thumbData = ImageUtils.toJpegBytes(thumb, false);
                }
                message.mediaObject = page;
                weiboApi.shareMessage(activity, message, false);
            }
        });
    }

    private interface ThumbCallback {
        void onThumb(Bitmap thumb);
    }

    /**
     * The callback gets the bitmap or null. If Glide clears the request before it finishes,
     * onLoadCleared does nothing, so no share is sent.
     */
    private static void loadThumb(Activity activity, String imageUrl, final ThumbCallback callback) {
        // A null or empty URL, or an activity that is already finishing, skips loading. The
        // callback then runs at once on the caller's thread with null, so the page is still shared
        // without a thumbnail.
        if (TextUtils.isEmpty(imageUrl) || activity.isFinishing()) {
            callback.onThumb(null);
            return;
        }
        // The image is scaled and center-cropped to a 150 by 150 square; Glide runs the target's
        // callbacks on the main thread.
        Glide.with(activity).asBitmap().load(imageUrl).override(THUMB_SIZE, THUMB_SIZE).centerCrop()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onThumb(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed load still shares the page, with a null thumbnail.
                        callback.onThumb(null);
                    }

                    // Nothing is released here because the bitmap is used only inside onThumb,
                    // which turns it into bytes there.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
