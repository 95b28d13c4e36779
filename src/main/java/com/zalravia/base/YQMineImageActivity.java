/*
 * Full-screen viewer for the user's avatar or a second profile photo, selected by the FROM_TYPE
 * extra, with a menu to replace the photo from the camera or the album. onCreate runs init, which
 * reads fromType and loads the URL passed in the intent; onResume then loads from UserSession, so
 * when both exist the session image is requested last. Every load goes through Glide into one
 * shared target that shows the bitmap or, on failure, shows a toast and closes the screen.
 * Choosing a source asks for the matching permission and, once it is granted, opens the crop
 * screen for a result with request code 4.
 */
package com.zalravia.base;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.dialog.YQBottomChooseHeaderDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.view.YQZoomImageView;
import com.zalravia.download2.ImageCacheUtils;

import java.io.File;

@Route(path = "/header/header_image")
public class YQMineImageActivity extends YQBaseActivity {
    private YQZoomImageView imageView;
    /**
     * One target is reused for every load, so a later load takes over the same target and view
     * from an earlier request.
     */
    private SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            imageView.setImageBitmap(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // Skips the toast and finish when the activity is already closing, for example when a
            // failure arrives after the user has left.
            if (isFinishing()) {
                return;
            }
            showNoNetworkToast();
            finish();
        }
    };

    //图片的来源 0：头像 1：学神头像
    private int fromType;
    /**
     * Last chosen source, 1 for the camera and 2 for the album; requestPermissionAndNavigate
     * receives it as a parameter with the same name.
     */
    private int photoAction2;

    private void init() {
        initToolbarTitle();
        initActionBar();
        setContentView(R.layout.activity_mine_image);
        // Read before the rest of the setup because the title, the dialog's pick mode, page
        // tracking in onCreate and the URL source in onResume all branch on it.
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        String url = getIntent().getStringExtra("INTENT_IMAGE_URL");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // The image view id comes from another module's R class, so the layout must contain that
        // id.
        imageView = findViewById(com.pelrinex.socket.R.id.image);
        ImageView backImage = findViewById(R.id.iv_back);
        ImageView iv_more = findViewById(R.id.iv_more);
        if (fromType == 0) {
            setTitleRes(R.string.mine_header);
        } else {
            setTextTitleText("");
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets fromType as its pick mode; each choice records the action and
                // passes a request mode, 28 for the camera and 30 for the album, which only
                // selects the permission dialog texts.
                YQBottomChooseHeaderDialog.newInstance().setPickMode(fromType).setListener(new YQBottomChooseHeaderDialog.OnHeaderPhotoListener() {

                    @Override
                    public void onCameraChosen() {
                        photoAction2 = 1;
                        requestPermissionAndNavigate(Manifest.permission.CAMERA, "PREFERENCE_CAMERA_CHECK_IN_PAGE_SWITCH",
                                28, photoAction2);
                    }

                    @Override
                    public void onAlbumChosen() {
                        photoAction2 = 2;
                        requestPermissionAndNavigate(Manifest.permission.READ_EXTERNAL_STORAGE, "PREFERENCE_EXTERNAL_CHECK_IN_PAGE_SWITCH",
                                30, photoAction2);
                    }
                }).setGravityBottom(true).setDimAmount(0.6f).showDialog(getSupportFragmentManager());
            }
        });

        if (!TextUtils.isEmpty(url)) {
            loadImage(url);
        }
    }

    public void loadImage(String url) {
        try {
            // A cached URL that contains "data" is treated as a local file path and wrapped with
            // Uri.fromFile; every other case loads the string as given. An exception while
            // starting the load closes the activity, while later load failures reach
            // bitmapTarget.onLoadFailed.
            if (ImageCacheUtils.isFileCached(url)) {
                if (url.contains("data")) {
                    Glide.with(this).asBitmap().load(Uri.fromFile(new File(url))).into(bitmapTarget);
                } else {
                    Glide.with(this).asBitmap().load(url).into(bitmapTarget);
                }
            } else {
                Glide.with(this).asBitmap().load(url).into(bitmapTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public void requestPermissionAndNavigate(String permission, String preference, int pickMode,int photoAction2) {
        // The permission and its preference key are wrapped in one-element arrays; the rationale
        // title and message switch on pickMode, where 28 gives the camera texts and any other
        // value the photo-reading texts.
        PermissionManager.getInstance().requestPermissionsWithRationale(this,
                new String[]{permission},
                new String[]{preference},
                new PermissionRequest() {
                    @Override
                    public void onPermissionDenied(String permission) {

                    }

                    @Override
                    public void onAllPermissionsGranted() {
                        // Sets the retry count to 2 before opening the crop screen; request code 4
                        // identifies the crop result when it comes back to this activity.
                        AppConfig.getInstance().setRetryCount(2);
                        ARouter.getInstance().build("/login/scale_photo")
                                .withInt("PHOTO_ACTION", photoAction2)
                                .withString("INTENT_FORWARD_TAG", "YQSignInActivity")
                                .navigation(YQMineImageActivity.this, 4);
                    }
                },
                getString(pickMode == 28 ?
                        R.string.permission_camera_title : R.string.allow_start_read_permission),
                getString(pickMode == 28 ?
                        R.string.permission_start_camera : R.string.allow_start_read_permission_photo_god));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // fromType has just been set by init, so the page id tracked follows the intent's
        // FROM_TYPE.
        if (fromType == 0) {
            trackPageEvent("page_id", 16100);
        } else {
            trackPageEvent("page_id", 18300);
        }
        hideKeyboard2(findViewById(com.alsavik.questionbank.R.id.tool_bar));
    }

    @Override
    public void onResume() {
        super.onResume();
        String url;
        // Also runs right after onCreate, so on first start the image can be requested twice,
        // first from the intent URL and then from the session; an empty session URL keeps whatever
        // is already shown.
        if (fromType == 0) {
            url = UserSession.getInstance().getPhotoUrl();
        } else {
            url = UserSession.getInstance().getSignInGodPhotoUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            loadImage(url);
        }
    }
}
