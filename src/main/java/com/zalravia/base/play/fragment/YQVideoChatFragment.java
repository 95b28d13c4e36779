/*
 * Shows a video lesson's chat messages in a list, with a bottom input bar, a timed note tip and,
 * for lessons that are not live, a tab switch between chat and a comment panel. Records supplied
 * through setRecords reach YQVideoChatListAdapter, and scroll callbacks from EndlessScrollListener
 * show or hide a back-to-bottom button through delayed runnables. Each speak or type action first
 * passes checkFollowCommentProtocol, which publishes a state on agreeState that an observer turns
 * into the edit dialog or the activity's bottom chat view. The draft text lives in AppConfig's
 * share text, which the dialog, the send button and refreshInputState all read or write. onAttach
 * must run before onCreateView, because nearly every method casts the stored context to the host
 * activity types.
 */
package com.zalravia.base.play.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.zalravia.R;
import com.zalravia.base.SingleLiveData;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.dialog.YQChatEditDialog;
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.play.YQShareBaseVideoActivity;
import com.zalravia.base.play.adapter.YQVideoChatListAdapter;
import com.zalravia.base.play.helper.EndlessScrollListener;
import com.zalravia.base.play.helper.VideoCommentPanel;
import com.zalravia.base.play.view.ChatTextFilter;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.discussview.YQCommentsMoreDialog;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YQVideoChatFragment extends YQBaseFragment implements  EndlessScrollListener.ScrollCallback,View.OnClickListener,YQVideoChatListAdapter.OnMessageActionListener {

    private YQVideoChatListAdapter chatAdapter;
    /**
     * Holds the same list object that was passed to setRecords, not a copy, so resetChat's clear
     * empties the caller's list too.
     */
    private List<DownloadRecord> records;
    private ListView listView;
    private View rootView;
    /**
     * 是否默认显示到底部
     */
    private boolean autoScroll = true;
    private View banTourists;
    private View backBottom;
    private TextView wannaSpeak;
    /**
     * Runs the back-to-bottom show and hide runnables; it stays null until onCreateView, and
     * postBarAction and cancelBarCallbacks do nothing while it is null.
     */
    private Handler delayHandler;
    private Button sendButton;
    private TextView chatEditText;
    public YQChatEditDialog chatEditDialog;
    private DownloadRecord currentRecord;
    private boolean isLive;
    /**
     * 180000 ms, the full time a note tip stays on screen when showNote starts it.
     */
    private static final int NOTE_DISPLAY_MILLIS = 3 * 60 * 1000;
    /**
     * Runs hideNoteRunnable; kept apart from delayHandler so cancelling the bar callbacks never
     * cancels a pending note hide.
     */
    private Handler mainHandler;
    private View noteLayout;
    private TextView noteText;
    /**
     * Shared scratch value for theme attribute lookups; each resolveAttribute overwrites it, so
     * its resourceId must be read right after the lookup that filled it.
     */
    private TypedValue typedValue;
    private ImageView imageNote;
    private View layoutChatEdit;
    /**
     * 是否显示聊天区域
     */
    private boolean chatVisible = true;
    private Context context;
    private boolean firstBanTip = true;
    /**
     * Wall-clock time when showNote last ran; onCreateView uses it with currentRecord to restore
     * the remaining display time after the view is rebuilt.
     */
    private long noteStartMillis;
    private int courseId;
    private RelativeLayout chatLayout;
    private RelativeLayout commentLayout;
    private RadioGroup tabGroup;
    private RadioButton chatTab;
    private RadioButton commentTab;
    private int lessonId;
    private String lessonName;
    /**
     * When true, the dialog's send, the send button and the wanna-speak path all skip sending.
     */
    private boolean isMuted;
    private boolean ugcEnabled = false;

    private boolean speakEnabled = false;
    private boolean isPendingRefresh = false;
    /**
     * ugc状态
     */
    private int ugcStatus = 0;
    /**
     * 是否一起学课程
     */
    private boolean isTogetherCourse = false;
    //0不同意 1同意协议 2已同意协议 3弹起协议框
    private static final int STATE_DISAGREED = 0;
    private static final int STATE_AGREED = 1;
    private static final int STATE_ALREADY_AGREED = 2;
    private static final int STATE_PROTOCOL_SHOWN = 3;
    private static final int STATE_WAITING = 3;
    /**
     * Carries the protocol state from checkFollowCommentProtocol and the protocol dialog buttons
     * to whichever observer the last tap installed.
     */
    private SingleLiveData<Integer> agreeState = new SingleLiveData<>();
    /**
     * Non-null only once an observer has been added, which is what decides whether a tap or
     * onDestroy has observers to remove.
     */
    private Observer<Integer> stateObserver;


    private VideoCommentPanel commentPanel;

    @Override
    @SuppressLint("WrongViewCast")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment must always be created with a
        // bundle holding these keys.
        rootView = inflater.inflate(R.layout.fragment_video_info, container, false);
        Bundle bundle = getArguments();
        isLive = bundle.getBoolean("isLive");
        lessonId = bundle.getInt("lessonId");
        lessonName = bundle.getString("lessonName");

        courseId = bundle.getInt("courseId");
        isTogetherCourse = bundle.getBoolean("isTogetherCourse");
        // Runs before initView and uses the context from onAttach, so it works on the freshly
        // inflated root rather than the view fields.
        applySendStyle(rootView);
        // Both handlers use the looper of the thread running onCreateView, which is the main
        // thread.
        delayHandler = new Handler();
        mainHandler = new Handler();
        typedValue = new TypedValue();
        initView();
        bindListeners();

        // Caps the field at 100 characters; the filter also applies to setText, so longer text
        // handed back by the edit dialog is cut to 100.
        InputFilter[] filters = {new InputFilter.LengthFilter(100)};
        chatEditText.setFilters(filters);

        chatEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the inherited isLoggedIn flag is true, the tap goes to
                // navigateToInterceptForResult with request code 998 and no dialog opens.
                if (YQVideoChatFragment.this.isLoggedIn) {
                    YQVideoChatFragment.this.navigateToInterceptForResult(YQVideoChatFragment.this.activity, 998);

                    return;
                }

                // Stops a second edit dialog from being added while one is already showing and
                // attached.
                if (chatEditDialog != null && chatEditDialog.getDialog() != null && chatEditDialog.getDialog().isShowing() && chatEditDialog.isAdded()) {
                    return;
                }
                if (stateObserver != null) {
                    agreeState.removeObservers((YQBaseActivity) context);
                }
                // Either sets STATE_ALREADY_AGREED at once or sets STATE_PROTOCOL_SHOWN and leaves
                // the final value to the protocol dialog's agree or disagree button.
                checkFollowCommentProtocol();
                // The state is set by checkFollowCommentProtocol before this observer is added.
                // SingleLiveData wraps each observer, so earlier ones are removed by owner before
                // this one is added; onDestroy removes the last one the same way.
                agreeState.observe((YQBaseActivity) context, stateObserver = integer -> {
                    // Only states 1 and 2 open the editor; a disagree (0) or the waiting state (3)
                    // leaves the screen unchanged.
                    if (integer == STATE_AGREED || integer == STATE_ALREADY_AGREED) {
                        chatEditDialog = new YQChatEditDialog();
                        Bundle bundle1 = new Bundle();
                        // The current field text seeds the dialog so an unsent draft is not lost
                        // between openings.
                        bundle1.putString("CHAT_DATA", chatEditText.getText().toString());
                        // The player view is handed over as a word filter only when it implements
                        // ChatTextFilter; otherwise the dialog gets none.
                        if (((YQBaseVideoActivity) context).getPlayView() != null && ((YQBaseVideoActivity) context).getPlayView() instanceof ChatTextFilter) {
                            chatEditDialog.setWordFilter((ChatTextFilter) ((YQBaseVideoActivity) context).getPlayView());
                        }
                        chatEditDialog.setArguments(bundle1);
                        chatEditDialog.setListener(new YQChatEditDialog.ChatEditListener() {
                            @Override
                            public void onDismiss(String shareText) {
                                // Storing the text here is what lets the send button and
                                // refreshInputState reuse it after the dialog closes.
                                AppConfig.getInstance().setShareText(shareText);

                                // Whitespace-only text counts as empty: for "   " the field is
                                // cleared and send is disabled.
                                if (!shareText.trim().equals("")) {
                                    sendButton.setEnabled(true);
                                    chatEditText.setText(shareText);
                                } else {
                                    chatEditText.setText("");
                                    sendButton.setEnabled(false);
                                }
                            }

                            @Override
                            public void send(String shareText) {
                                if (ClickThrottle.isRapidClick()) {
                                    showResToast(R.string.fast_text);
                                    return;
                                }
                                // When offline or muted nothing is sent and the field keeps its
                                // text, yet the stored share text is still cleared below, so a
                                // later send-button tap would send an empty string.
                                if (NetworkUtils.isConnected() && !isMuted) {
                                    ((YQBaseVideoActivity) context).sendChatMessage(shareText);
                                    chatEditText.setText("");
                                }
                                AppConfig.getInstance().setShareText("");
                            }
                        });
                        // The child fragment manager ties the dialog to this fragment, and
                        // commitAllowingStateLoss lets the add go through even after the state was
                        // saved.
                        FragmentTransaction mFragTransaction = getChildFragmentManager().beginTransaction();
                        mFragTransaction.add(chatEditDialog, "chatEditDialog");
                        mFragTransaction.commitAllowingStateLoss();
                    }
                });
            }
        });
        // records may still be null here if setRecords has not run yet; the list is filled again
        // further down once records exist.
        chatAdapter = new YQVideoChatListAdapter(context);
        chatAdapter.setItems(records);
        // setAudioFlags only stores the two flags, so they reach the adapter here, at view
        // creation, and not when setAudioFlags is called.
        chatAdapter.onAudioStateChanged(ugcEnabled, speakEnabled);
        listView.setAdapter(chatAdapter);
        chatAdapter.setOnMessageActionListener(this);
        // Theme attributes resolve to drawable ids, so each call must read typedValue.resourceId
        // before the next lookup reuses typedValue.
        context.getTheme().resolveAttribute(noteIconAttr(), typedValue, true);
        imageNote.setImageResource(typedValue.resourceId);

        context.getTheme().resolveAttribute(sendBackgroundAttr(), typedValue, true);
        wannaSpeak.setBackgroundResource(typedValue.resourceId);
        sendButton.setBackgroundResource(typedValue.resourceId);


        // The empty view is attached only while the adapter has no rows; setRecords repeats this
        // check for later updates.
        if (chatAdapter.isEmpty()) {
            listView.setEmptyView(rootView.findViewById(R.id.empty_view));
        }

        // Reapplies a visibility set by setChatVisible before the view existed, since that method
        // returns early while rootView is null.
        if (isLive) {
            setChatVisible(chatVisible);
        }



        // Restores a note tip for its remaining time: shown 60 s before the view was rebuilt, it
        // stays 180000 − 60000 = 120000 ms more; Math.abs keeps a clock set back by 10 s from
        // making elapsed negative.
        if (currentRecord != null && noteStartMillis > 0) {
            long elapsed = Math.abs(System.currentTimeMillis() - noteStartMillis);
            if (elapsed < NOTE_DISPLAY_MILLIS) {
                long remaining = NOTE_DISPLAY_MILLIS - elapsed;
                showNoteTip(currentRecord, remaining);
            }
        }


        // Applies records that arrived before the adapter existed, when setRecords only stored
        // them, and jumps to the last row.
        if (records != null) {
            setRecords(records);
            scrollToBottom();
        }

        // Runs after every layout pass, so the expand icon follows the note text whenever it
        // changes.
        noteText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = noteText.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    // The icon shows when the note wraps past three lines or its last line is
                    // ellipsized, and hides otherwise.
                    if (lines > 3) {
                        imageNote.setVisibility(View.VISIBLE);
                    } else if (layout.getEllipsisCount(lines - 1) > 0) {
                        imageNote.setVisibility(View.VISIBLE);
                    } else {
                        imageNote.setVisibility(View.GONE);
                    }
                }
            }
        });

        /** 查询UGC的开关状态 **/
        fetchUgcStatus();

        return rootView;
    }


    /**
     * Overridable theme hook for the note expand icon; sendBackgroundAttr and highlightColorAttr
     * follow the same pattern for the send background and the note highlight colour.
     */
    protected int noteIconAttr() {
        return R.attr.fra_icon_video_note_ellipsize;
    }

    protected int sendBackgroundAttr() {
        return R.attr.fra_bg_green_4bcbbc_27c2b2_2dp_selector;
    }

    protected int highlightColorAttr() {
        return R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe;
    }


    /**
     * Turns autoScroll back on so later setRecords calls jump to the newest row; the hide posted
     * here is removed at once by cancelBarCallbacks, which hides the button right away.
     */
    @Override
    public void onBottomReached() {
        autoScroll = true;
        postBarAction(false);
        cancelBarCallbacks();
    }

    @Override
    public void onFlingStart() {
        postBarAction(false);
        cancelBarCallbacks();
    }

    @Override
    public void onTouchScrollStart() {
        postBarAction(false);
        cancelBarCallbacks();
    }

    /**
     * Once scrolling stops, the back-to-bottom button appears after 1000 ms and new records no
     * longer pull the list down until the bottom is reached again.
     */
    @Override
    public void onScrollIdle() {
        postBarAction(true);
        autoScroll = false;
    }

    Runnable showBarRunnable = new Runnable() {
        @Override
        public void run() {
            ((YQBaseVideoActivity) context).setBackBottomVisible(true, backBottom);
        }
    };
    Runnable hideBarRunnable = new Runnable() {
        @Override
        public void run() {
            ((YQBaseVideoActivity) context).setBackBottomVisible(false, backBottom);
            mainHandler.removeCallbacks(this);
        }
    };

    /**
     * Posted on mainHandler by showNoteTip and removed by resetChat or by a newer note.
     */
    Runnable hideNoteRunnable = new Runnable() {
        @Override
        public void run() {
            noteLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Installed on tabGroup only by refreshTabVisibility, just before it checks the comment tab.
     */
    private final RadioGroup.OnCheckedChangeListener checkedChangeListener = this::onTabChecked;

    private void checkFollowCommentProtocol() {
        // showProtocol is true when the user agreed before; showDialog is true when the protocol
        // step is switched on at all.
        boolean showProtocol = AppConfig.getInstance().isCommentProtocolAgreed();
        boolean showDialog = AppMetaConfig.getInstance().isCommentProtocolEnabled();
        // With the step switched off, every user counts as having agreed.
        if (!showDialog) {
            agreeState.setValue(STATE_ALREADY_AGREED);
            return;
        }
        if (showProtocol) {
            // 已经同意过了。

            agreeState.setValue(STATE_ALREADY_AGREED);
        } else {
            // 等待用户同意协议
            agreeState.setValue(STATE_PROTOCOL_SHOWN);

            // The dialog cannot be cancelled, so only its agree and disagree buttons end the wait;
            // commit only schedules the add, so the callback set just after is in place before the
            // dialog shows.
            FragmentManager fragmentManager = ((YQBaseActivity) context).getSupportFragmentManager();
            YQFollowCommentProtocolDialog dialog = new YQFollowCommentProtocolDialog();
            dialog.setCancelable(false);
            FragmentTransaction mFragTransaction = fragmentManager.beginTransaction();
            mFragTransaction.add(dialog, "followDialog");
            mFragTransaction.commitAllowingStateLoss();
            dialog.setFollowCommentCallback(new YQFollowCommentProtocolDialog.FollowCommentCallback() {
                @Override
                public void onViewReady() {
                    reportChatEvent();
                }

                @Override
                public void onClickAgree() {
                    // Saving the agreement makes the next check take the already-agreed branch
                    // without a dialog.
                    AppConfig.getInstance().setCommentProtocolAgreed(true);
                    reportAgree(1);
                    agreeState.setValue(STATE_AGREED);
                }

                @Override
                public void onClickDisagree() {
                    reportAgree(0);
                    agreeState.setValue(STATE_DISAGREED);
                }
            });
        }
    }

    /**
     * Lets resetChat touch the adapter only when it is called on the main thread.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // Same login routing as the text field, with request code 998.
            if (YQVideoChatFragment.this.isLoggedIn) {
                YQVideoChatFragment.this.navigateToInterceptForResult(YQVideoChatFragment.this.activity, 998);
                return;
            }
            if (ClickThrottle.isRapidClick()) {
                showResToast(R.string.fast_text);
                return;
            }
            // Sends AppConfig's share text rather than the field's text; the edit dialog's
            // onDismiss and refreshInputState keep the two in step.
            if (NetworkUtils.isConnected() && !isMuted) {
                ((YQBaseVideoActivity) context).sendChatMessage(AppConfig.getInstance().getShareText());
                chatEditText.setText("");
            }
            AppConfig.getInstance().setShareText("");

        } else if (id == R.id.ban_tourists) {
            // Throttled like sending, then left to the host activity.
            if (ClickThrottle.isRapidClick()) {
                showResToast(R.string.fast_text);
                return;
            }
            ((YQBaseVideoActivity) context).onBanTouristsClick();

        } else if (id == R.id.back_bottom) {
            // scrollToBottom already cancels the bar callbacks; this second call hides the button
            // again.
            scrollToBottom();
            cancelBarCallbacks();

        } else if (id == R.id.wanna_speak) {
            // Same protocol gate as the text field, but on agreement onAgreeStateChanged opens the
            // activity's bottom chat view instead of the fragment's edit dialog.
            boolean isLoggedIn = YQVideoChatFragment.this.isLoggedIn;
            if (isLoggedIn) {
                YQVideoChatFragment.this.navigateToInterceptForResult(YQVideoChatFragment.this.activity, 998);
                return;
            }
            if (ClickThrottle.isRapidClick()) {
                showResToast(R.string.fast_text);
                return;
            }
            if (stateObserver != null) {
                agreeState.removeObservers((YQBaseActivity) context);
            }
            checkFollowCommentProtocol();
            // Replaces any earlier observer owned by the activity, so only the latest tap's
            // reaction runs.
            agreeState.observe((YQBaseActivity) context, stateObserver = integer -> onAgreeStateChanged(integer));


        } else if (id == R.id.note_layout) {
            ((YQBaseVideoActivity) context).showNoteTab();
        }
    }

    /**
     * Must run after inflation and before bindListeners, which sets listeners on these views.
     */
    private void initView() {
        listView = rootView.findViewById(R.id.list_view);
        sendButton = rootView.findViewById(R.id.btn_send);
        chatEditText = rootView.findViewById(R.id.chat_edit_text);
        banTourists = rootView.findViewById(R.id.ban_tourists);

        listView.setVisibility(View.VISIBLE);
        backBottom = rootView.findViewById(R.id.back_bottom);
        wannaSpeak = rootView.findViewById(R.id.wanna_speak);
        noteLayout = rootView.findViewById(R.id.note_layout);
        noteText = rootView.findViewById(R.id.note);
        layoutChatEdit = rootView.findViewById(R.id.layout_chat_edit);
        imageNote = rootView.findViewById(R.id.image_note);
        chatLayout = rootView.findViewById(R.id.parent_video_chat);
        commentLayout = rootView.findViewById(R.id.parent_video_comment);
        tabGroup = rootView.findViewById(R.id.rg_chat_comment);
        chatTab = rootView.findViewById(R.id.rb_video_chat);
        commentTab = rootView.findViewById(R.id.rb_video_comment);
    }

    /**
     * Mirrors the send guard: the bottom chat view opens only for states 1 or 2 while connected
     * and not muted.
     */
    private void onAgreeStateChanged(Integer state) {
        if (state == STATE_AGREED || state == STATE_ALREADY_AGREED) {
            if (NetworkUtils.isConnected() && !isMuted) {
                ((YQBaseVideoActivity) context).showBottomChatView();
            }
        }
    }

    /**
     * EndlessScrollListener drives the four scroll callbacks that manage autoScroll and the
     * back-to-bottom button.
     */
    private void bindListeners() {
        EndlessScrollListener scrollListener = new EndlessScrollListener();
        scrollListener.setCallback(this);
        listView.setOnScrollListener(scrollListener);
        sendButton.setOnClickListener(this);
        banTourists.setOnClickListener(this);
        backBottom.setOnClickListener(this);
        wannaSpeak.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    protected void applySendStyle(View rootView) {
        AttrResolver.getInstance().applyBackgroundAttr(context, rootView, R.id.btn_send, R.attr.fra_bg_green_4bcbbc_27c2b2_2dp_selector);
    }

    /**
     * Showing waits 1000 ms and hiding waits 3000 ms, so after a fling the button appears one
     * second after the list settles.
     */
    private void postBarAction(boolean show) {
        if (delayHandler != null) {
            delayHandler.postDelayed(show ? showBarRunnable : hideBarRunnable, show ? 1000 : 3000);
        }
    }

    /**
     * Drops both pending runnables and hides the button right away, so no queued show can bring it
     * back.
     */
    private void cancelBarCallbacks() {
        if (delayHandler != null) {
            delayHandler.removeCallbacks(showBarRunnable);
            delayHandler.removeCallbacks(hideBarRunnable);
            ((YQBaseVideoActivity) context).setBackBottomVisible(false, backBottom);
        }
    }
    
    /**
     * Chat-only unless the lesson is not live, has a non-zero lessonId and a UGC status other than
     * 1; for lessonId 42 with status 0 or 2 the tabs stay and the comment tab is checked.
     */
    private void refreshTabVisibility() {
        if (!chatVisible) {
            tabGroup.setVisibility(View.GONE);
            chatLayout.setVisibility(View.VISIBLE);
        } else {
            if (isLive) {
                tabGroup.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
            } else {
                if (lessonId != 0) {
                    ugcStatus = AppConfig.getInstance().getUgcStatus(courseId);
                    if (ugcStatus == 1) {
                        tabGroup.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.GONE);
                        chatLayout.setVisibility(View.VISIBLE);
                    } else {

                        // The listener is set before check so that checking the comment tab runs
                        // onTabChecked and builds the comment panel.
                        tabGroup.setOnCheckedChangeListener(checkedChangeListener);
                        tabGroup.check(R.id.rb_video_comment);
                    }
                } else {
                    tabGroup.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    chatLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Example: title "Note: chapter" with a resolved colour gets that colour on "Note" only; a
     * two-letter title is coloured in full.
     */
    private Spannable buildHighlightText(String title, int colorRes) {
        Spannable span = new SpannableString(title);
        context.getTheme().resolveAttribute(colorRes, typedValue, true);
        // The colour covers at most the first four characters of the title.
        span.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, typedValue.resourceId)),
                0,
                Math.min(4, title.length()),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return span;
    }

    /**
     * Ignores calls before the view exists or with no time left; removing any pending hide first
     * means a newer note gets its full time instead of vanishing on the older note's timer.
     */
    private void showNoteTip(DownloadRecord record, long displayMillis) {
        if (noteLayout == null || displayMillis <= 0) {
            return;
        }
        noteLayout.setVisibility(View.VISIBLE);
        noteText.setText(buildHighlightText(record.getTitle(), highlightColorAttr()));

        mainHandler.removeCallbacks(hideNoteRunnable);
        mainHandler.postDelayed(hideNoteRunnable, displayMillis);
    }

    /**
     * Records the start time and record even when the view is not built, so onCreateView can show
     * the tip later for the time left.
     */
    public void showNote(DownloadRecord record) {
        noteStartMillis = System.currentTimeMillis();
        currentRecord = record;
        showNoteTip(record, NOTE_DISPLAY_MILLIS);
    }

    /**
     * The flag is stored before the early returns, and isLive is read from the arguments so the
     * call works even before onCreateView sets the field.
     */
    public void setChatVisible(boolean visible) {
        chatVisible = visible;
        if (!this.getArguments().getBoolean("isLive")) {
            return;
        }

        if (rootView == null) {
            return;
        }

        updateBottomMargin(visible);
        // When chat is shown, a banned tourist sees the ban view and others the input bar; when
        // hidden, the input bar goes and the ban view or wanna-speak button takes its place.
        if (visible) {
            //当前显示
            if (((YQBaseVideoActivity) context).isTouristBanned()) {
                banTourists.setVisibility(View.VISIBLE);
                if (firstBanTip) {
                    firstBanTip = false;
                }
            } else {
                layoutChatEdit.setVisibility(View.VISIBLE);
            }
        } else {
            layoutChatEdit.setVisibility(View.GONE);

            if (((YQBaseVideoActivity) context).isTouristBanned()) {
                banTourists.setVisibility(View.VISIBLE);
                if (firstBanTip) {
                    firstBanTip = false;
                }
            } else {
                wannaSpeak.setVisibility(View.VISIBLE);
            }
        }

        rootView.findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
    }





    private void updateBottomMargin(boolean visible) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backBottom.getLayoutParams();

        // Live lessons lift the button to 80 dp above the bottom while chat input is shown and to
        // 60 dp otherwise; lessons that are not live always use 60 dp.
        int bottom = isLive ? AppConfig.getInstance().dpToPx(visible ? 80 : 60) : AppConfig.getInstance().dpToPx(60);
        // A negative right margin of 35 dp pushes the button partly past the right edge.
        int right = -AppConfig.getInstance().dpToPx(35);
        params.setMargins(0, 0, right, bottom);
        backBottom.setLayoutParams(params);
    }

    /**
     * A checked tab gets the darker text colour, bold type and an indicator drawable below its
     * text, pulled 2 dp closer by the negative padding.
     */
    private void styleCheckedTab(RadioButton tab) {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        tab.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));
        activity.getTheme().resolveAttribute(R.attr.bg_shape_lesson_chat_comment_indicator, typedValue, true);
        tab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, typedValue.resourceId);
        tab.setCompoundDrawablePadding(AppConfig.getInstance().dpToPx(-2));
        tab.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Clears the indicator drawable and bold type that styleCheckedTab adds.
     */
    private void styleUncheckedTab(RadioButton tab) {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);
        tab.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));
        tab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        tab.setTypeface(null, Typeface.NORMAL);

    }

    /**
     * The local typedValue picks the root background colour for the chosen tab, and the comment
     * panel is built once on first use, with a flag that is false only when ugcStatus is 2.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        TypedValue typedValue = new TypedValue();
        if (checkedId == R.id.rb_video_chat) {
            styleCheckedTab(chatTab);
            styleUncheckedTab(commentTab);
            chatLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);

            activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, typedValue, true);

            ((YQShareBaseVideoActivity) context).updateLoginTipMargin(isLive);
        } else {
            styleUncheckedTab(chatTab);
            styleCheckedTab(commentTab);
            chatLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            if (commentPanel == null) {
                commentPanel = new VideoCommentPanel((YQBaseVideoActivity) activity, commentLayout, lessonId, lessonName, ugcStatus != 2);
            }

            activity.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);
            ((YQShareBaseVideoActivity) context).updateLoginTipMargin(true);
        }
        rootView.setBackgroundColor(ContextCompat.getColor(activity, typedValue.resourceId));
    }

    /**
     * Refreshes the list so records changed while the fragment was stopped show up on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each time the page becomes visible it jumps to the newest message and may log a page view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            scrollToBottom();
            reportPageIfNeeded();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The stored context is cast to YQBaseActivity, YQBaseVideoActivity and
     * YQShareBaseVideoActivity throughout, so any other host fails with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Removes every agreeState observer owned by the activity, since the observers outlive this
     * fragment's own lifecycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateObserver != null) {
            if (agreeState != null) {
                agreeState.removeObservers((YQBaseActivity) context);
            }
        }
    }

    public void setAudioFlags(boolean ugcEnabled, boolean speakEnabled) {
        this.ugcEnabled = ugcEnabled;
        this.speakEnabled = speakEnabled;
    }

    /**
     * Only blocks sending; it does not change which input views are visible.
     */
    public void setMuted(boolean isMuted) {
        this.isMuted = isMuted;
    }

    public void setFirstBanTip(boolean firstBanTip) {
        this.firstBanTip = firstBanTip;
    }

    /**
     * Lifts the mute and clears the chat state through resetChat.
     */
    public void unmuteAndReset() {
        isMuted = false;
        resetChat();
    }

    /**
     * Logs page event 6113 with course, lesson and type 5; it runs when the protocol dialog's view
     * is ready.
     */
    public void reportChatEvent() {
        Map<String, String> pageParams = getPageParams();
        JSONObject paramsJson = PageTrackManager.getInstance().buildPreParams(1);
        pageParams.put("course_id", String.valueOf(courseId));
        pageParams.put("lesson_id", String.valueOf(lessonId));
        pageParams.put("type", String.valueOf(5));
        PageTrackManager.getInstance().reportPageWithParams(6113, pageParams, paramsJson);
    }

    /**
     * Stores the reference even before the view exists; with autoScroll on, 20 records select
     * index 19, the newest row.
     */
    public void setRecords(List<DownloadRecord> records) {
        this.records = records;
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.setItems(records);
        chatAdapter.notifyDataSetChanged();
        if (autoScroll) {
            listView.setSelection(chatAdapter.getCount() - 1);
        }

        if (chatAdapter.isEmpty()) {
            listView.setEmptyView(rootView.findViewById(R.id.empty_view));
        }
    }

    /**
     * 刷新输入框状态
     */
    public void refreshInputState() {

        //内容为空时清空输入框并禁用发送按钮
        if (AppConfig.getInstance().getShareText() == null || AppConfig.getInstance().getShareText().trim().equals("")) {
            if (chatEditText != null) {
                chatEditText.setText("");
            }
            if (sendButton != null) {
                sendButton.setEnabled(false);
            }
        } else {
            // Mirrors the edit dialog's onDismiss so the field and button follow the stored share
            // text.
            if (sendButton != null) {
                sendButton.setEnabled(true);
            }
            if (chatEditText != null) {
                chatEditText.setText(AppConfig.getInstance().getShareText());
            }
        }


    }

    /**
     * Never returns null; a missing share text becomes an empty string.
     */
    public String getInputText() {
        return AppConfig.getInstance().getShareText() != null ? AppConfig.getInstance().getShareText() : "";
    }


    /**
     * The list is cleared and refreshed only with an adapter on the main thread; the note and bar
     * cleanup always run, and any exception is only printed.
     */
    public void resetChat() {

        autoScroll = true;
        try {
            if (chatAdapter != null && isMainThread()) {
                if (records != null) {
                    records.clear();

                }
                chatAdapter.notifyDataSetChanged();
                listView.setEmptyView(rootView.findViewById(R.id.empty_view));
            }

            if (mainHandler != null) {
                mainHandler.removeCallbacks(hideNoteRunnable);
            }


            cancelBarCallbacks();


            if (noteLayout != null) {
                noteLayout.setVisibility(View.GONE);
            }

            if (currentRecord != null) {
                currentRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one course's UGC status and rebuilds the tabs on success and on failure alike;
     * refreshTabVisibility then reads whatever status AppConfig holds for the course.
     */
    private void fetchUgcStatus() {
        List<Integer> courseList = new ArrayList<>();
        courseList.add(courseId);
        YQConfigRepository.getInstance().getUgcStatus(courseList, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                refreshTabVisibility();
            }

            @Override
            public void onSuccess() {
                refreshTabVisibility();
            }
        });
    }

    /**
     * Logs event 6114 with is_agree 1 for agree and 0 for disagree, alongside the same course,
     * lesson and type fields as reportChatEvent.
     */
    public void reportAgree(int isAgreed) {
        Map<String, String> pageParams = getPageParams();
        JSONObject paramsJson = PageTrackManager.getInstance().buildPreParams(1);
        pageParams.put("course_id", String.valueOf(courseId));
        pageParams.put("lesson_id", String.valueOf(lessonId));
        pageParams.put("type", String.valueOf(5));
        pageParams.put("is_agree", String.valueOf(isAgreed));
        PageTrackManager.getInstance().reportPageWithParams(6114, pageParams, paramsJson);
    }


    /**
     * Passes the adapter's mic action on to the host activity.
     */
    @Override
    public void onMicOpened() {
        ((YQBaseVideoActivity)activity).openMic();
    }


    @Override
    public void onMessageClick() {
        // A quick repeat tap shows the throttle toast and opens no sheet.
        if (ClickThrottle.isQuickTap()) {
            showResToast(R.string.fast_text);
            return;
        }
        YQCommentsMoreDialog dialog = new YQCommentsMoreDialog();
        // Save, share, copy and delete are all hidden, so report is the only action this sheet
        // leaves enabled.
        dialog.setShowSaveToNotes(false);
        dialog.setShowShareTo(false);
        dialog.setShowCopy(false);
        dialog.setShowDelete(false);
        dialog.withCommentUserId(-1).setMoreCallback(new YQCommentsMoreDialog.MoreCallback() {
            @Override
            public void onReportClick() {
                if (((YQBaseActivity) context).checkFastClick()) {
                    return;
                }
                // When the activity's isPrivacyAgreed flag is set, report goes through
                // interceptBasicFunction with code 1002 instead of opening the report page.
                if (((YQBaseActivity) context).isPrivacyAgreed) {
                    ((YQBaseActivity) context).interceptBasicFunction((Activity) context, 1002);
                    return;
                }
                int commentId = 18652;
                // Opens the report route with comment id 18652 from the video lesson scene, using
                // request code 101.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/report/result").withInt("INTENT_COMMENT_ID", commentId).withString("FROM_TYPE", "INTENT_FROM_VIDEO").withString("INTENT_FROM_SCENE", "lesson").withInt("INTENT_COMMENT_SOURCE", 0).navigation((Activity) context, 101);
            }

            @Override
            public void onDeleteClick() {
            }

            @Override
            public void onCopyClick() {

            }

            @Override
            public void onSaveToNotesClick() {

            }

            @Override
            public void onShareClick() {

            }
        }).setDimAmount(0.6f).setGravityBottom(true).showDirect(((YQBaseActivity) context).getSupportFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the comment panel exists and an Intent came back.
        if (commentPanel != null) {
            if (data != null) {
                commentPanel.dispatchActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 滚动到列表底部
     */
    public void scrollToBottom() {
        // Does nothing until records exist; with 12 records it selects index 11 and hides the
        // back-to-bottom button.
        if (records == null) {
            return;
        }
        autoScroll = true;
        if (listView != null) {
            listView.setSelection(records.size() - 1);
        }
        postBarAction(false);
        cancelBarCallbacks();
        if (backBottom != null) {
            backBottom.setVisibility(View.GONE);
        }
    }

    private void reportPageIfNeeded() {
        // Logs page event 6108 only while the shared flag is unset, then sets it, so later
        // visibility changes skip the log.
        if (!PageTrackManager.getInstance().isFromDeepLink()) {
            if (activity != null) {
                ActiveLogHelper.logWithParams(6108, activity.getPageParams());
                PageTrackManager.getInstance().setFromDeepLink(true);
            }
        }
    }

}
