/*
 * Shows a bottom-sheet box for writing a comment or a reply, which stays fully expanded. The first
 * show() runs onCreate, which inflates the layout and calls initViews. initViews wires the clicks
 * and the keyboard observer, then loads any cached draft into the input. So every setter (type,
 * replyToName, ownerId, itemId, typeId, fragmentManager, listener) must be called before the first
 * show(). Drafts are read from and written to a CommentCache under the key (ownerId, itemId,
 * typeId, itemId). The submitted flag decides whether closing the box offers to save the typed
 * text.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.base.view.discussview.YQCommentRulesDialog;
import com.zalravia.cache.CommentCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 底部常驻写备注dialog
 */
public class YQLightLearnCommentDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * Cast from the constructor's context, so building this dialog with any context that is not a
     * YQBaseActivity throws ClassCastException; the keyboard observer and the rules dialog both
     * need it.
     */
    private YQBaseActivity activity;

    /**
     * Called from the submit click with the input text trimmed; the dialog does not close itself
     * after calling it.
     */
    public interface CommentSubmitListener {

        void onSubmit(String content);
    }

    /**
     * Taken from the sheet's layout params in initViews, so it stays null until onCreate has run;
     * show() relies on it being set.
     */
    private BottomSheetBehavior behavior;

    public YQLightLearnCommentDialog(@NonNull Context context) {
        super(context, R.style.EvaluateEdit);
        this.context = context;
        activity = (YQBaseActivity) context;
    }

    private Context context;
    private EditText commentInput;

    private TextView countView;

    private TextView submitView;

    private View rootView;

    /**
     * Upper bound enforced by the input filter in setupCommentInput; text loaded from a draft is
     * not cut to it.
     */
    private int maxLength = 300;

    private int itemId;

    private int ownerId;

    /**
     * Also picks the confirm-dialog wording in confirmSaveDraft, and value 1 sets the "回复" hint.
     */
    private int type; //0:直接评论，1：回复

    private String replyToName;

    private int typeId;

    private String draft = "";

    private CommentSubmitListener listener;

    /**
     * Set true on submit click; while true, dismiss() skips the save-draft prompt, and
     * setSending(false) puts it back to false.
     */
    private boolean submitted = false;

    /**
     * Records whether the keyboard was up, so it can be reopened after the rules dialog closes.
     */
    private boolean keyboardVisible = false;

    /**
     * True while the rules dialog is open; while set, keyboard-hidden events leave keyboardVisible
     * unchanged.
     */
    private boolean rulesShowing = false;

    private CommentCache draftStore;

    private FragmentManager fragmentManager;

    /**
     * These three TypedValues are reused by updateSubmitState on each text change instead of being
     * allocated every time.
     */
    private TypedValue textColorValue;

    private TypedValue submitTextColorValue;

    private TypedValue submitBackgroundValue;

    private void initViews() {
        // Nothing to wire until onCreate has inflated the layout.
        if (rootView == null) {
            return;
        }
        // Back presses and outside touches do not close the sheet; it closes through the
        // rl_comment click or a direct dismiss() call.
        setCancelable(false);
        RelativeLayout rl_comment = rootView.findViewById(R.id.rl_comment);
        RelativeLayout llCommentFunction = rootView.findViewById(R.id.ll_comment_function);
        commentInput = rootView.findViewById(R.id.et_comment_say);
        countView = rootView.findViewById(R.id.tv_comment_count);
        submitView = rootView.findViewById(R.id.tv_comment_submit);
        submitView.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        llCommentFunction.setOnClickListener(this);
        // Must exist before setupCommentInput, which reads the draft from it.
        draftStore = new CommentCache();

        textColorValue = new TypedValue();
        submitTextColorValue = new TypedValue();
        submitBackgroundValue = new TypedValue();

        findViewById(R.id.tv_comment_statement_rules).setOnClickListener(this);
        registerKeyboardListener();
        setupCommentInput();
        // BottomSheetDialog wraps the content in a CoordinatorLayout child whose layout params
        // carry the BottomSheetBehavior, so this lookup works only after setContentView.
        BottomSheetBehavior behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) ((ViewGroup) rootView.getParent())
                .getLayoutParams()).getBehavior();
        this.behavior = behavior;
        if (behavior == null) {
            return;
        }
        // Whenever the user starts dragging, the state is set back to expanded, so the sheet
        // cannot be dragged down or closed by a swipe.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

    }


    /**
     * Runs after the sheet has closed. It returns without asking if the text was submitted or the
     * input is empty; whitespace-only text still gets the prompt.
     */
    private void confirmSaveDraft() {
        // Captured at prompt time, so onConfirm saves exactly what was in the box when it closed.
        final String commentText = commentInput.getText().toString();
        if (submitted
                || TextUtils.isEmpty(commentText)
                ) {
            return;
        }
        String content = type == 0 ? context.getString(R.string.is_save_comment) : context.getString(R.string.is_save_replay);
        // Cancel deletes the cached draft and confirm saves it, both under the same four-part key
        // that setupCommentInput reads. It is shown on fragmentManager, which must have been set
        // through setFragmentManager.
        YQConfirmNoTitleDialog.newInstance().setListener(new YQConfirmNoTitleDialog.ConfirmListener() {
            @Override
            public void onCancel(YQBaseDialogFragment yqBaseDialogFragment) {
                yqBaseDialogFragment.dismiss();
                if (null != draftStore) {
                    draftStore.deleteComment(ownerId, itemId, typeId, itemId);
                }
            }

            @Override
            public void onConfirm(YQBaseDialogFragment yqBaseDialogFragment) {
                yqBaseDialogFragment.dismiss();
                if (null != draftStore) {
                    draftStore.saveComment(ownerId, itemId, typeId, itemId, commentText);
                }

            }
        }).setContent(content).setWidthMarginDp(40).setCanceledOnTouchOutside2(false).showDirect(fragmentManager);

    }

    /**
     * Empty or whitespace-only text shows a count of "0", disables submit and uses the idle
     * colours; otherwise the count shows length and submit is enabled. For example, "  " shows 0
     * and is disabled, while "hi" shows 2. Each theme attribute is resolved to a resourceId, so it
     * must point at a colour or drawable resource.
     */
    private void updateSubmitState(int length) {
        if (TextUtils.isEmpty(commentInput.getText().toString())
                || TextUtils.equals(commentInput.getText().toString().trim(), "")
        ) {
            context.getTheme().resolveAttribute(R.attr.color_666666_e0e0e0, textColorValue, true);
            context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, submitTextColorValue, true);
            context.getTheme().resolveAttribute(R.attr.bg_5dp_eff0f1_a0a0a0_shape, submitBackgroundValue, true);
            countView.setText("0");
            submitView.setEnabled(false);
        } else {
            context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, textColorValue, true);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_ffffff, submitTextColorValue, true);
            context.getTheme().resolveAttribute(R.attr.bg_5dp_4bcbbe_7c7c7c_44b6fe_7c7c7c_shape, submitBackgroundValue, true);
            countView.setText(length + "");
            submitView.setEnabled(true);
        }
        countView.setTextColor(ContextCompat.getColor(context, textColorValue.resourceId));
        submitView.setTextColor(ContextCompat.getColor(context, submitTextColorValue.resourceId));
        submitView.setBackgroundResource(submitBackgroundValue.resourceId);
    }

    private void setupCommentInput() {
        // Only type 1 (reply) changes the hint; type 0 keeps the layout's hint.
        if (type == 1) {
            commentInput.setHint("回复" + replyToName);
        }
        // The draft goes in before the filters and the TextWatcher are attached. It therefore
        // skips the emoji and length checks, and updateSubmitState has to be called by hand for
        // it.
        draft = draftStore.getReplyContent(ownerId, itemId, typeId, itemId);
        commentInput.setText(draft);
        // Places the cursor after the restored draft.
        commentInput.setSelection(draft.length());
        updateSubmitState(draft.length());
        commentInput.requestFocus();
        // Each later focus gain opens the soft keyboard.
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    SoftKeyboardHelper.showKeyboard(commentInput);
                }
            }
        });
        // Extends LengthFilter but replaces its filter method completely, so every rule is in the
        // override below.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength) {
            // Matches surrogate pairs with high surrogate D83C or D83D, plus BMP characters
            // U+2600–U+27FF.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = pattern.matcher(source);
                // Drops the whole insertion, not just the matched characters, when it is exactly
                // one space, contains any matched character, or the existing text is already over
                // maxLength.
                if (source.equals(" ") || emojiMatcher.find() || dest.length() > maxLength) {
                    return "";
                }
                // Room left after removing the span being replaced. For example, with 295
                // characters, nothing selected and a 10-character paste, keep = 300 - 295 = 5, so
                // only the first 5 characters are kept; returning null accepts the input
                // unchanged.
                int keep = maxLength - (dest.length() - (dend - dstart));
                if (end - start > keep) {
                    return keep <= 0 ? "" : source.subSequence(start, start + keep);
                }
                return null;
            }
        }};

        commentInput.setFilters(filters);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the counter and submit button in step with each edit, including ones the
                // filter has trimmed.
                updateSubmitState(s.length());
            }
        });


    }

    @Override
    public void dismiss() {
        // The sheet closes first; the prompt then appears over the host while commentInput still
        // holds the text.
        super.dismiss();
        confirmSaveDraft();
    }

    public void registerKeyboardListener() {
        KeyboardObserver.observe(activity, true, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // While the rules dialog is open, the keyboard hides because focus moves away;
                // that hide is ignored so the earlier state can be restored.
                if (!rulesShowing) {
                    keyboardVisible = false;
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                keyboardVisible = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comment_submit) {
            // Set before notifying the listener, so a dismiss the listener triggers does not offer
            // to save the draft.
            submitted = true;
            if (null != listener) {
                String content = commentInput.getText().toString().trim();
                listener.onSubmit(content);
            }
        } else if (v.getId() == R.id.rl_comment) {
            // Goes through the overridden dismiss(), so the save-draft prompt can follow.
            dismiss();
        } else if (v.getId() == R.id.ll_comment_function) {
        } else if (v.getId() == R.id.tv_comment_statement_rules) {
            // Marked before showing so the keyboard-hidden event caused by the new dialog is
            // ignored.
            rulesShowing = true;
            YQCommentRulesDialog yqCommentRulesDialog = YQCommentRulesDialog.newInstance();
            yqCommentRulesDialog.setGravityBottom(false).setDimAmount(0.6f).setCanceledOnTouchOutside2(false).showDirect(((YQBaseActivity) context).getSupportFragmentManager());
            yqCommentRulesDialog.setActivity(activity);
            yqCommentRulesDialog.setDismissListener(new YQCommentRulesDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    rulesShowing = false;
                    // Reopens the keyboard only if it was up when the rules dialog opened. The
                    // Handler binds to the current (UI) thread's looper and waits 300 ms before
                    // showing it.
                    if (keyboardVisible) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SoftKeyboardHelper.showKeyboard(commentInput);
                            }
                        }, 300);
                    }

                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; setContentView then places it inside the bottom-sheet
        // container that initViews reads the behavior from.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_light_learn_comment, null);
        setContentView(rootView);
        initViews();
    }

    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setListener(CommentSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // On the first call super.show() runs onCreate, which sets behavior, so expanding must
        // come after it.
        super.show();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    // The names the light-learn details page uses: the video owns the comment (ownerId), the
    // top-level comment is the item and the reply target the type id.
    public interface OnSubmitListener extends CommentSubmitListener {
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        setListener(listener);
    }

    public void setVideoId(int videoId) {
        setOwnerId(videoId);
    }

    public void setCommentId(int commentId) {
        setItemId(commentId);
    }

    public void setReplyCommentId(int replyId) {
        setTypeId(replyId);
    }

    public void setReplyUserName(String name) {
        setReplyToName(name);
    }

    /** false after a failed send: the text counts as unsent again, so closing offers the draft. */
    public void setSending(boolean sending) {
        setSubmitted(sending);
    }
}
