/*
 * Shows a full-screen dialog with a card holding today's date, the user's nickname and the task,
 * question-count, course and study-day values, and lets the user share the card as an image to
 * WeChat chat, WeChat timeline or Weibo, or save it to the gallery. The caller sets the card
 * values with setShareContent, and optionally the listeners and initWeiboApi, before the view is
 * created. onCreateView inflates the layout, reads the arguments, fills the texts and wires the
 * buttons. A click goes through throttling and a permission helper. The card is then captured
 * through captureShareCard, captureView and copyBitmap and handed to the platform SDK or written
 * to storage. hostActivity, set in onAttach, is shared by the Weibo, permission and saving paths.
 */
package com.zalravia.base.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.ScreenshotUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ShareAvailability;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Dialog that shows the daily mission share card and shares or saves it as an image. */
public class YQPayMissionShareCardDialog extends DialogFragment implements View.OnClickListener {
  /**
   * Scene selectors for shareToWeChat; only SCENE_SESSION maps to the WeChat chat scene, and any
   * other value goes to the timeline.
   */
  private static final int SCENE_SESSION = 2;
  private static final int SCENE_TIMELINE = 1;
  /**
   * Height in pixels of the WeChat thumbnail; the width is scaled to keep the card's aspect ratio.
   */
  private static final int THUMB_SIZE = 320;
  private String courseName;
  /**
   * Id of the card container that is captured into the share bitmap; it is set in onCreateView
   * before any button can trigger a capture.
   */
  private int contentViewId;
  private DismissListener dismissListener;
  private String taskTitle;
  private String questionCount;
  private String shareDescription;
  /**
   * Target file and path written by saveToPictures.
   */
  private File savedImageFile;
  private String savedImagePath;
  /**
   * Stays null until initWeiboApi runs; while it is null a Weibo share sends nothing.
   */
  private IWBAPI weiboApi;
  private int shareIconRes;
  @SuppressLint("InflateParams")
  private View rootView;
  /**
   * Set in onAttach; Weibo sharing, the storage permission prompt and gallery saving all
   * dereference it, so they need the fragment attached.
   */
  private YQBaseActivity hostActivity;
  private String shareUrl;
  private String shareTitle;
  private String studyDays;
  /**
   * One-slot holder filled by loadShareImage, either at once from the icon resource or later from
   * the Glide callback.
   */
  private Bitmap[] shareBitmaps;
  private String shareImageUrl;

  private ShareListener shareListener;

  private boolean hasShareImage;

  /**
   * Platform tags passed to ShareListener.onShared, one per share target.
   */
  private final String platformSina = "sina";
  private final String platformWechat = "wechat";
  private final String platformWechatFriends = "friends";
  @SuppressWarnings("FieldCanBeLocal")
  private final String platformQzone = "qqzone";
  private final String platformQq = "qq";
  private final String platformSave = "save";

