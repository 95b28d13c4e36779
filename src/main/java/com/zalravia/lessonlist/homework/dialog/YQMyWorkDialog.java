/*
 * Bottom sheet where the user types an answer and attaches up to nine images, optionally under a
 * highlighted question stem. The owning YQMyObjectiveActivity supplies the stem, draft text and
 * media through setters before showing the sheet. onCreate inflates the layout and wires the
 * views. show restores the draft into the input, refreshes the grid, forces the sheet expanded and
 * raises the keyboard. dismiss passes the current text and media to the save listener and hides
 * the keyboard. Picker results, started on the activity with request code 88, reach this sheet
 * only when passed to handleMediaResult.
 */
package com.zalravia.lessonlist.homework.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.pelrinex.thirdpart.blankj.utilcode.util.LogUtils;
import com.zalravia.R;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.lessonlist.homework.ColorSpanHelper;
import com.zalravia.lessonlist.homework.subject.YQMyObjectiveActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  客观题的填空题,作业内容的图文底部弹框
 */
public class YQMyWorkDialog extends BottomSheetDialog {

    private YQMyObjectiveActivity activity;
    private View rootView;

    // 填空题题干
    private TextView questionStemView;
    /**
     * An empty value means no stem. initViews shows the stem view only when the value is
     * non-empty, so setStem must run before onCreate.
     */
    private String stem = "";

    // 输入框
    private EditText contentInput;

    // 草稿
    private String draftContent = "";

    // 拍照
    private RecyclerView imageList;
    /**
     * The adapter holds this list. setContentAndMedia and handleMediaResult replace the reference,
     * so the new list has to be handed to the adapter again, which show and handleMediaResult do.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private YQPhotoSelectAdapter photoAdapter;

    // 监听后保存
    private WorkContentSaveListener saveListener;
    /**
     * Found in initViews from the sheet container. show calls setState on it directly, so it must
     * have been found there.
     */
    private BottomSheetBehavior behavior;

    /**
     * Keeps the concrete activity, because the picker, system services and toast all run against
     * it.
     */
    public YQMyWorkDialog(@NonNull YQMyObjectiveActivity context) {
        super(context, R.style.MyWorkDialog);
        this.activity = context;
    }

