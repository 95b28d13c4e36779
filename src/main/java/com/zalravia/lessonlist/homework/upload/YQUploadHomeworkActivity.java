/*
 * Lets the user pick a document and submit it as a homework answer. A title drop-down switches
 * between two file-list fragments, each created on first use. onFileSelected records the picked
 * file. On submit the code checks the extension, uploads the file as Base64, submits the returned
 * upload data against the homework id, then reloads the homework and opens its details screen. The
 * reload and navigation use the homework fields that readIntent takes from the intent in onCreate,
 * so those must be read before any submit.
 */
package com.zalravia.lessonlist.homework.upload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.utils.FileSizeUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQFileInfo;
import com.zalravia.logicprocessor.model.common.YQHomeworkUpload;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.io.File;

@Route(path = "/homework/upload_homework")
public class YQUploadHomeworkActivity extends YQBaseActivity implements View.OnClickListener {
    private YQFileListFragment homeworkFileFragment;
    private YQAllFileListFragment allFileFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TextView submitView;
    private TextView titleView;
    private TextView fileNameView;
    private FileTypePopup fileTypePopup;
    /**
     * Tracks which list is shown: 0 for the homework files, 1 for all files. Each new popup
     * receives it so its radio state matches.
     */
    private int fileType = 0;
    /**
     * Stays null until a file of at most two megabytes is picked; submit does nothing while it is
     * null.
     */
    private YQFileInfo selectedFile = null;
    /**
     * Formatted size of the last picked file, sent with the submission as it stands.
     */
    private String fileSizeText;
    private boolean isStorageHomework = false;
    private int homeworkId;
    private YQHomework homework;
    private String homeworkEndTime;
    private int homeworkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_homework);

        readIntent();

        initView();

    }


    private void hideFragments(FragmentTransaction transaction) {
        if (homeworkFileFragment != null) {
            transaction.hide(homeworkFileFragment);
        }
        if (allFileFragment != null) {
            transaction.hide(allFileFragment);
        }
    }

    /**
     * Missing extras fall back to 0, false or null. A missing HOMEWORK_DETAIL leaves homework
     * null, and the reload after submitting dereferences it.
     */
    private void readIntent() {
        homeworkId = getIntent().getIntExtra("homework_id", 0);
        isStorageHomework = getIntent().getBooleanExtra("is_storage_homework", false);
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        homeworkEndTime = getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME");
        homeworkType = getIntent().getIntExtra("COURSE_HOME_WORK_TYPE",0);
    }

    private void initView() {
        initToolbarTitle();
        TypedValue bgValue = new TypedValue();
        // Resolves a theme attribute to a resource id so the toolbar colour follows the active
        // theme.
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, bgValue, true);
        setToolbarBackground(bgValue.resourceId);
        initActionBar();

        titleView = findViewById(R.id.text_title);
        submitView = findViewById(R.id.tv_submit);
        fileNameView = findViewById(R.id.tv_name);

        titleView.setText(getResources().getString(R.string.work_file));
        titleView.setSelected(false);

        // Starts the label at a zero size so it reads as if no file is chosen.
        fileSizeText = FileSizeUtils.formatKilobytes(0L);
        Spanned fileName =
                UrlBuilder.fromHtmlCompat(getResources().getString(R.string.file_select_name, fileSizeText));
        fileNameView.setText(fileName);

        if (isTestEnv) {
            submitView.setBackgroundResource(
                    ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.note_book_edit_side).resourceId
            );
        } else {
            submitView.setBackgroundResource(
                    ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.note_book_edit_side_gk).resourceId
            );
        }
        submitView.setSelected(true);

        titleView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        showFragment(0);
    }

    /**
     * Hides whichever fragments exist, then adds the requested one on first use or shows the
     * existing one, so each list keeps its state across switches. Example: 0, then 1, then 0 adds
     * the homework list, then adds the all-files list while hiding the first, then shows the first
     * again. Any type other than 0 or 1 leaves both hidden.
     */
    private void showFragment(int type) {
        if (type == 0) {
            titleView.setText(getResources().getString(R.string.work_file));
        } else {
            titleView.setText(getResources().getString(R.string.all_file));
        }

        // A new transaction is begun on each call because a committed transaction cannot be
        // reused.
        fragmentTransaction = fragmentManager.beginTransaction();

        hideFragments(fragmentTransaction);

        if (type == 0) {
            if (homeworkFileFragment == null) {
                homeworkFileFragment = YQFileListFragment.newInstance("doc");
                fragmentTransaction.add(R.id.fl, homeworkFileFragment);
            } else {
                fragmentTransaction.show(homeworkFileFragment);
            }
        } else if (type == 1) {
            if (allFileFragment == null) {
                allFileFragment = YQAllFileListFragment.newInstance();
                fragmentTransaction.add(R.id.fl, allFileFragment);
            } else {
                fragmentTransaction.show(allFileFragment);
            }
        }

        fragmentTransaction.commit();
    }

    /**
     * The confirm button's listener is empty, so this dialog only informs the user and changes no
     * state.
     */
    private void showFileTypeDialog() {
        showConfirmDialog(
                0,
                getString(R.string.file_type_dialog_title),
                R.string.ok,
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                null
        );
    }

    /**
     * A new popup is inflated on every open so that it picks up the current fileType. The selected
     * state of titleView mirrors whether the popup is open, and every path that closes the popup
     * clears that state.
     */
    private void toggleFileTypePopup() {
        if (fileTypePopup != null && fileTypePopup.isShowing()) {
            fileTypePopup.dismiss();
            titleView.setSelected(false);
        } else {
            titleView.setSelected(true);

            View popView = getLayoutInflater().inflate(R.layout.pop_file_type_select, null);
            fileTypePopup = new FileTypePopup(this, fileType, popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The listeners are set right after showing. The popup's own dismiss() does not call
            // DismissListener, so the two selection callbacks clear the title state themselves.
            fileTypePopup.showAsDropDown(titleView, 0, 0, Gravity.TOP);
            fileTypePopup.setDismissListener(new FileTypePopup.DismissListener() {
                @Override
                public void onDismiss() {
                    titleView.setSelected(false);
                }
            });

            fileTypePopup.setHomeworkFileListener(new FileTypePopup.HomeworkFileListener() {
                @Override
                public void onHomeworkFileSelected() {
                    titleView.setSelected(false);
                    fileType = 0;
                    showFragment(fileType);
                }
            });

            fileTypePopup.setAllFileListener(new FileTypePopup.AllFileListener() {
                @Override
                public void onAllFileSelected() {
                    titleView.setSelected(false);
                    fileType = 1;
                    showFragment(fileType);
                }
            });
        }
    }

    /**
     * Chooses the MIME type from the path text. A path containing .pdf stops at the file type
     * dialog, .docx gets the Office Open XML word type, and anything else gets the older Word
     * type. Example: /sdcard/a.docx gives the wordprocessingml type, while /sdcard/a.doc gives
     * application/msword. The loading indicator is shown before this check runs.
     */
    private void uploadFile(){
        showLoading();
        File file = new File(selectedFile.getPath());

        String type = "";
        if (selectedFile.getPath().contains(".pdf")){
            showFileTypeDialog();
            return;
        } else{
            if (selectedFile.getPath().contains(".docx")){
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            }else{
                type = "application/msword";
            }
        }

        String base64 = FileSizeUtils.readFileBase64(file);

        String fileName = selectedFile.getName();
        // type is reassigned above, so it is not effectively final; this copy lets the anonymous
        // callback read it.
        String mType = type;
        Injection.provideLessonRepository().homeworkUpload(type, base64, fileName, new YQICourseCallback<YQHomeworkUpload>() {
            @Override
            public void onSuccess(YQHomeworkUpload result) {
                // Hands the upload's URL, extra data, file name and PDF flag to submitHomework,
                // together with the formatted size.
                submitHomework(result.getUrl(),result.getOther(),result.getFileName(),mType.equals("application/pdf")? true:result.isToPdf(),fileSizeText);
            }

            @Override
            public void onFailure(ApiException exception) {
                showToast(exception.getMessage());
                hideLoading();
            }
        });
    }

    /**
     * Submits first, then on success reloads the homework by the course, lesson and id taken from
     * the intent's HOMEWORK_DETAIL. Both outcomes of the reload set the same result code, finish
     * this screen and open the details screen: on success with the freshly loaded homework, on
     * failure with the local copy. A failed submit only hides the loading indicator and shows the
     * error.
     */
    private void submitHomework(String isAi,String other,String fileName,boolean toPdf,String formatKilobytes ){
        Injection.provideLessonRepository().fileHomeworkSubmit(true,homeworkId,isAi,other,fileName,toPdf,formatKilobytes,new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework result) {
                Injection.provideLessonRepository().getHomeworkQuery(homework.getCourseId(), homework.getLessonId(), homework.getId(), homework.isTypeSubjective(), homework.isFinished(), new YQICourseCallback<YQHomework>() {
                    @Override
                    public void onSuccess(YQHomework result) {
                        hideLoading();
                        setResult(55);
                        finish();
                        ARouter.getInstance().build("/homework/details")
                                .withParcelable("HOMEWORK_DETAIL", result)
                                .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                                .navigation(YQUploadHomeworkActivity.this);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        hideLoading();
                        // The local copy is marked finished before it is passed on, because the
                        // fresh copy could not be loaded.
                        homework.setIsFinished(1);

                        setResult(55);
                        finish();
                        ARouter.getInstance().build("/homework/details")
                                .withParcelable("HOMEWORK_DETAIL", homework)
                                .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                                .navigation(YQUploadHomeworkActivity.this);
                    }
                });
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
                showToast(exception.getMessage());
            }
        });

    }

    /**
     * A path containing ".docx" also contains ".doc" and passes. A path with no ".doc" in it, such
     * as a .pdf file, gets the file type dialog instead of an upload.
     */
    private void submitWithCheck() {
        if (selectedFile == null) {
            return;
        }

        if (!(selectedFile.getPath().contains(".doc"))) {
            showFileTypeDialog();
            return;
        }
        uploadFile();
    }

    /**
     * Clears the pick and resets the label to a zero size.
     */
    public void resetSelectedFile() {
        selectedFile = null;
        String formatSize = FileSizeUtils.formatKilobytes(0L);
        Spanned file_select_name = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.file_select_name, formatSize));
        fileNameView.setText(file_select_name);
    }

    /**
     * A file over two megabytes is rejected: selectedFile is cleared and the size is shown in a
     * warning string chosen by night mode. A smaller file becomes the pick. fileSizeText is
     * updated either way. When the pick does not come from the all-files list, the homework
     * fragment's own selection is cleared.
     */
    public void onFileSelected(YQFileInfo fileInfo, boolean isAllFileList) {
        fileSizeText = FileSizeUtils.formatKilobytes(fileInfo.getSize());
        if (FileSizeUtils.isOverTwoMegabytes(fileInfo.getSize())) {
            if (isNightMode) {
                Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.file_select_name_max_night, fileSizeText));
                fileNameView.setText(spanned);
            } else {
                Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.file_select_name_max, fileSizeText));
                fileNameView.setText(spanned);
            }
            selectedFile = null;
        } else {
            Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.file_select_name, fileSizeText));
            fileNameView.setText(spanned);
            selectedFile = fileInfo;
        }

        if (!isAllFileList) {
            if (homeworkFileFragment != null) {
                homeworkFileFragment.clearSelection();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_title) {
            toggleFileTypePopup();
        } else if (id == R.id.tv_submit) {
            // Storage homework asks for confirmation first; only confirming runs the same
            // check-and-upload path.
            if (!isStorageHomework) {
                submitWithCheck();
            } else {
                YQConfirmDialog.newInstance().setListener(
                        new YQConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel(YQBaseDialogFragment dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(YQBaseDialogFragment dialog) {
                                dialog.dismiss();
                                submitWithCheck();
                            }
                        }
                ).setTitleText(getString(R.string.submit_confirm))
                        .setContentText(getString(R.string.confirm_submit_point))
                        .setWidthMarginDp(30)
                        .setCanceledOnTouchOutside2(true)
                        .showDirect(getSupportFragmentManager());
            }
        }
    }
}
