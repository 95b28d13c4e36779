/*
 * Shows a non-cancelable summary once a chapter or book of entries is fully learnt. It displays
 * the group name, a learnt/total count, a completion percent with a progress bar, and counts
 * learnt in this chapter, learnt in the book and still waiting. The host must be a
 * YQEntryChallengeActivity, which the buttons call to finish or to load learnt entries again.
 * setData, setGroup and setBookFinish must be called before the view is created, because
 * onCreateView reads the fields they set. The flags from setBookFinish decide the title, whether
 * the next button shows and what it does.
 */
package com.zalravia.map.entry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class YQEntryChallengeEndDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private YQEntryChallengeActivity activity;
    private boolean isBookFinish;
    private boolean isChapterMode;
    private boolean isLastChapter;
    private boolean isLastBook;
    private int level;
    private int buttonMode;
    private ArrayList<YQEntry> entries;
    private YQEntry currentEntry;
    private YQEntryGroup group;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the dialog is shown from any other activity.
        activity = (YQEntryChallengeActivity) context;
    }

    public YQEntryChallengeEndDialog() {
        // The style is set in the constructor so it is already in place when the framework builds
        // the dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public void setData(ArrayList<YQEntry> entries, YQEntry entry) {
        this.entries = entries;
        currentEntry = entry;
    }

    /**
     * For next, the dialog dismisses first. In chapter mode it then finishes the activity when the
     * book is done and another book remains, or reloads learnt entries when only the chapter is
     * done. Outside chapter mode it reloads only while the book is unfinished. back_forword closes
     * both the dialog and the activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.i_know) {
            UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_ENTER_NEW_QUESTION", true);
            dismiss();
        } else if (id == R.id.back_forword) {
            dismiss();
            activity.finish();
        } else if (id == R.id.delete) {
            dismissAllowingStateLoss();
        } else if (id == R.id.next) {
            dismiss();
            if (isChapterMode) {
                if (isBookFinish) {
                    if (!isLastBook) {
                        activity.finish();
                    }
                } else {
                    activity.loadLearntEntries(false, false);
                }
            } else {
                if (!isBookFinish) {
                    activity.loadLearntEntries(false, false);
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_entry_challenge_end, container);
        // Touch-outside, cancel and the key listener together block every dismissal except through
        // the buttons.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(this);
        final TextView chapterName = view.findViewById(com.alsavik.questionbank.R.id.chapter_name);
        final TextView title = view.findViewById(R.id.title);
        final TextView next = view.findViewById(R.id.next);
        final TextView chapterCount = view.findViewById(R.id.chapter_count);
        final TextView completeProgress = view.findViewById(R.id.complete_progress);
        final TextView currentChapterLearnt = view.findViewById(R.id.current_chapter_learnt);
        final TextView currentBookLearnt = view.findViewById(R.id.current_book_learnt);
        final TextView waitLearnt = view.findViewById(R.id.wait_learnt);
        TextView backForworld = view.findViewById(R.id.back_forword);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        ImageView delete = view.findViewById(R.id.delete);
        backForworld.setOnClickListener(this);
        delete.setOnClickListener(this);
        next.setOnClickListener(this);
        if (group != null) {
            chapterName.setText("《" + group.getName() + "》");
            chapterCount.setText(group.getProgress().getLearntCount() + "/" + group.getProgress().getEntryCount());
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, typedValue, true);
            // The learnt count is colored by a span over its digits. With 3 of 10 learnt, the text
            // is "3/10" and the span covers index 0 to 1.
            chapterCount.setText(StringUtils.getInstance().setColorSpan(activity, chapterCount.getText().toString(), typedValue.resourceId, 0, String.valueOf(group.getProgress().getLearntCount()).length()));
            // A zero total would make the BigDecimal division throw, so the percent text and the
            // bar are left unset in that case.
            if (group.getProgress().getEntryCount() != 0) {
                DecimalFormat df = new DecimalFormat("#");
                // The ratio is rounded half up to two decimals before it is scaled. For example, 1
                // of 4 gives 0.25, then 25.0, which DecimalFormat "#" prints as "25"; the span
                // then shrinks only the trailing "%" to 0.6 size.
                double d = new BigDecimal(Integer.toString(group.getProgress().getLearntCount())).divide(new BigDecimal(Integer.toString(group.getProgress().getEntryCount())), 2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100;
                String progress = df.format(d) + "%";
                completeProgress.setText(StringUtils.getInstance().relativeSizeSpan(activity, progress, df.format(d).length(), progress.length(), .6f));
                progressBar.setProgress((int) Math.round(d));
            }
            // Counts learnt entries in the list from setData, which must not be null whenever a
            // group is set.
            int chapterLearntCount = countLearnt(entries);
            currentChapterLearnt.setText(StringUtils.getInstance().relativeSizeSpan(activity, chapterLearntCount +
                    "个", String.valueOf(chapterLearntCount).length(), String.valueOf(chapterLearntCount).length() + 1, .6f));
            currentBookLearnt.setText(StringUtils.getInstance().relativeSizeSpan(activity, group.getProgress().getLearntCount() +
                    "个", String.valueOf(group.getProgress().getLearntCount()).length(), String.valueOf(group.getProgress().getLearntCount()).length() + 1, .6f));
            // The remaining count is the total minus the learnt count. For example, 10 minus 3
            // gives 7, shown as "7" with its one-character suffix shrunk to 0.6 size.
            int waitLearnCount = group.getProgress().getEntryCount() - group.getProgress().getLearntCount();
            waitLearnt.setText(StringUtils.getInstance().relativeSizeSpan(activity, waitLearnCount +
                    "个", String.valueOf(waitLearnCount).length(), String.valueOf(waitLearnCount).length() + 1, .6f));
        }
        // buttonMode records the outcome: 1 by default, 2 when the book is finished but more books
        // remain, and 3 when the last book is finished.
        buttonMode = 1;
        // A finished book always hides next. In chapter mode, a finished book gets the whole-book
        // title. Outside chapter mode, only the last book gets that title. An unfinished book
        // shows next, labeled for the next chapter, unless this is the last chapter.
        if (isChapterMode) {
            if (isBookFinish) {
                title.setText(activity.getString(R.string.learnt_all_book_entry));
                if (isLastBook) {
                    buttonMode = 3;
                } else {
                    buttonMode = 2;
                }
                next.setVisibility(View.GONE);
            } else {
                title.setText(activity.getString(R.string.learnt_all_chapter_entry));
                if (isLastChapter) {
                    next.setVisibility(View.GONE);
                } else {
                    next.setText(activity.getString(R.string.recite_next_chapter));
                }
            }
        } else {
            if (isBookFinish) {
                if (isLastBook) {
                    buttonMode = 3;
                    title.setText(activity.getString(R.string.learnt_all_book_entry));
                } else {
                    title.setText(activity.getString(R.string.learnt_all_chapter_entry));
                    buttonMode = 2;
                }
                next.setVisibility(View.GONE);
            } else {
                title.setText(activity.getString(R.string.learnt_all_chapter_entry));
                if (isLastChapter) {
                    next.setVisibility(View.GONE);
                } else {
                    next.setText(activity.getString(R.string.recite_next_chapter));
                }
            }
        }

        return view;
    }

    /**
     * Throws NullPointerException on a null list. An empty list gives 0.
     */
    public int countLearnt(ArrayList<YQEntry> items) {
        int count = 0;
        for (YQEntry item : items) {
            if (item.isLearnt()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only stores the flags and logs them. They take effect when onCreateView runs.
     */
    public void setBookFinish(boolean bookFinish, boolean isChapterMode, boolean isLastChapter, boolean isLastBook, int level) {
        isBookFinish = bookFinish;
        this.isChapterMode = isChapterMode;
        this.isLastChapter = isLastChapter;
        this.isLastBook = isLastBook;
        this.level = level;
        LogUtils2.logError(isBookFinish + "setBookFinish" + this.isLastChapter + "】】】" + this.isChapterMode);
    }

    public void setGroup(YQEntryGroup group) {
        this.group = group;
    }

    /**
     * Returns true for back and menu so those keys are consumed. All other keys pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_MENU;
    }
}
