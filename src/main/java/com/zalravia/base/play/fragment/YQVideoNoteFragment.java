/*
 * Shows a notes list next to a video in one of two modes, chosen by the isLive argument. In live
 * mode a list of DownloadRecord items follows new entries to the bottom until the user scrolls
 * away. A back-to-bottom button is shown or hidden through delayed handler tasks driven by
 * EndlessScrollListener callbacks. In recorded mode a list of YQCourseNote items under a header
 * row is shown. seekToTime maps the playback time to the latest note at or before it, highlights
 * that note and scrolls to it, or leaves a jump button when the user has scrolled away. Data set
 * before the view exists is replayed from onCreateView.
 */
package com.zalravia.base.play.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.play.adapter.YQVideoNoteListAdapter;
import com.zalravia.base.play.helper.EndlessScrollListener;
import com.zalravia.base.play.view.gensee.YQVideoActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.logicprocessor.model.course.YQCourseNote;

import java.util.ArrayList;
import java.util.List;

public class YQVideoNoteFragment extends YQBaseFragment implements EndlessScrollListener.ScrollCallback,
        View.OnClickListener, AbsListView.OnScrollListener {

    private static final long SHOW_DELAY_MS = 1000L;
    private static final long HIDE_DELAY_MS = 3000L;
    /**
     * While true, setNoteItems jumps to the last item. A scroll that goes idle away from the
     * bottom clears it, and reaching the bottom or scrollToBottom sets it again.
     */
    private boolean autoScroll = true;
    /**
     * Set in onAttach; the casts to YQBaseVideoActivity throughout assume the host is one.
     */
    protected Context context;
    private boolean isLive;
    /**
     * Guards addHeaderView so that repeated showCourseNotes calls add only one header row.
     */
    private boolean headerAdded;
    /**
     * The live list, shared by reference with the caller of setNoteItems; clearNotes empties it in
     * place.
     */
    private List<DownloadRecord> noteItems;
    private YQVideoNoteListAdapter adapter;
    private ListView listView;
    /**
     * Index of the highlighted note in courseNotes and noteTimes, or -1 when no note is at or
     * before the playback time.
     */
    private int selectedIndex = -1;
    private boolean showRecord;
    private Handler handler;
    /**
     * Note times in the same order as courseNotes, built in setCourseNotes and searched by
     * findNoteIndex.
     */
    private List<Long> noteTimes;
    private ImageButton backBottomButton;
    private ImageButton backBottomRecordButton;
    private List<YQCourseNote> courseNotes;
    private LayoutInflater layoutInflater;
    private View rootView;
    /**
     * A seek requested before the notes arrived; setCourseNotes runs it once and then clears the
     * flag.
     */
    private boolean pendingSeek;
    private int pendingPosition;


    /**
     * Posts the show task after 1000 ms or the hide task after 3000 ms. This does nothing until
     * onCreateView has created the handler.
     */
    private void scheduleButtonToggle(boolean show) {
        if (this.handler == null) {
            return;
        }


        this.handler.postDelayed(show ? showButtonTask : hideButtonTask, show ? SHOW_DELAY_MS : HIDE_DELAY_MS);
    }

    Runnable showButtonTask = new Runnable() {
        @Override
        public void run() {
            ((YQBaseVideoActivity) context).setBackBottomVisible(true, backBottomButton);

        }
    };

    Runnable hideButtonTask = new Runnable() {
        @Override
        public void run() {
            ((YQBaseVideoActivity) context).setBackBottomVisible(false, backBottomButton);
        }
    };

    /**
     * Returns the index of the latest note time at or before currentTime. Ties go to the later
     * index because of >=. For example, times [10, 40, 40, 90] at 50 give differences 40, 10 and
     * 10, and 90 is skipped, so the result is 2. If every time is later, the result is -1.
     */
    private int findNoteIndex(int currentTime) {
        int index = -1;
        long maxRecordTime = -1;
        for (int i = 0; i < this.noteTimes.size(); i++) {
            if (noteTimes.get(i) <= currentTime) {
                // 找出最接近当前时间的note
                if (maxRecordTime >= (currentTime - noteTimes.get(i)) || maxRecordTime == -1) {
                    maxRecordTime = currentTime - noteTimes.get(i);
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * List positions include the header row, so the visible range is shifted down by one before
     * comparing note indexes. For example, first 5 and last 12 cover notes 4 to 11; a selected
     * note 2 shows the button rotated 180 degrees because that note is above the visible range.
     */
    private void updateBackButtonVisibility() {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (selectedIndex >= 0) {
            if ((selectedIndex >= firstVisiblePosition - 1) && (selectedIndex <= lastVisiblePosition - 1)) {
                backBottomRecordButton.setVisibility(View.GONE);
            } else {
                backBottomRecordButton.setVisibility(View.VISIBLE);
                backBottomRecordButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_back_bottom));
                float rotation = selectedIndex < firstVisiblePosition - 1 ? 180 : 0;
                backBottomRecordButton.setRotation(rotation);
            }
        } else {
            if (backBottomRecordButton.getVisibility() == View.VISIBLE) {
                backBottomRecordButton.setVisibility(View.GONE);
            }
        }
    }

    private void adjustBackButtonMargin() {
        // The cast requires the button's parent to be a RelativeLayout. The negative right margin
        // pushes the button 35 dp past the right edge, with an 85 dp bottom margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backBottomButton.getLayoutParams();
        int bottomMargin = AppConfig.getInstance().dpToPxApply(85f);
        int rightMargin = -AppConfig.getInstance().dpToPxApply(35f);
        layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
        backBottomButton.setLayoutParams(layoutParams);
    }

    /**
     * Drops both pending tasks and hides the button at once. Each caller that schedules a hide
     * calls this right after, so the hide takes effect immediately.
     */
    private void cancelButtonTasks() {
        if (handler != null) {
            handler.removeCallbacks(showButtonTask);
            handler.removeCallbacks(hideButtonTask);
            ((YQBaseVideoActivity) context).setBackBottomVisible(false, backBottomButton);
        }
    }

    public void clearNotes() {
        // Only live mode clears anything, and only once the view and adapter exist. Auto-scroll is
        // re-enabled so the next items follow the bottom again.
        if (this.isLive) {
            //重置状态
            autoScroll = true;
            if (this.adapter != null) {
                if (this.noteItems != null) {
                    this.noteItems.clear();
                }
                this.adapter.notifyDataSetChanged();
                this.listView.setEmptyView(this.rootView.findViewById(R.id.empty_view));
                cancelButtonTasks();
            }
        }
    }

    /**
     * Colours the buy button's text and its trailing arrow from theme attributes.
     */
    protected void applyNoteButtonStyle(View rootView) {
        TextView button = rootView.findViewById(R.id.click_and_to_buy);
        button.setTextColor(ContextCompat.getColor(context,
                ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0).resourceId));
        button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(context,
                        ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.fra_video_note_green_forward).resourceId), null);
    }

    public void setShowRecord(boolean isShow) {
        this.showRecord = isShow;
    }

    public void setPendingPosition(int index) {
        this.pendingPosition = index;
        // An index of 0 or less clears the pending flag, so no seek is deferred for position 0.
        this.pendingSeek = index > 0;
    }

    /**
     * Before any live items are set this does nothing. Otherwise it re-enables auto-scroll, jumps
     * to the last item and hides the back-to-bottom button immediately.
     */
    public void scrollToBottom() {
        if (this.noteItems == null) return;
        autoScroll = true;
        if (this.listView != null) {
            this.listView.setSelection(noteItems.size() - 1);
        }
        scheduleButtonToggle(false);
        cancelButtonTasks();
        if (this.backBottomButton != null) {
            this.backBottomButton.setVisibility(View.GONE);
        }
    }

    /**
     * The list is stored even before the view exists, so onCreateView can replay it.
     */
    public void setNoteItems(List<DownloadRecord> array) {
        this.noteItems = array;

        if (adapter != null) {
            adapter.setItems(array);
            adapter.notifyDataSetChanged();
            if (autoScroll) {
                listView.setSelection(array.size() - 1);
            }
            if (adapter.isEmpty()) {
                listView.setEmptyView(rootView.findViewById(R.id.empty_view));
            }
        }
    }

    /**
     * Does nothing until setCourseNotes has built noteTimes. It then moves the highlight, even to
     * -1, and tells a YQVideoActivity host which note is current.
     */
    public void seekToTime(int currentDown) {
        if (noteTimes != null) {
            int indexTemp = findNoteIndex(currentDown);
            selectedIndex = indexTemp;
            adapter.setHighlightPosition(selectedIndex);

            if (context instanceof YQVideoActivity && selectedIndex >= 0) {
                ((YQVideoActivity) context).addCourseNote(courseNotes.get(selectedIndex));
            }

            // While the jump button is visible or the user is scrolling, the list is not moved.
            // The button is only re-evaluated when no scroll is in progress.
            if (rootView != null && backBottomRecordButton != null && (backBottomRecordButton.getVisibility() == View.VISIBLE || isScrolling)) {
                if (!isScrolling) {
                    updateBackButtonVisibility();
                }
            } else {
                if (indexTemp >= 0) {
                    final int finalIndexTemp = indexTemp;
                    // Posted so the visible positions are read after the pending layout. The
                    // one-row header offset is removed, and the list scrolls only when the note is
                    // off screen.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            int firstVisiblePosition = listView.getFirstVisiblePosition() - 1;
                            int lastVisiblePosition = listView.getLastVisiblePosition() - 1;
                            if (finalIndexTemp < firstVisiblePosition || finalIndexTemp > lastVisiblePosition) {
                                listView.setSelection(finalIndexTemp);
                            }
                        }
                    });
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Needs the adapter from onCreateView. It rebuilds noteTimes in the same order as the notes,
     * then runs any seek deferred by setPendingPosition.
     */
    public void setCourseNotes(List<YQCourseNote> noteItems) {
        noteTimes = new ArrayList<>();
        for (int i = 0; i < noteItems.size(); i++) {
            noteTimes.add(i, (long) noteItems.get(i).getTime());
        }
        adapter.setItems(noteItems);
        adapter.notifyDataSetChanged();
        if (pendingSeek) {
            seekToTime(pendingPosition);
            pendingSeek = false;
        }
    }

    @SuppressLint("InflateParams")
    public void showCourseNotes(List<YQCourseNote> noteItems) {
        // Notes are kept even without a view, and onCreateView shows them later when showRecord is
        // set.
        courseNotes = noteItems;
        if (adapter != null) {
            // Non-empty notes combined with the host's buy prompt in online mode hide the list and
            // show the buy panel instead. In that case noteTimes is not built, so seekToTime stays
            // inactive.
            if ((noteItems.size() > 0) && (((YQBaseVideoActivity) context).shouldShowBuyPrompt() && isOnlineMode)) {
                listView.setEmptyView(null);
                listView.setVisibility(View.GONE);

                View adView = rootView.findViewById(R.id.an_excuse_ad);
                adView.setVisibility(View.VISIBLE);

                View toBuyButton = rootView.findViewById(R.id.click_and_to_buy);

                toBuyButton.setOnClickListener(this);
                return;
            }

            rootView.findViewById(R.id.an_excuse_ad).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (noteItems.size() == 0) {
                View adView = rootView.findViewById(R.id.an_excuse_ad);
                adView.setVisibility(View.GONE);
                listView.setEmptyView(rootView.findViewById(R.id.empty_view_record));
            }

            // The header is added once and before the adapter is set.
            if (!headerAdded) {
                View header = layoutInflater.inflate(R.layout.header_video_note, null);
                listView.addHeaderView(header);
                headerAdded = true;
            }
            listView.setAdapter(adapter);

            // Builds noteTimes and may perform the pending seek, which needs courseNotes as set
            // above.
            setCourseNotes(noteItems);
            adapter.setItems(noteItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the jump button and moves the list to the highlighted note, or to the top when none is
     * highlighted.
     */
    public void refreshSelection() {
        if (rootView != null && backBottomRecordButton != null && backBottomRecordButton.getVisibility() == View.VISIBLE) {
            backBottomRecordButton.setVisibility(View.GONE);
        }

        if (listView != null) {
            listView.setSelection((selectedIndex < 0) ? 0 : selectedIndex);
            adapter.setHighlightPosition(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBottomReached() {
        autoScroll = true;
        scheduleButtonToggle(false);
        cancelButtonTasks();
    }

    @Override
    public void onTouchScrollStart() {
        // A touch scroll hides the back-to-bottom button immediately.
        scheduleButtonToggle(false);
        cancelButtonTasks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.back_bottom) {
            scrollToBottom();
        } else if (id == R.id.back_bottom_record) {
            backBottomRecordButton.setVisibility(View.GONE);
            listView.requestFocusFromTouch();
            listView.setSelection(selectedIndex);
        } else if (id == R.id.click_and_to_buy) {
            // Rapid repeat taps are dropped; a purchase is started only with a network connection,
            // otherwise a no-network toast is shown.
            if (ClickThrottle.isRapidClick()) {
                showResToast(R.string.fast_text);
                return;
            }
            if (NetworkUtils.isConnected()) {
                ((YQBaseVideoActivity) context).buyCourse();
            } else {
                ((YQBaseVideoActivity) context).showNoNetworkToast();

            }
        }

    }

    @SuppressLint({"WrongViewCast", "InflateParams"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.layoutInflater = inflater;
        // Requires an arguments bundle; a missing isLive key reads as false, which selects
        // recorded mode.
        isLive = getArguments().getBoolean("isLive");
        rootView = inflater.inflate(R.layout.fragment_video_note, container, false);
        listView = rootView.findViewById(R.id.list_view);
        listView.setVisibility(View.VISIBLE);

        EndlessScrollListener endlessScrollListener = new EndlessScrollListener();
        endlessScrollListener.setCallback(this);
        adapter = new YQVideoNoteListAdapter(context);
        adapter.setVideoMode(isLive);
        handler = new Handler();
        backBottomButton = rootView.findViewById(R.id.back_bottom);
        backBottomRecordButton = rootView.findViewById(R.id.back_bottom_record);
        backBottomButton.setOnClickListener(this);
        backBottomRecordButton.setOnClickListener(this);
        // Live mode uses EndlessScrollListener for bottom and idle callbacks, while recorded mode
        // listens itself through onScrollStateChanged.
        if (isLive) {
            adjustBackButtonMargin();
            listView.setOnScrollListener(endlessScrollListener);
            listView.setVisibility(View.VISIBLE);
            listView.setEmptyView(rootView.findViewById(R.id.empty_view));
            // Items set before the view existed are bound now and scrolled to the bottom.
            if (noteItems != null) {
                setNoteItems(noteItems);
                scrollToBottom();
            }
            listView.setAdapter(adapter);
        } else {
            listView.setOnScrollListener(this);
            // With showRecord set but no notes yet, the adapter is attached later by
            // showCourseNotes.
            if (courseNotes != null && courseNotes.size() > 0 && showRecord) {
                showCourseNotes(courseNotes);
            }
            if (!showRecord) {
                View adView = rootView.findViewById(R.id.an_excuse_ad);
                adView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setEmptyView(rootView.findViewById(R.id.empty_view_record));
                listView.setAdapter(adapter);
            }
        }
        // Runs in both modes; the buy button is part of the layout either way.
        applyNoteButtonStyle(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A live tab becoming visible jumps to the newest item.
        if (isVisibleToUser) {
            if (isLive) {
                scrollToBottom();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Set while a recorded-mode scroll is in progress; seekToTime checks it so that it does not
     * move the list under the user's finger.
     */
    private boolean isScrolling = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once the scroll settles, the jump button's visibility and direction are recomputed for
        // the new visible range.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrolling = false;
            updateBackButtonVisibility();
        } else {
            isScrolling = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes rows when the fragment starts again, so they reflect the current highlight and
        // data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollIdle() {
        // Idle scrolling in live mode stops following new items, and the back-to-bottom button
        // appears after one second.
        autoScroll = false;
        scheduleButtonToggle(true);
    }

    @Override
    public void onFlingStart() {
        // A fling hides the back-to-bottom button immediately.
        scheduleButtonToggle(false);
        cancelButtonTasks();
    }

}
