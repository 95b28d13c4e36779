/*
 * Shows a lecture PDF from a local file, sets the title-bar action from the intent flags and the
 * course state, and shares the PDF as a temporary copy through the system chooser. onCreate reads
 * the extras, then init builds the viewer; if no path was passed, it looks the downloaded lecture
 * up in CourseDao. Clicking the send action either starts PdfShareTask or, for novice trial
 * courses, opens a buy dialog that leads through course and address queries to the confirm page.
 * When that page returns OK under request 17, the trial flag is cleared. tempFilePath is shared by
 * PdfShareTask, deleteTempFile and onDestroy.
 */
package com.zalravia.lessonlist.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.fragment.YQCommonBuyDialog;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.cache.CourseDao;
import com.zalravia.download2.LocalFileUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;
import com.zalravia.logicprocessor.model.user.YQMyAddress;

import java.io.File;

/**
 * Registered with ARouter under this path; callers pass the file path, the PdfInfo parcel, the
 * title and the flags as extras, which onCreate reads.
 */
@Route(path = "/pdf/scanner")
public class YQPDFScannerActivity extends YQBaseActivity implements View.OnClickListener {

  private TextView titleView;
  private TextView rightTextView;
  private PDFView pdfView;
  private String pdfPath;
  private YQPdfInfo pdfInfo;
  private String title;
  private int recordJumpPage = -1;
  // pdf下载判断试听转正式课用户
  private String startTime;
  /**
   * Path of the latest copy made for sharing; it is null until the first share, replaced by each
   * later share and removed by deleteTempFile.
   */
  private String tempFilePath;
  // 用户试听转正式课不显示pdf下载功能
  private boolean isFromUserTry = false;
  private boolean isFromMockExam = false;

  /** 删除分享用的临时文件 */
  private void deleteTempFile() {
    // A null or empty path means no share has run yet, so there is nothing to delete.
    if (!TextUtils.isEmpty(tempFilePath)) {
      File file = new File(tempFilePath);
      if (file.exists()) {
        file.delete();
      }
    }
  }

  /**
   * Both the temp file path and the temp folder are built from this lecture subdirectory, so one
   * share calls it more than once.
   */
  private String getLectureDir() {
    StorageUtils storageUtils = new StorageUtils();
    return storageUtils.getOrCreateSubdir("/lecture/");
  }

  /**
   * The course query must succeed first because its result is needed for the confirm parcel; only
   * then is the address list fetched, and either failure shows the API error and stops the flow.
   */
  private void goToConfirmOrder() {
    // 查询课程和收货地址后跳转到购买确认页
    Injection.provideCourseRepository()
        .getCourseQuery(
            pdfInfo.getCourseId(),
            false,
            new YQICourseCallback<YQMyCourseQuery>() {
              @Override
              public void onSuccess(YQMyCourseQuery playableCourseInfoEntity) {
                Injection.provideUserRepository()
                    .getUserAddressList(
                        new YQICourseCallback<YQMyAddress>() {
                          @Override
                          public void onSuccess(YQMyAddress yqMyAddress) {
                            // The first express entry becomes the default shipping address; with a
                            // null or empty list, no address extra is sent to the confirm page.
                            YQExpress yqExpress = null;
                            if (yqMyAddress.getExpress() != null
                                && yqMyAddress.getExpress().size() > 0) {
                              yqExpress = yqMyAddress.getExpress().get(0);
                            }

                            Postcard postcard;
                            postcard =
                                ARouter.getInstance().build("/base/confirm");
                            if (yqExpress != null) {
                              Bundle bundle = new Bundle();
                              bundle.putParcelable(
                                  "INTENT_USER_EXPRESS",
                                  yqExpress);
                              postcard.with(bundle);
                            }

                            postcard.withParcelable(
                                "INTENT_CONFIRM",
                                new YQCourseConfirmable(
                                    playableCourseInfoEntity,
                                    new YQSourceInfo(YQPDFScannerActivity.this)));
                            postcard.withString(
                                "INTENT_FORWARD_TAG",
                                YQPDFScannerActivity.class.getSimpleName());

                            // Request code 17 is matched in onActivityResult, which clears the
                            // trial state when the purchase comes back OK.
                            postcard.navigation(
                                YQPDFScannerActivity.this, 17);
                          }

                          @Override
                          public void onFailure(ApiException e) {
                            showApiError(YQPDFScannerActivity.this, e);
                          }
                        });
              }

              @Override
              public void onFailure(ApiException e) {
                showApiError(YQPDFScannerActivity.this, e);
              }
            });
  }

