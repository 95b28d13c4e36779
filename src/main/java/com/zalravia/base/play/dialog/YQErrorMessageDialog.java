/*
 * Shows a feedback dialog where the user picks one or more playback problem labels and submits
 * them for the current course, lesson and room. onCreateView inflates the layout and calls
 * initViews, which reads the arguments and wires the buttons. setupItems then builds the clickable
 * labels; it must run after initViews because it adds into the layouts found there. Each label
 * keeps its selected state as a Boolean tag and its text in selectedItems, and that list decides
 * whether submit is enabled. On a successful submit, the listener is notified and the dialog
 * closes.
 */
package com.zalravia.base.play.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class YQErrorMessageDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    private View rootView;
    private int dialogWidth;
    private int dialogHeight;
    private TypedValue selectedTextAttr;
    private TypedValue unselectedTextAttr;
    private TypedValue itemBackgroundAttr;
    private List<String> selectedItems;
    private FeedbackListener feedbackListener;

    /**
     * These are filled from the fragment arguments in initViews. startTime defaults to 0, and
     * submitFeedback sends a zero start unchanged instead of computing an elapsed time.
     */
    private int courseId;
    private int lessonId;
    private int roomId;
    private int startTime;
    private boolean useGenseePlayer;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private Button submitButton;

    public YQErrorMessageDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.error_message_dialog_style);
    }

    /**
     * Builds one label with the given text. The theme background and the shared layout params are
     * applied only on API 16 and above. Every label starts with a false tag, because toggleItem
     * casts the tag to boolean.
     */
    private View createItemView(String text, LinearLayout.LayoutParams params) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_error_message_linear_layout, null);
        TextView textView = itemView.findViewById(R.id.error_message_item_text);
        textView.setText(text);

        // 使用 selector 配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            itemView.findViewById(R.id.error_message_item_text).setBackground(ContextCompat.getDrawable(getContext(), itemBackgroundAttr.resourceId));
            itemView.setSelected(false);
            itemView.setLayoutParams(params);
        }

        // 使用 TAG 替代 Select
        itemView.setTag(false);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItem(v);
            }
        });

        return itemView;
    }

    /**
     * Flips a label using its Boolean tag. Deselecting removes the label's text from selectedItems
     * and, once the list is empty, greys out and disables submit. Selecting adds the text and
     * enables submit with the selected colour.
     */
    private void toggleItem(View view) {
        boolean isSelected = (boolean) view.getTag();
        TextView textView = view.findViewById(R.id.error_message_item_text);

        if (selectedItems.size() != 0 && isSelected) {
            textView.setTextColor(ContextCompat.getColor(getContext(), unselectedTextAttr.resourceId));
            textView.setSelected(false);
            view.setTag(false);
            selectedItems.remove(textView.getText().toString());

            if (selectedItems.size() == 0) {
                setSubmitButtonState(R.attr.color_ffffff_7c7c7c, false);
            }
        } else {
            view.setTag(true);
            setSubmitButtonState(R.attr.color_ffffff_e0e0e0, true);
            textView.setTextColor(ContextCompat.getColor(getContext(), selectedTextAttr.resourceId));
            textView.setSelected(true);
            selectedItems.add(textView.getText().toString());
        }
    }

    /**
     * The dialog must be created with an arguments bundle, since it is read directly. Missing keys
     * fall back to 0, or to true for the player flag. Submit starts disabled until a label is
     * picked.
     */
    private void initViews() {
        Bundle arguments = getArguments();

        courseId = arguments.getInt("INTENT_COURSE_ID", 0);
        lessonId = arguments.getInt("INTENT_LESSON_ID", 0);
        roomId = arguments.getInt("ROOM_ID", 0);
        startTime = arguments.getInt("START_TIME", 0);
        useGenseePlayer = arguments.getBoolean("INTENT_USE_GENSEE_PLAYER", true);
        selectedItems = new ArrayList<>();

        topLayout = rootView.findViewById(R.id.error_message_fl_one);
        bottomLayout = rootView.findViewById(R.id.error_message_fl_two);
        submitButton = rootView.findViewById(R.id.error_message_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        rootView.findViewById(R.id.error_message_close).setOnClickListener(this);
    }

    /**
     * Theme values are resolved before any label is created, because createItemView and toggleItem
     * read them.
     */
    private void setupItems() {
        selectedTextAttr = ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.color_ffffff_e0e0e0);
        unselectedTextAttr = ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.color_666666_a0a0a0);
        itemBackgroundAttr = resolveItemBackgroundAttr();

        List<String> itemsTop = Arrays.asList(getActivity().getResources().getStringArray(R.array.video_error_list_top));
        List<String> itemsBottom = Arrays.asList(getActivity().getResources().getStringArray(R.array.video_error_list_bottom));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AppConfig.getInstance().dpToPxApply(90f),
                AppConfig.getInstance().dpToPxApply(35f));
        params.rightMargin = AppConfig.getInstance().dpToPxApply(15f);

        // Each pass adds index i of the top array to the top row and the same index of the bottom
        // array to the bottom row, so the bottom array needs at least as many entries as the top
        // one. All labels share one params object of 90 by 35 dp with a 15 dp right margin.
        for (int i = 0; i < itemsTop.size(); i++) {
            View topView = createItemView(itemsTop.get(i), params);
            topLayout.addView(topView);

            View bottomView = createItemView(itemsBottom.get(i), params);
            bottomLayout.addView(bottomView);
        }
    }

    private void submitFeedback() {
        // The time argument is the number of seconds elapsed since startTime by the server clock;
        // for example, a start of 1000 and a server time of 1300 sends 300. A zero start is passed
        // as 0. The device brand and OS release are sent along with the joined labels.
        Injection.provideLessonRepository().setCourseFeedback(
                courseId,
                lessonId,
                roomId, startTime == 0 ? startTime : (int) (TimeUtils.getInstance().getServerTimeSeconds() - startTime),
                joinSelectedItems(),
                Build.BRAND,
                Build.VERSION.RELEASE,
                useGenseePlayer,
                new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException e) {
                        // The reply can arrive after the dialog is detached, so the toast is shown
                        // only while a context is still available.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (feedbackListener != null) {
                            feedbackListener.onFeedbackSubmitted(true);
                        }
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.submission_feedback,
                                    Toast.LENGTH_SHORT).show();
                        }

                        // The listener is notified before the dialog closes. The reply can come
                        // after the host's state is saved, so the dismiss allows state loss.
                        dismissAllowingStateLoss();
                    }
                });
    }

    private void setSubmitButtonState(int attrId, boolean isEnable) {
        TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(getContext(), attrId);
        submitButton.setTextColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
        submitButton.setEnabled(isEnable);
    }

    /**
     * Joins the selected texts with the comma string; for example, labels A and B give A, then the
     * comma string, then B. With no selection it returns null, and onClick only submits when at
     * least one label is selected.
     */
    private String joinSelectedItems() {
        String result = null;
        for (String item : selectedItems) {
            result = TextUtils.isEmpty(result) ? item : result + getString(R.string.comma) + item;
        }

        return result;
    }

    @SuppressLint("NewApi")
    protected void applyDialogBackground(View rootView) {
        ThemeViewHelper.getInstance().setBackgroundOfChildByAttr(getActivity(), rootView,
                R.id.error_message_submit, R.attr.dialog_select_error_message_button);
    }

    @SuppressLint("NewApi")
    protected TypedValue resolveItemBackgroundAttr() {
        TypedValue typedValue = new TypedValue();
        Objects.requireNonNull(getActivity()).getTheme().resolveAttribute(R.attr.dialog_select_error_message_item, typedValue, true);

        return typedValue;
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks get a toast and return before any id check.
        if (ClickThrottle.isRapidClick()) {
            Toast.makeText(getContext(), getString(R.string.fast_text), Toast.LENGTH_SHORT).show();
            return;
        }

        int id = v.getId();
        if (id == R.id.error_message_submit) {
            // When offline, a submit only shows a toast and leaves the dialog open. A submit with
            // nothing selected does nothing.
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(getContext(), getString(R.string.networking_submission),
                        Toast.LENGTH_SHORT).show();
            } else if (selectedItems.size() > 0) {
                submitFeedback();
            }
        } else if (id == R.id.error_message_close) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.error_message_dialog_layout, container);

        initViews();
        setupItems();
        applyDialogBackground(rootView);

        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog, and returning false lets the default key handling run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The size is applied to the window each time the dialog starts. On a screen no wider than
        // 340 dp, the width becomes the screen width minus 20 dp on each side; for example, if 340
        // dp maps to 1020 px and the screen is 1000 px, the width is 1000 px minus two 20 dp
        // margins.
        dialogWidth = AppConfig.getInstance().dpToPxApply(340f);
        dialogHeight = AppConfig.getInstance().dpToPxApply(219.5f);

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = dialogWidth;
            // 屏幕较窄时两侧各留 20dp 边距
            if (ScreenUtils2.getInstance().getScreenWidth() <= dialogWidth) {
                width = ScreenUtils2.getInstance().getScreenWidth() - 2 * AppConfig.getInstance().dpToPxApply(20f);
            }
            dialog.getWindow().setLayout(width, dialogHeight);
            dialog.setOnKeyListener(this);
        }
    }

    /**
     * Receives true after a successful submit, before the dialog is dismissed.
     */
    public interface FeedbackListener {
        void onFeedbackSubmitted(boolean isFeedback);
    }
}
