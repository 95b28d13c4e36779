/*
 * Shows the details of one VIP e-book and opens it for reading or sends the user to the VIP detail
 * page. onCreate reads intent extras, resolves the exam test type and binds views, then initData
 * fetches the book detail asynchronously. bindBook stores the book, computes bookStatus and
 * needsPurchase, and lays out the cover, progress and button text. continueRead reads that same
 * state: it routes non-PDF files to the web reader, downloads PDFs before opening the e-book
 * reader, and sends every other case to VIP detail. Results come back through onActivityResult: 98
 * carries reading progress and 99 reloads the detail.
 */
package com.zalravia.privilege.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.video.download.DownloadInfo;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.download2.BookDownloader;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipBookDetailModel;
import com.zalravia.logicprocessor.model.privilege.YQVipEBook;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @description VIP电子书详情页
 */
@Route(path = "/privilege/e_book_details")
public class YQVipEBookDetailsActivity extends YQBaseActivity {

    private ImageView coverView;
    private TextView nameView;
    private TextView progressView;
    /**
     * Shows the same value as progressView; the no-VIP branch of bindBook hides both.
     */
    private SeekBar seekBar;
    private TextView descView;
    private LinearLayout continueLayout;
    private TextView continueReadView;
    /**
     * Made visible only by showContinueRead; the expired and no-VIP branches of bindBook hide it.
     */
    private View dividerView;
    //进入的物料页id
    private int materialBookId;
    /**
     * Set by computeBookStatus. 1 means a matching VIP is still valid, 2 means matches exist but
     * all have ended, and 0 means no match or an empty list. When isTestEnv is false it holds
     * vipStatusModel.getVipStatus() instead.
     */
    private int bookStatus;
    /**
     * Holds the raw intent extra only briefly; onCreate replaces it with the resolved value. It is
     * then used for name lookups, tracking and the VIP detail route.
     */
    private String examTestType;
    /**
     * Passed on unchanged to both reader routes.
     */
    private int examTestTypePosition;
    /**
     * 0 means no id was passed, and both name and type lookups by id are then skipped.
     */
    private int vipId;
    private YQVIPStatusModel vipStatusModel;
    private YQVipEBook book;
    private boolean isSourceFour;
    /**
     * When true the book is shown and opened as if bookStatus were 1, whatever the VIP status.
     */
    private boolean needsPurchase;
    /**
     * Defaults to 3 when the extra is missing; only the value 4 changes behaviour, through
     * isSourceFour.
     */
    private int source;
    /**
     * Holds a page for non-PDF files and the current progress for PDFs, or the reader's
     * USE_PROGRESS after it returns.
     */
    private int progress;
    /**
     * Dialog for the PDF download, separate from the showLoading spinner used for the detail
     * request.
     */
    private ProgressDialog progressDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking stays off until initData has added vip_status, and is switched back on there
        // just before trackPageStart.
        setSkipTracking(true);
        trackPageEvent("page_id", 6500);
        setContentView(R.layout.activity_vip_e_book_details);
        //考期测试单独传position
        examTestTypePosition = getIntent().getIntExtra("INTENT_EXAM_TEST_TYPE_POSITION", 0);
        source = getIntent().getIntExtra("INTENT_SOURCE", 3);
        vipId = getIntent().getIntExtra("INTENT_VIP_ID",0);
        // Must run after vipId is read, since its fallback looks the VIP up by id.
        examTestType = resolveExamTestType();
        // bindViews must come before initData because the detail callback writes into these views.
        setupViews();
        bindViews();
        initData();
    }

    /**
     * Returns the first exam test type of the VIP matched by the intent's exam test type, else of
     * the VIP matched by vipId, else an empty string. When isTestEnv is false it returns an empty
     * string without any lookup.
     */
    private String resolveExamTestType() {
        examTestType = getIntent().getStringExtra("INTENT_EXAM_TEST_TYPE");
        YQVipListModel model = YQUserPrivilege.getInstance().getVipListModel();
        if (!isTestEnv){
            return "";
        }
        // The lookup runs before the emptiness check; that check only decides whether its result
        // is used.
        VipDetailBean vipByExamTestType = model.getVip(examTestType);
        if (!TextUtils.isEmpty(examTestType) && (vipByExamTestType != null) && vipByExamTestType.getExamTestType() != null) {
            return vipByExamTestType.getExamTestType()[0];
        }
        VipDetailBean vipById = model.getVipByVipId(vipId);
        if (vipId!=0 && vipById!=null && vipById.getExamTestType()!=null){
            return vipById.getExamTestType()[0];
        }
        return "";
    }

    private void setupViews() {
        toolbarInit();
        initActionBar();
        setTextTitleText("");
    }

    private void bindViews() {

        // Reported by reportLibraryRecords and broadcast after each successful PDF download.
        materialBookId = getIntent().getIntExtra("INTENT_MATERIAL_BOOK_ID", 0);
        getIntent().getIntExtra("INTENT_MATERIAL_BOOK_POSITON", 0);

        coverView = (ImageView) findViewById(R.id.iv_cover);
        nameView = (TextView) findViewById(R.id.tv_name);
        progressView = (TextView) findViewById(R.id.tv_progress);
        seekBar = findViewById(com.alsavik.questionbank.R.id.seek_bar);
        descView = (TextView) findViewById(R.id.tv_content_desc);
        continueLayout = (LinearLayout) findViewById(R.id.ll_continue_read);
        continueReadView = (TextView) findViewById(R.id.tv_continue_read);
        dividerView = findViewById(R.id.divide_blank);

        isSourceFour = source == 4;
    }

    private void initData() {
        //加载弹窗
        showLoading();
        // Snapshot read by computeBookStatus; onActivityResult refreshes it for request 99.
        vipStatusModel = YQUserPrivilege.getInstance().getModel();
        // Asynchronous; both callback branches hide the loading shown above.
        loadVipBookDetail();
        setSkipTracking(false);
        trackPageEvent("vip_status",YQUserPrivilege.getInstance().getModel().getVipStatus(examTestType));
        trackPageStart();
    }

    private void loadVipBookDetail() {
        int bookId = getIntent().getIntExtra("INTENT_TEXT_BOOK_ID",0);
        Injection.providePrivilegeRepository().getVipBookDetail(bookId, new YQICourseCallback<YQVipBookDetailModel>() {
            @Override
            public void onSuccess(YQVipBookDetailModel model) {
                //关闭弹窗
                hideLoading();

                // A null model or book leaves the views as laid out and bookStatus at 0.
                if (model != null && model.getBook() != null) {
                    bindBook(model.getBook());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                hideLoading();
                showMessage(e.getMessage());
            }
        });
    }

    private void bindBook(final YQVipEBook book){

        // Kept for continueRead, onActivityResult and the download listener.
        this.book = book;

        // The cover is center-cropped and then rounded with a 6 dp radius; the RESOURCE strategy
        // caches the transformed image.
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.bg_ebook_default_image)
                .transforms(new RoundTransform(this, 6))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (!TextUtils.isEmpty(book.getCoverUrl())) {
            Glide.with(this).load(book.getCoverUrl()).apply(options).into(coverView);
        } else {
            // Without a cover URL a fixed drawable is loaded, and none of the options above apply.
            Glide.with(this).load(R.drawable.bg_submit_job_pdf).into(coverView);
        }
        nameView.setText(book.getName());
        descView.setText(book.getDesc());

        //来源为4且不是VIP资料时可直接阅读
        needsPurchase = isSourceFour && book.getIsVip()!=1;

        //计算是否有权限
        bookStatus = computeBookStatus(book);

        String vipName2 = getVipName2(book);
        //支持读取的逻辑
        if (bookStatus==1){
            showContinueRead(this.book);
        }else if (bookStatus ==2){
            //已过期
            if (needsPurchase){
                showContinueRead(this.book);
            }else {
                // Expired: the saved progress is still shown, but the button leads to VIP detail
                // because continueRead only opens the reader for status 1 or needsPurchase.
                continueLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                // File type is decided by ".pdf" appearing anywhere in the URL; PDFs keep a
                // current-progress value and other files keep a page.
                if (!book.getFileUrl().contains(".pdf")){
                    progress = book.getProgress().getPage();
                }else {
                    progress = book.getProgress().getCurrentProgress();
                }
                showProgress(progress);
                seekBar.setProgress(progress);
                continueReadView.setText( String.format("%s已过期，点击去续费", vipName2));
            }
        }else {
            //没有对应vip
            if (needsPurchase){
                showContinueRead(this.book);
            }else {
                // No matching VIP: progress and seek bar are hidden, so only the membership prompt
                // remains.
                continueLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                continueReadView.setText( String.format("%s专享资料，点击了解会员", vipName2));
            }
        }

    }

    /**
     * 通过电子书属于的vip与用户的vip比较 得出 电子书是否在用户VIP拥有的权限里
     */
    private int computeBookStatus(YQVipEBook book) {
        // Outside the test environment the user's overall VIP status is returned without looking
        // at the book's VIPs.
        if (!isTestEnv){
            return vipStatusModel.getVipStatus();
        }
        List<YQVIPStatusModel.VIPBean> vipList = vipStatusModel.getVipList();
        List<YQVIPStatusModel.VIPBean> bookVipList = book.getVipList();
        // An empty list on either side means nothing can match, so the status is 0.
        if (vipList.isEmpty()){
            return 0;
        }
        if (bookVipList.isEmpty()){
            return 0;
        }
        int bookStatus = 0;
        // Validity is checked against server time in seconds, so an endTime equal to it counts as
        // expired.
        long serverTimeSeconds = com.zalravia.base.utils.TimeUtils.getInstance().getServerTimeSeconds();
        // Every pair is compared, and a valid match wins over expired ones in any order. Example:
        // user VIPs 1 (ended) and 2 (valid), book VIPs 1 and 2. The first match sets 2 and the
        // second sets 1. In reverse order, the status becomes 1 and the later expired match cannot
        // lower it.
        for (YQVIPStatusModel.VIPBean vipBean : vipList) {
            for (YQVIPStatusModel.VIPBean bookVipBean : bookVipList) {
                if (vipBean.getVid() == bookVipBean.getVid()){
                    if (vipBean.getEndTime()>serverTimeSeconds){
                        bookStatus = 1;
                        //当有多个且有过期
                    }else {
                        if (bookStatus!=1){
                            bookStatus = 2;
                        }
                    }
                }
            }
        }
        return bookStatus;
    }

    /**
     * 通过电子书属于的vip与用户的vip比较 得出 电子书是属于用户的vip
     */
    private String getVipName2(YQVipEBook book) {
        // Uses the same lookup order as resolveExamTestType, taking names instead of types.
        YQVipListModel vipListModel = YQUserPrivilege.getInstance().getVipListModel();
        if (!isTestEnv){
            // Outside the test environment the first VIP name in the list is used, whatever the
            // book.
            return vipListModel.getFirstIndexVipName();
        }
        VipDetailBean vipByExamTestType = vipListModel.getVip(examTestType);
        if (!TextUtils.isEmpty(examTestType) && (vipByExamTestType != null)){
            return vipByExamTestType.getName();
        }

        VipDetailBean vipById = vipListModel.getVipByVipId(vipId);
        if (vipId!=0 && vipById!=null) {
            return vipById.getName();
        }
        // Last fallback: the book's first VIP entry, or an empty name when the book has none.
        if (book.getVipList().isEmpty()) {
            return "";
        }
        return  book.getVipList().get(0).getVipName();
    }

    public void onClick(View view) {

        // Only the continue-read view has a case; other ids do nothing.
        switch (view.getId()) {

            case R.id.tv_continue_read:
                continueRead();
                break;

            default:
                break;
        }
    }

    private void continueRead() {
        // A rapid repeat tap only shows a toast, so one burst of taps cannot start two downloads
        // or open two readers.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        //1权限支持阅读 或者 可直接阅读的资料
        if (bookStatus == 1 || needsPurchase){
            if (TextUtils.isEmpty(book.getFileUrl())) {
                showToast(R.string.data_exception_retry);
                return;
            }
            if (book.getFileUrl().contains(".pdf")) {
                startPdfDownload();
            } else {
                // Non-PDF files open in the web reader at the saved page, and request code 98
                // brings progress back to onActivityResult.
                ARouter.getInstance().build("/privilege/web_view_e_book_reader")
                        .withInt("INTENT_TEXT_BOOK_ID", book.getId())
                        .withInt("INTENT_TO_CURRENT_PAGE" ,book.getProgress().getPage())
                        .withInt("INTENT_EXAM_TEST_TYPE_POSITION",examTestTypePosition)
                        .withString("FILE_PATH",book.getFileUrl())
                        .withString("TITLE_NAME",book.getName())
                        .navigation(this, 98);
            }
        }else {
            // Statuses 0 and 2 without needsPurchase end here; the return under code 99 reloads
            // the detail.
            navigateToVipDetail();
        }
    }

    /**
     * Divides to two decimals with half-up rounding, then scales by 100. Example: 1 of 3 gives
     * 0.33, then 33, and 2 of 3 gives 67. A total of 0 makes divide throw ArithmeticException.
     */
    public int calculatePercent(int total, int value) {
        BigDecimal bigTotal = new BigDecimal(Integer.toString(total));
        BigDecimal bigValue = new BigDecimal(Integer.toString(value));

        BigDecimal result = bigValue.divide(bigTotal, 2, BigDecimal.ROUND_HALF_UP);

        return result.multiply(new BigDecimal(100)).intValue();
    }

    private void showProgress(int page) {
        // The colour span starts at character 3 and runs to the end, so the first three characters
        // keep the default colour. A formatted string shorter than three characters would make
        // setSpan throw.
        String content = getString(R.string.e_book_progress_number, page);
        SpannableString spannableString = new SpannableString(content);
        TypedValue typedValue = new TypedValue();
        // The colour comes from a theme attribute, so it follows the active theme; resourceId must
        // name a colour resource.
        getTheme().resolveAttribute(R.attr.color_ff8f64_cb6843,typedValue, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId));
        spannableString.setSpan(foregroundColorSpan, 3, content.length(), 0);
        progressView.setText(spannableString);
    }

    /**
     * Shows the full reading block and picks progress the same way as the expired branch of
     * bindBook. The button reads continue when progress is above 0 and start otherwise.
     */
    public void showContinueRead(YQVipEBook book) {

        continueLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);

        if (!book.getFileUrl().contains(".pdf")){
            progress = book.getProgress().getPage();
        }else {
            progress = book.getProgress().getCurrentProgress();
        }
        continueReadView.setText(progress > 0 ? R.string.continue_read :
                R.string.start_read );
        showProgress(progress);
        seekBar.setProgress(progress);
    }

    public void reportLibraryRecords(){
        // Both results are ignored, so a failed report does not hold up opening the reader.
        YQUserRepository.getInstance().libraryRecords(materialBookId,new YQICourseCallback<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 comes back from VIP detail. The model is read again and the book reloaded, so a newly
        // bought VIP can change the status.
        if (requestCode == 99){
            vipStatusModel = YQUserPrivilege.getInstance().getModel();
            loadVipBookDetail();
        }else if (requestCode == 98){
            // Nothing to update if the detail never loaded.
            if(book == null) {
                return;
            }
            if (data != null) {
                progress = data.getIntExtra("USE_PROGRESS", 0);
                showProgress(progress);
                seekBar.setProgress(progress);

                // Writes the reader's position into the stored book, so the next open starts where
                // the reader stopped.
                book.getProgress().setChapterIndex(data.getIntExtra("EBOOK_CHAPTER_INDEX", 0));
                book.getProgress().setWordIndex(data.getIntExtra("EBOOK_CHAPTER_WORD_INDEX", 0));
                book.getProgress().setPage(data.getIntExtra("INTENT_TO_CURRENT_PAGE", 0));
                book.getProgress().setDataIndex(data.getIntExtra("EBOOK_CHAPTER_INDEX", 0));
                continueReadView.setText(progress > 0 ? R.string.continue_read : R.string.start_read);
                // Marks this screen's own result OK whenever progress data came back.
                setResult(RESULT_OK);
            }
        }
    }

    private void navigateToVipDetail(){
        // CLEAR_TOP with request code 99, whose result reloads the detail.
        ARouter.getInstance().build("/privilege/vip_detail")
                .withString("INTENT_EXAM_TEST_TYPE", examTestType)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this, 99);
    }

    /**
     * Center-crops to the target size, then paints the bitmap through a shader into a rounded
     * rectangle. The radius is dp times the system density; for example, 6 dp at density 3 gives
     * 18 px.
     */
    static class RoundTransform extends BitmapTransformation {
        private float radius = 0f;
        public RoundTransform(Context context){
            this(context, 4);
        }

        public RoundTransform(Context context, int dp) {
            radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            // ARGB_8888 gives an alpha channel, so the corners outside the rounded rectangle can
            // stay transparent.
            Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The rectangle matches the bitmap size, so the CLAMP tile mode never draws beyond the
            // source pixels.
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        protected Bitmap transform(@NotNull BitmapPool pool, @NotNull Bitmap toTransform, int outWidth, int outHeight) {
            return roundBitmap(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
        }

        @Override
        public void updateDiskCacheKey(@NotNull MessageDigest messageDigest) {
        }

        public String buildCacheKey() {
            // Class name plus rounded radius, so transforms with different radii give different
            // keys.
            return getClass().getName() + Math.round(radius);
        }
    }

    /**
     * Shows the blocking dialog and starts the download; from then on, all progress and the result
     * reach downloadListener.
     */
    private void startPdfDownload(){
        if (TextUtils.isEmpty(book.getFileUrl())) {
            showToast(R.string.data_exception_retry);
            return;
        }
        showProgressDialog();
        BookDownloader downloader = new BookDownloader(book.getFileUrl());
        downloader.setListener(downloadListener);
        downloader.start();
    }

    private void dismissProgressDialog() {
        // Skipped while finishing; an exception from dismiss is printed rather than rethrown.
        if (!isFinishing() && (progressDialog2 != null) && progressDialog2.isShowing()) {
            try {
                progressDialog2.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final BookDownloader.DownloadListener downloadListener = new BookDownloader.DownloadListener() {
        @Override
        public void onProgress(int completed, int progress, DownloadInfo downloadInfo) {
            // A negative value only changes the message; the dialog stays up until onError or
            // onSuccess dismisses it.
            if (progress < 0) {
                updateLoadingMessage("加载失败");
            } else {
                updateLoadingMessage("学习资料加载中 " + progress + "%");
            }
        }

        @Override
        public void onError(int id, String url, Throwable e) {
            dismissProgressDialog();
            showMessage(e.getMessage());
        }

        @Override
        public void onSuccess(int id, DownloadInfo downloadInfo) {
            dismissProgressDialog();
            // Checked after dismissing, so a finishing activity opens no reader.
            if (isFinishing()) {
                return;
            }
            // Both the record and the broadcast run on every successful download, before the
            // reader opens.
            reportLibraryRecords();
            ListenerManagerEase.getInstance().sendBroadCast("marialId",materialBookId);

            Postcard postcard = ARouter.getInstance().build("/privilege/e_book_reader");
            // The reader gets the downloaded file's path from getLessonName, not the remote URL.
            postcard.withInt("INTENT_TEXT_BOOK_ID", book.getId())
                    .withString("FILE_PATH", downloadInfo.getLessonName())
                    .withString("TITLE_NAME", book.getName());
            // EPUB files resume by chapter and word index, and other files by page.
            if (book.isEpubFile()){
                postcard.withInt("EBOOK_CHAPTER_INDEX", book.getProgress().getChapterIndex())
                        .withInt("EBOOK_CHAPTER_WORD_INDEX", book.getProgress().getWordIndex())
                        .withInt("EBOOK_CHAPTER_INDEX", book.getProgress().getDataIndex());
            }else {
                postcard.withInt("INTENT_TO_CURRENT_PAGE" ,book.getProgress().getPage());
            }

            // Uses 98, the same code as the web reader, so both readers return progress through
            // the same branch of onActivityResult.
            postcard.withInt("INTENT_EXAM_TEST_TYPE_POSITION",examTestTypePosition) .navigation(YQVipEBookDetailsActivity.this, 98);

        }
    };

    private void updateLoadingMessage(String message) {
        if (progressDialog2 != null) {
            progressDialog2.setMessage(message);
        }
    }

    private void showProgressDialog() {
        // A new non-cancellable dialog is built only when none is showing, so repeated calls while
        // one is up reuse it.
        if (progressDialog2 == null || !progressDialog2.isShowing()) {
            progressDialog2 = new ProgressDialog(this);
            progressDialog2.setIndeterminate(true);
            progressDialog2.setCancelable(false);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setOnDismissListener(dismissListener2);
            progressDialog2.show();
        }
    }

    private final DialogInterface.OnDismissListener dismissListener2 = dialog -> {
        onDialogDismissed(dialog);
    };

    private void onDialogDismissed(DialogInterface dialog) {
        onDialogDismissed();
    }
}