  /**
   * With shareImageUrl set and a context available, Glide loads the image asynchronously and the
   * callback converts it to a bitmap. Otherwise the icon resource in shareIconRes is decoded
   * synchronously. Neither parameter is read.
   */
  private void loadShareImage(boolean libraryShareShrink, Bundle bundle) {
    shareBitmaps = new Bitmap[1];
    if (shareImageUrl != null && AppContext.getInstance().getContext() != null) {
      Bitmap[] futureBitmap = new Bitmap[1];
      Glide.with(AppContext.getInstance().getContext())
          .load(shareImageUrl)
          .into(
              new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(
                    @NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                  futureBitmap[0] = drawableToBitmap(resource);
                  shareBitmaps[0] = futureBitmap[0];
                }
              });
      // Glide delivers the resource through the callback, so futureBitmap[0] is still null here
      // unless the callback has already run, and shareBitmaps[0] gets its bitmap from the
      // callback.
      shareBitmaps[0] = futureBitmap[0];
    } else {
      Resources res = getResources();
      shareBitmaps[0] = BitmapFactory.decodeResource(res, shareIconRes);
    }
  }

  /**
   * Takes its context from AppConfig, so the toast does not depend on getActivity.
   */
  private void showToast(int resId) {
    Toast.makeText(
            AppConfig.getInstance().getContext(),
            AppConfig.getInstance().getContext().getString(resId),
            Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * Creates the WeChat API with the app id from getWeChatAppId, captures the card, attaches a JPEG
   * thumbnail and sends the request to the scene chosen by sessionFlag.
   */
  private void shareToWeChat(int sessionFlag) {
    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), getWeChatAppId());

    // If WeChat is not installed, a toast is shown and no request is built.
    if (!api.isWXAppInstalled()) {
      showToast(R.string.please_install_wechat);
      return;
    }

    api.registerApp(getWeChatAppId());

    Bitmap bitmap = captureShareCard();
    WXImageObject imageObject = new WXImageObject(bitmap);

    WXMediaMessage message = new WXMediaMessage(imageObject);
    // The height check avoids a division by zero. Example: a 1080x1920 capture gives a width of
    // 1080*320/1920 = 180, so the thumbnail is 180x320. With a null capture the message has no
    // thumbData.
    if (bitmap != null && bitmap.getHeight() != 0) {
      bitmap =
          Bitmap.createScaledBitmap(
              bitmap, (bitmap.getWidth() * THUMB_SIZE / bitmap.getHeight()), THUMB_SIZE, true);
      message.thumbData = ImageUtils.toJpegBytes(bitmap, false);
    }

    SendMessageToWX.Req request = new SendMessageToWX.Req();
    request.message = message;
    request.scene = sessionFlag == SCENE_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
    api.sendReq(request);
  }

  /**
   * Sends the captured card as image data through the stored Weibo API.
   */
  private void shareToWeibo() {
    ImageObject image = new ImageObject();
    new WebpageObject();
    WeiboMultiMessage message = new WeiboMultiMessage();

    image.setImageData(captureShareCard());
    message.imageObject = image;
    IWBAPI api = weiboApi;
    if (api != null) api.shareMessage(hostActivity, message, false);
  }

  /**
   * Asks the host activity to check READ_EXTERNAL_STORAGE under a stored preference key, showing
   * the two permission texts. The outcome arrives in onStoragePermissionResult.
   */
  private void requestStoragePermission() {
    hostActivity.checkGovAgreementWithList(
        hostActivity,
        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
        new String[] {"PREFERENCE_EXTERNAL_PLAN_TO_SHARE_AND_SAVE"},
        hostActivity.getString(R.string.allow_start_write_permission),
        hostActivity.getString(R.string.permission_start_write_save),
        (saveWaiting, checkCompleted) -> onStoragePermissionResult(saveWaiting, checkCompleted));
  }

  /**
   * Renders the drawable at its intrinsic size. Opaque drawables get RGB_565 (2 bytes per pixel)
   * and all others get ARGB_8888 to keep alpha. Drawables without an intrinsic size report -1, and
   * createBitmap rejects non-positive sizes.
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    Bitmap bitmap =
        Bitmap.createBitmap(
            width,
            height,
            drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * Routes the four share buttons to onClick and passes the Weibo button to ShareAvailability for
   * its state.
   */
  private void bindClickListeners(View dialogView) {
    dialogView.findViewById(R.id.tv_sina).setOnClickListener(this);
    dialogView.findViewById(R.id.tv_we_chat_friends).setOnClickListener(this);
    dialogView.findViewById(R.id.tv_we_chat).setOnClickListener(this);
    dialogView.findViewById(R.id.tv_save_local).setOnClickListener(this);
    ShareAvailability.updateAgreementView(dialogView.findViewById(R.id.tv_sina));
  }

  /**
   * Accepts two argument shapes. When SHARE_NOTICE_URL is present, the title and URL are taken as
   * given, without fallbacks. Otherwise each SHARE_WEB_VIEW_* value falls back to its default when
   * empty, and an image URL may be supplied. With no arguments, every value is a default.
   */
  private void readShareArguments(View dialogView) {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("SHARE_NOTICE_URL")) {
        shareTitle = args.getString("SHARE_NOTICE_NAME");
        shareDescription = getDefaultDescription(false);
        shareUrl = args.getString("SHARE_NOTICE_URL");
        shareIconRes = getDefaultIconRes();

      } else {
        shareTitle = args.getString("SHARE_WEB_VIEW_TITLE");

        if (TextUtils.isEmpty(shareTitle)) {
          shareTitle = getDefaultTitle();
        }
        shareDescription = args.getString("SHARE_WEB_VIEW_DESC");
        if (TextUtils.isEmpty(shareDescription)) {
          shareDescription = getDefaultDescription(false);
        }
        shareUrl = args.getString("SHARE_WEB_VIEW_URL");
        if (TextUtils.isEmpty(shareUrl)) {
          shareUrl = getDefaultShareUrl();
        }
        shareIconRes = getDefaultIconRes();
        shareImageUrl = args.getString("SHARE_WEB_VIEW_IMG");
      }
    } else {
      shareTitle = getDefaultTitle();
      shareDescription = getDefaultDescription(false);
      shareIconRes =  getDefaultIconRes();
      shareUrl = getDefaultShareUrl();
    }
    // The card texts are bound now, so setShareContent must already have run; any unset value is
    // rendered as the text "null" by string concatenation.
    bindContentViews(dialogView);
    loadShareImage(false, null);
  }

  /**
   * The card is saved only when both flags from the check are true; any other outcome does
   * nothing.
   */
  private void onStoragePermissionResult(boolean saveWaiting, boolean checkCompleted) {
    if (saveWaiting && checkCompleted) {
      saveToGallery(captureShareCard(), true);
    }
  }

  /**
   * Receives a finished flag, a platform tag and a numeric source: 4 for Weibo, 0 for WeChat chat,
   * 1 for timeline and 5 for save.
   */
  public interface ShareListener {
    void onShared(boolean finished, String platform, int shareFrom);
  }

  public void setDismissListener(DismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  /**
   * The listener is told the share finished as soon as the request is handed to the SDK, not when
   * the target app confirms it.
   */
  private void shareToSina() {
    shareToWeibo();
    if (shareListener != null) {
      shareListener.onShared(true, platformSina, 4);
    }
  }

  private void shareWeChatSession() {
    shareToWeChat(SCENE_SESSION);
    if (shareListener != null) {
      shareListener.onShared(true, platformWechat, 0);
    }
  }

  private void shareWeChatTimeline() {
    shareToWeChat(SCENE_TIMELINE);
    if (shareListener != null) {
      shareListener.onShared(true, platformWechatFriends, 1);
    }
  }

  /**
   * Draws the source into a new ARGB_8888 bitmap of the same size, so the result is independent of
   * the source bitmap. The source must be non-null.
   */
  private Bitmap copyBitmap(Bitmap bitmap) {
    Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(copy);
    canvas.drawBitmap(bitmap, 0, 0, null);
    return copy;
  }

  /**
   * Writes a quality-100 JPEG into the public Pictures directory, named by the current time as
   * yyyyMMddHHmmss. A file with the same name is replaced, and the method stops with a toast when
   * external storage is not mounted.
   */
  private void saveToPictures(Bitmap bitmap) {
    if (bitmap != null) {
      final long timeStamp = TimeUtils.getInstance().currentTime();
      savedImagePath =
          Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
              + "/"
              + TimeUtils.getInstance().formatTime(timeStamp, "yyyyMMddHHmmss")
              + ".jpg";

      if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
        showToast(R.string.sd_card_is_abnormal);
        return;
      }
      savedImageFile = new File(savedImagePath);
      if (savedImageFile.exists()) {
        savedImageFile.delete();
      }
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(savedImageFile);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      // Writing the bitmap to the output stream
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      try {
        fos.flush();
        fos.close();

      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs on a new thread because compression and file I/O are slow. The card is written into the
   * app's own external Pictures directory, named by the current time in seconds, and then
   * registered with the gallery. A null bitmap does nothing, and the second parameter is not read.
   */
  private void saveToGallery(final Bitmap mBitmap, boolean b) {
    if (mBitmap != null) {
      new Thread(
              new Runnable() {
                public void run() {
                  try {
                    TimeUtils.getInstance().currentTime();
                    final String filePath =
                        String.valueOf(Environment.getExternalStorageDirectory())
                            + File.separator
                            + Environment.DIRECTORY_DCIM
                            + File.separator
                            + "Camera"
                            + File.separator;
                    if (!TextUtils.isEmpty(filePath)) {
                      final String imagePath =
                          hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                              + "/"
                              + TimeUtils.getInstance().formatTimestamp(System.currentTimeMillis() / 1000L)
                              + ".jpeg";
                      // The toast is posted to the UI thread because this code runs on the worker
                      // thread.
                      if (!Environment.getExternalStorageState()
                          .equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        hostActivity.runOnUiThread(() -> showToast(R.string.sd_card_is_abnormal));
                        return;
                      }
                      File file = new File(imagePath);
                      // A file with the same second-based name is replaced rather than kept
                      // alongside.
                      if (file.exists()) {
                        file.delete();
                      }
                      FileOutputStream fos = null;
                      try {
                        fos = new FileOutputStream(file);
                      } catch (FileNotFoundException e) {
                        e.printStackTrace();
                      }
                      // Writing the bitmap to the output stream
                      mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                      try {
                        fos.flush();
                        fos.close();

                      } catch (IOException e) {
                        e.printStackTrace();
                      }

                      // insertImage adds a separate gallery entry built from the bitmap, titled
                      // with the file path, while the scan broadcast registers the written file
                      // itself.
                      MediaStore.Images.Media.insertImage(
                          hostActivity.getContentResolver(), mBitmap, file.toString(), null);
                      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                      Uri uri = Uri.fromFile(file);
                      intent.setData(uri);
                      hostActivity.sendBroadcast(intent);
                      // A Toast needs a Looper on the thread that shows it, so it is posted to the
                      // UI thread.
                      hostActivity.runOnUiThread(
                          () ->
                              Toast.makeText(
                                      hostActivity, R.string.already_save_in_gallery, Toast.LENGTH_SHORT)
                                  .show());
                    }
                  } catch (Exception e) {
                    // Any failure on the worker thread is only logged, and the user gets no
                    // message.
                    e.printStackTrace();
                  }
                }
              })
          .start();
    }
  }

  /**
   * Fills the card texts from the fields set by setShareContent and makes the close icon and the
   * outer area dismiss the dialog.
   */
  private void bindContentViews(View dialogView) {
    TextView tvTodayData = dialogView.findViewById(R.id.tv_today_data);
    TextView tvUserTitle = dialogView.findViewById(R.id.tv_user_name_title);

    TextView tvContent1 = dialogView.findViewById(R.id.tv_content1);
    TextView tvContent2 = dialogView.findViewById(R.id.tv_content2);
    TextView tvContent3 = dialogView.findViewById(R.id.tv_content3);

    ImageView iv_close = dialogView.findViewById(R.id.iv_close);
    RelativeLayout rl_out = dialogView.findViewById(R.id.rl_out);

    tvTodayData.setText(TimeUtils.getInstance().formatDate(TimeUtils.getInstance().currentTime()));
    tvUserTitle.setText(UserSession.getInstance().getNickname() + ", 请查收今日份努力！");
    // The posted runnable runs after layout, so getLineCount reflects the real wrapping. If the
    // nickname greeting wraps past one line, it is replaced by the greeting without the nickname.
    tvUserTitle.post(
        new Runnable() {
          @Override
          public void run() {
            if (tvUserTitle.getLineCount() > 1) {
              String subString = "请查收今日份努力！";
              tvUserTitle.setText(subString);
            }
          }
        });

    // Html.fromHtml renders the underline tags; the values are inserted unescaped, so any HTML
    // characters in them are read as markup.
    tvContent1.setText(Html.fromHtml("我今天完成的任务是：<u>" + taskTitle + "</u>"));
    tvContent2.setText(Html.fromHtml("完成了<u>" + questionCount + "</u>道题的练习"));
    tvContent3.setText(Html.fromHtml("已经在<u>《" + courseName + "》</u>中学习<u>" + studyDays + "</u>天啦"));

    iv_close.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Allowing state loss keeps the dismissal from throwing when it happens after the
            // activity has saved its state.
            dismissAllowingStateLoss();
          }
        });

    rl_out.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissAllowingStateLoss();
          }
        });
  }

  /**
   * The protected providers below supply app ids, texts, icon and link, and subclasses can
   * override them.
   */
  protected String getShareAppKey() {
    return ThemeViewHelper.getInstance().getQqAppId();
  }

  protected String getDefaultTitle() {
    return getString(R.string.app_name_more);
  }

  /**
   * The flag chooses between the two description strings; this class only passes false.
   */
  protected String getDefaultDescription(boolean isPay) {
    if (isPay) {
      return getString(R.string.recommend_title);
    }
    return getString(R.string.share_notice_desc);
  }

  /**
   * Must be called before a Weibo share, or shareToWeibo sends nothing.
   */
  public void initWeiboApi() {
    weiboApi = AppConfig.getInstance().getWbApi();
  }

  protected int getDefaultIconRes() {
    return R.drawable.logo_square;
  }

  protected String getDefaultShareUrl() {
    return "http://a.app.qq.com/o/simple.jsp?pkgname=com.alsavik.questionbank";
  }

  protected String getDefaultAppName() {
    return getString(R.string.app_name_more);
  }

  protected String getWeChatAppId() {
    return ThemeViewHelper.getInstance().getWechatAppId();
  }

  protected String getWeChatAppSecret() {
    return ThemeViewHelper.getInstance().getSecondaryAppId();
  }

  /**
   * Captures the container found by contentViewId, which must be a ViewGroup, and returns a copy
   * made by copyBitmap.
   */
  public Bitmap captureShareCard() {
    View view = rootView.findViewById(contentViewId);
    ViewGroup capturedView = (ViewGroup) view;
    return copyBitmap(captureView(capturedView, false));
  }

  /**
   * The scroll path delegates to ScreenshotUtils. Otherwise the view is drawn at its current size
   * into one bitmap, copied onto a second, and the first is recycled. A view not yet laid out has
   * zero size, so createBitmap throws, the exception is swallowed and null is returned.
   */
  public Bitmap captureView(ViewGroup view, boolean isScrollView) {
    try {
      if (isScrollView) {
        return ScreenshotUtils.captureScrollView((NestedScrollView) view);
      } else {
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Matrix matrix = new Matrix();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(matrix);
        view.draw(canvas);
        c.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return bmp;
      }
    } catch (Exception ignored) {

    }
    return null;
  }

  /**
   * Navigates through ARouter to the image route with the forward tag and image URL as string
   * extras.
   */
  public void openImagePreview(String forwardTag, String imageUrl) {
    ARouter.getInstance()
        .build("/question/image")
        .withString("INTENT_FORWARD_TAG", forwardTag)
        .withString("INTENT_IMAGE_URL", imageUrl)
        .navigation();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast requires the host to be a YQBaseActivity, otherwise attaching throws
    // ClassCastException.
    hostActivity = (YQBaseActivity) activity;
  }

  @Override
  public void onClick(View v) {
    // A throttled click only shows a toast; nothing is shared or reported.
    if (ClickThrottle.isFastClick()) {
      if (getActivity() != null) {
        ((YQBaseActivity) getActivity()).showToastMessage(R.string.fast_text);
      }
      return;
    }
    String shareType = null;

    switch (v.getId()) {
      case R.id.tv_sina:
        // shareType is set here whether or not the helper runs the share.
        PermissionDialogHelper.helper.checkAndRun(5, hostActivity, () -> shareToSina());

        // 微博
        shareType = "weibo";
        break;
      case R.id.tv_we_chat:
        PermissionDialogHelper.helper.checkAndRun(4, hostActivity, () -> shareWeChatSession());
        // 微信
        shareType = "weixin";
        break;
      case R.id.tv_we_chat_friends:
        PermissionDialogHelper.helper.checkAndRun(4, hostActivity, () -> shareWeChatTimeline());

        // 微信朋友圈
        shareType = "wx_timeline";
        break;
      case R.id.tv_save_local:
        // The listener is notified before the permission result arrives, and the early return
        // keeps saving out of the userShare report.
        requestStoragePermission();

        if (shareListener != null) {
          shareListener.onShared(true, platformSave, 5);
        }
        return;
      case R.id.view_empty:
        dismiss();
        return;
      // Any other id leaves shareType null, and userShare is still called with it.
      default:
        break;
    }
    // Both callbacks are empty, so the report's outcome does not affect the dialog.
    Injection.provideUserRepository()
        .userShare(
            shareType,
            new YQResponseCallback() {
              @Override
              public void onSuccess() {}

              @Override
              public void onFailure(ApiException exception) {}
            });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style is set in onCreate so it is in place before the dialog is built.
    setStyle(STYLE_NORMAL, R.style.AssessShareTranslucentDialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    // Any setup failure is only logged, and whatever rootView holds at that point is returned.
    try {
      rootView =
          LayoutInflater.from(getActivity())
              .inflate(R.layout.dialog_pay_mission_share_card, container, false);
      contentViewId = R.id.ll_content;
      readShareArguments(rootView);
      bindClickListeners(rootView);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return rootView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismissed();
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onResume() {
    // Stretches the window to full screen and clears the decor padding on every resume, before
    // super.onResume.
    if (getDialog() != null) {
      WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
      getDialog().getWindow().setAttributes(params);
    }
    super.onResume();
  }

  public void setShareListener(ShareListener shareListener) {
    this.shareListener = shareListener;
  }

  /**
   * Must be called before the view is created, because bindContentViews reads these values once in
   * onCreateView.
   */
  public void setShareContent(String taskTitle, String questionCount, String courseName, String studyDays) {

    this.taskTitle = taskTitle;
    this.questionCount = questionCount;
    this.courseName = courseName;
    this.studyDays = studyDays;
  }


  public interface DismissListener {
    void onDismissed();
  }
}