  private void init() {
    // Everything below reads ids and flags from pdfInfo, so without that extra the screen closes
    // at once.
    if (pdfInfo == null) {
      finish();
      return;
    }

    titleView = findViewById(R.id.text_title);
    rightTextView = findViewById(R.id.tv_right_text);
    findViewById(R.id.iv_pdf_back).setOnClickListener(this);

    ImageView shareIcon = findViewById(R.id.iv_pdf_share);
    shareIcon.setOnClickListener(this);

    titleView.setText(title);
    // Branch order sets priority: a title containing the wrong-question marker only shows the
    // share icon and leaves the right text as it is, followed by user-try, mock exam, novice
    // trial, not downloadable and the default send label. A novice trial lesson that can't be
    // downloaded still gets the grayed send label, because its branch comes first.
    if (!TextUtils.isEmpty(title) && title.contains("错题下载")) {
      shareIcon.setVisibility(View.VISIBLE);
    } else if (isFromUserTry) {
      rightTextView.setVisibility(View.GONE);
      setTitleVisibility(View.GONE);
    } else if (isFromMockExam) {
      rightTextView.setVisibility(View.VISIBLE);
      rightTextView.setText(R.string.send_pdf);
    } else if (pdfInfo.isCourseNoviceTrying()) {
      rightTextView.setVisibility(View.VISIBLE);
      rightTextView.setText(R.string.send_pdf);
      // The gray is resolved from a theme attribute so that it follows the day or night theme;
      // onActivityResult restores the normal colour the same way.
      TypedValue typedValue = new TypedValue();
      getTheme()
          .resolveAttribute(R.attr.color_999999_7c7c7c, typedValue, true); // 试看不可使用状态判断颜色
      rightTextView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
      setTitleColor2(typedValue.resourceId);
    } else if (!pdfInfo.isCanDownload()) {
      rightTextView.setVisibility(View.GONE);
      setTitleVisibility(View.GONE);
    } else {
      rightTextView.setVisibility(View.VISIBLE);
      rightTextView.setText(R.string.send_pdf);
    }

    pdfView = findViewById(R.id.pdfview);
    final TextView pagesNum = findViewById(R.id.pages_num);
    // A one-element array lets the anonymous listeners write and read the page count; it stays 1
    // until loadComplete reports the real count.
    final int[] maxPages = {1};

    // A path passed in the URL extra wins; otherwise the downloaded lecture is looked up by
    // course, lesson, id and type.
    if (TextUtils.isEmpty(pdfPath)) {
      pdfPath =
          CourseDao.getInstance()
              .getLectureDownloadPath(
                  pdfInfo.getCourseId(),
                  pdfInfo.getLessonId(),
                  pdfInfo.getId(),
                  pdfInfo.getType());
    }

    // If neither source gives a path, the viewer stays empty and no error is shown.
    if (!TextUtils.isEmpty(pdfPath)) {
      File pdfFile = new File(pdfPath);
      pdfView
          .fromFile(pdfFile)
          .defaultPage(0)
          .onLoad(
              new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int pages) {
                  maxPages[0] = pages;
                  pagesNum.setText(String.format("%s /%s", 1, pages));
                }
              })
          .onPageScroll(
              new OnPageScrollListener() {
                @Override
                public void onPageScrolled(int page, float positionOffset) {
                  // The page shown is the scroll fraction times the total, truncated: with 10
                  // pages and an offset of 0.35 it shows 3, and offsets below 0.1 give 0, which is
                  // shown as 1.
                  int currentPages = (int) (maxPages[0] * positionOffset);
                  if (currentPages == 0) {
                    currentPages = 1;
                  } else {
                    currentPages = (int) (positionOffset * maxPages[0]);
                  }
                  pagesNum.setText(String.format("%s /%s", currentPages, maxPages[0]));
                }
              })
          .onError(
              new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                  // A load error removes both the file and its download record, then closes the
                  // screen.
                  showToast(getString(R.string.pdf_error));
                  StorageUtils storageUtils = new StorageUtils();
                  storageUtils.deletePath(pdfPath);
                  CourseDao.getInstance().deleteLectureByFileName(pdfPath);
                  finish();
                }
              })
          .enableAnnotationRendering(true)
          .swipeHorizontal(false)
          .spacing(1)
          .load();
    }
  }

  /**
   * The dialog text and buttons are passed as string resource ids under the ARG_PARAM keys;
   * confirming starts goToConfirmOrder.
   */
  public void showNoviceBuyDialog() {
    // 新用户提示购买
    FragmentManager fragmentManager = getSupportFragmentManager();
    YQCommonBuyDialog DialogFragment = new YQCommonBuyDialog();
    Bundle bundle = new Bundle();
    bundle.putInt("ARG_PARAM1", R.string.tip_novice_trying_download);
    bundle.putInt("ARG_PARAM2", R.string.go_to_buy);
    bundle.putInt("ARG_PARAM3", R.string.cancel);
    DialogFragment.setArguments(bundle);
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.add(DialogFragment, "dialog");
    // commitAllowingStateLoss lets the dialog be added even after the activity state has been
    // saved, though the dialog may then be lost if that state is restored.
    fragmentTransaction.commitAllowingStateLoss();
    DialogFragment.setConfirmListener(
        () -> {
          goToConfirmOrder();
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only the purchase flow started with code 17 is handled here. Passing RESULT_OK on tells the
    // caller a purchase happened, and since the trial flag is now false, later send clicks go
    // straight to sharing.
    if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK);
      pdfInfo.setCourseNoviceTrying(false);
      rightTextView.setText(R.string.send_pdf);
      TypedValue typedValue = new TypedValue();
      getTheme()
          .resolveAttribute(
              R.attr.color_222222_e0e0e0, typedValue, true);
      rightTextView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Back works offline and is not throttled, because it returns before both checks.
    if (id == R.id.iv_pdf_back) {
      finish();
      return;
    }

    // The share actions need a network and are rate limited; each check returns before any action
    // runs.
    if (!NetworkUtils.isNetworkConnected()) {
      showNoNetworkToast();
      return;
    }

    // 点击频率判断
    if (ClickThrottle.isRapidClick()) {
      showTooFastToast(R.string.fast_text);
      return;
    }

    // The send label sends novice trial users to the buy dialog, while the share icon below has no
    // such check.
    if (id == R.id.side_text_title) {
      if (pdfInfo.isCourseNoviceTrying()) {
        showNoviceBuyDialog();
        return;
      }
      new PdfShareTask().execute();
    }

    if (id == R.id.iv_pdf_share) {
      new PdfShareTask().execute();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackPageEvent("page_id", 3100);
    setContentView(R.layout.activity_pdfscanner);

    initToolbarTitle();
    initActionBar();
    showTitleDivider();
    setTitleVisibility(View.VISIBLE);
    setTitleText(R.string.send_pdf);

    // These extras must be read before init, which depends on pdfInfo, pdfPath, title and the
    // flags.
    pdfPath = getIntent().getStringExtra("URL");
    pdfInfo = getIntent().getParcelableExtra("INTENT_PDF_INFO");
    title = getIntent().getStringExtra("TITLE_NAME");
    recordJumpPage = getIntent().getIntExtra("record_jump_page", -1);
    startTime = getIntent().getStringExtra("START_TIME");
    isFromUserTry = getIntent().getBooleanExtra("KEY_IS_FROM_USER_TRY", false);
    isFromMockExam = getIntent().getBooleanExtra("KEY_IS_FROM_MOCK_EXAM", false);

    setTextTitleText(title);

    init();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // This removes the copy left by the last share.
    deleteTempFile();
    if (pdfView != null) {
      pdfView.destroyDrawingCache();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // isNightMode is inherited; the overlay stays visible only in night mode.
    if (!isNightMode) {
      findViewById(R.id.forward_background).setVisibility(View.GONE);
    }
  }

  /**
   * Copies the file off the main thread and opens the share chooser on success; the lint
   * suppression covers this inner class holding a reference to the activity.
   */
  @SuppressLint("StaticFieldLeak")
  class PdfShareTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected final Boolean doInBackground(Void... params) {
      try {
        // The copy from the previous share is no longer in use.
        deleteTempFile();
        // Without a start time the copy is named after the lecture. With one, the name is cut
        // before the first '(' and prefixed, so the name "Unit 1(2)" with start time T gives
        // "T_Unit 1.pdf". A name without '(' makes substring throw, which the catch turns into
        // FALSE, so nothing is shared.
        if (TextUtils.isEmpty(startTime)) { // 普通用户
          tempFilePath =
              getLectureDir()
                  + File.separator
                  + "lecturetemp"
                  + File.separator
                  + pdfInfo.getName()
                  + ".pdf";
        } else { // 试听转正式课用户
          String name = pdfInfo.getName().substring(0, pdfInfo.getName().indexOf("("));
          tempFilePath =
              getLectureDir()
                  + File.separator
                  + "lecturetemp"
                  + File.separator
                  + startTime
                  + "_"
                  + name
                  + ".pdf";
        }
        // The temp folder is created before copying, since the copy is written into it.
        File lectureTempFile =
            new File(getLectureDir() + File.separator + "lecturetemp" + File.separator);
        if (!lectureTempFile.exists()) {
          lectureTempFile.mkdirs();
        }

        // Any exception from building the path or copying ends in FALSE.
        LocalFileUtils.copyFile(pdfPath, tempFilePath);
      } catch (Exception e) {
        e.printStackTrace();
        return Boolean.FALSE;
      }
      return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      super.onPostExecute(aBoolean);

      // On FALSE the user sees nothing.
      if (aBoolean) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for the app; the URI lets the receiving app read the temp copy.
        Uri uri =
            FileProvider.getUriForFile(
                YQPDFScannerActivity.this,
                YQPDFScannerActivity.this.getApplicationContext().getPackageName() + ".provider",
                new File(tempFilePath));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("application/pdf");

        try {
          // The copy stays until the next share or onDestroy, so the receiving app can read it.
          YQPDFScannerActivity.this.startActivityForResult(
              Intent.createChooser(share, "分享到"), 101);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
