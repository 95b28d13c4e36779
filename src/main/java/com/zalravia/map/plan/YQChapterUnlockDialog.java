/*
 * Builds a dialog, not closable by an outside touch, that tells the user a chapter has been
 * unlocked; set the name with the chained setChapterName before showing, because bindView reads it
 * when the layout is bound.
 */
package com.zalravia.map.plan;

import android.view.View;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;

/**
 * 章节解锁提示弹窗
 */
public class YQChapterUnlockDialog extends YQBaseDialogFragment {
    private String chapterName;

    public static YQChapterUnlockDialog newInstance() {
        YQChapterUnlockDialog dialog = new YQChapterUnlockDialog();
        dialog.setWidthMarginDp(50);
        dialog.setCancelableOutside(false);
        return dialog;
    }

    public YQChapterUnlockDialog setChapterName(String chapterName) {
        this.chapterName = chapterName;
        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, final YQBaseDialogFragment dialogFragment) {
        // A name that was never set appears as the text "null" before the suffix.
        viewHolder.setText(R.id.tv_chapter_name, chapterName + "已解锁");
        viewHolder.setOnClickListener(R.id.tv_chapter_i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the dismiss that tolerates state loss, so closing still works after the
                // host saved its state.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_chapter_unlock;
    }
}