    /**
     * Runs once from onCreate, after setContentView, so rootView already sits inside the sheet
     * container whose behavior is looked up below.
     */
    private void initViews() {
        if (rootView == null) {
            return;
        }
        questionStemView = rootView.findViewById(R.id.tv_work_question_stem);
        contentInput = rootView.findViewById(R.id.et_work_content);
        imageList = rootView.findViewById(R.id.recycler_view);

        contentInput.addTextChangedListener(wordLimitWatcher);
        // ColorSpanHelper colours the first seven characters, so a non-empty stem must be at least
        // seven characters long.
        if (!stem.equals("")) {
            questionStemView.setText(ColorSpanHelper.getInstance().buildHighlightSpan(activity, stem));
            questionStemView.setVisibility(View.VISIBLE);
        }

        // 配置九宫格拍照控件
        YQFullyGridLayoutManager manager = new YQFullyGridLayoutManager(getContext(), 3,
                GridLayoutManager.VERTICAL, false);
        imageList.setLayoutManager(manager);
        photoAdapter = new YQPhotoSelectAdapter(getContext(), photoPickListener);
        photoAdapter.setMediaList(selectedMedia);
        // Three columns, capped at nine items, the same as the picker's maxSelectNum.
        photoAdapter.setMaxSize(9);
        imageList.setAdapter(photoAdapter);

        photoAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position, View view) {
                // 直接打开图片查看页面
                String imageUrl =  selectedMedia.get(position).getCompressPath();
                if (imageUrl.contains("homework/")) {
                    imageUrl = ApiHosts.getApiHost() + imageUrl;
                }
                ARouter.getInstance().build("/question/image")
                        .withString("INTENT_FORWARD_TAG", "YQMyObjectiveActivity")
                        .withString("INTENT_IMAGE_URL", imageUrl)
                        .navigation();
            }
        });

        // The bottom sheet wraps the content view in a CoordinatorLayout child, and that child's
        // layout params carry the BottomSheetBehavior.
        ViewGroup bottomSheetContainer = (ViewGroup) rootView.getParent();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheetContainer.getLayoutParams();
        behavior = (BottomSheetBehavior) layoutParams.getBehavior();
        // 找到behavior判空
        if (behavior == null) {
            return;
        }
        // On dismiss the sheet is reset to collapsed. The callback below pushes any later state
        // change back to expanded.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        //bottomSheet 监听滑动
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // 保持展开状态
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                LogUtils.e( "bottomSheet==状态："+newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                LogUtils.e( "bottomSheet==onSlide："+slideOffset);
            }
        });
    }

    /**
     * Saving runs on each dismissal that reaches this method. It happens after the sheet is
     * dismissed and before the keyboard is hidden, and the listener receives the live
     * selectedMedia list.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (saveListener != null && contentInput != null) {
            saveListener.onSave(contentInput.getText().toString(), selectedMedia);
        }

        InputMethodManager systemService =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the activity window has no decor yet; in that case the
        // keyboard is left alone.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 九宫格图片选择
    private YQPhotoSelectAdapter.OnAddClickListener photoPickListener = new YQPhotoSelectAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            // Opens the gallery for images only, allowing one to nine picks, with the current
            // selection pre-checked and compression on. The result is delivered to the activity
            // under request code 88.
            PictureSelector.create(activity)
                    .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                    .maxSelectNum(9)
                    .imageSpanCount(3)
                    .isCamera(false)
                    .minSelectNum(1)
                    .selectionMode(2)
                    .enableCrop(false)
                    .compress(true)
                    .previewImage(true)
                    .isOpenStyleCheckNumMode(true)
                    .freeStyleCropEnabled(true)
                    .selectionMedia(selectedMedia)
                    .forResult(88);
        }
    };

    /**
     * Caps the input at 5000 characters: onTextChanged keeps the new text in temp, and
     * afterTextChanged trims the excess.
     */
    private TextWatcher wordLimitWatcher = new TextWatcher() {

        private CharSequence temp;
        private int selectionStart,selectionEnd,maxLength=5000;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("输入","==："+s.length());
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = contentInput.getSelectionStart();
            selectionEnd = contentInput.getSelectionEnd();

            // Excess text is removed just before the cursor when possible. Example: pasting 10
            // characters at the end of 4995 gives length 5005, excess 5 and cursor 5005, so
            // indexes 5000 to 5005 are deleted. If the cursor sits before the excess, everything
            // past 5000 is cut instead.
            if (temp.length() > maxLength) {
                int excess = s.length() - maxLength;
                if (selectionEnd >= excess) {
                    s.delete(selectionEnd - excess, selectionEnd);
                } else {
                    s.delete(maxLength, s.length());
                }
                // setText re-enters the watcher with the text now at the limit, so this branch is
                // not taken again. The cursor then moves to position 5000.
                contentInput.setText(s);
                contentInput.setSelection(maxLength);//设置光标在最后
                ToastUtils.s(activity, "字数已达5000，若想继续输入，请删除部分内容后再试");
            }
        }
    };

    /**
     * requestCode and resultCode are not checked. The picker's list replaces the whole selection
     * and is pushed to the adapter. This must run after onCreate, because photoAdapter is created
     * there.
     */
    public void handleMediaResult(int requestCode, int resultCode, Intent data) {
        selectedMedia = PictureSelector.obtainMultipleResult(data);
        photoAdapter.setMediaList(selectedMedia);
        photoAdapter.notifyDataSetChanged();
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    /**
     * A null media list keeps the previous selection. The draft text reaches the input on the next
     * show.
     */
    public void setContentAndMedia(String content, List<LocalMedia> media) {
        this.draftContent = content;
        if (media != null) {
            this.selectedMedia = media;
        }
    }

    public void setSaveListener(WorkContentSaveListener listener) {
        this.saveListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent. setContentView then lets the bottom sheet supply the
        // container that initViews reads the behavior from.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_my_work, null);
        setContentView(rootView);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        if (rootView == null) {
            return;
        }

        contentInput.setFocusable(true);
        contentInput.setFocusableInTouchMode(true);
        contentInput.requestFocus();
        contentInput.setText(draftContent);
        contentInput.setSelection(draftContent.length());

        photoAdapter.setMediaList(selectedMedia);
        photoAdapter.notifyDataSetChanged();

        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentInput, 2);
    }

    /**
     * Called from dismiss with the input text and the live media list.
     */
    public interface WorkContentSaveListener {
        void onSave(String content, List<LocalMedia> selectedMedia);
    }
}
