/*
 * Supplies the chat and note fragments for a drawer ViewPager; both are created once in the
 * constructor and share one argument Bundle carrying the isLive flag. The page count is 2 when
 * AppContext reported ready at construction, otherwise 1. getItem decides which fragment sits at
 * each position: live pages put chat first, other pages put note first only when noteFirst is set
 * and two pages exist. Any position not matched by the switches returns the note fragment.
 */
package com.zalravia.base.play.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.base.play.fragment.YQVideoChatFragment;
import com.zalravia.base.play.fragment.YQVideoNoteFragment;
import com.zalravia.account.AppContext;

public class YQVideoDrawerPagerAdapter extends FragmentPagerAdapter {
    private YQVideoChatFragment chatFragment;
    private YQVideoNoteFragment noteFragment;
    private static final int FIRST_TAB_INDEX = 0;
    private static final int SECOND_TAB_INDEX = 1;
    private static final int FIRST_PAGE_INDEX = 0;
    private static final int SECOND_PAGE_INDEX = 1;
    private boolean twoPages;
    private boolean isLive;//当前视频页是否直播
    private boolean noteFirst;//是否笔记第一
    private boolean isReviewMode;

    public YQVideoDrawerPagerAdapter(FragmentManager fm, boolean isLive, boolean noteFirst, boolean isReviewMode) {
        super(fm);
        // Read once here, so later changes in AppContext readiness do not change getCount for this
        // adapter.
        this.twoPages = AppContext.getInstance().isReady();
        this.noteFirst = noteFirst;
        this.isLive = isLive;
        this.isReviewMode = isReviewMode;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLive", isLive);
        chatFragment = new YQVideoChatFragment();
        noteFragment = new YQVideoNoteFragment();
        // The same Bundle instance is given to both fragments.
        chatFragment.setArguments(bundle);
        noteFragment.setArguments(bundle);
    }

    @Override
    public int getCount() {
        return this.twoPages ? 2 : 1;
    }

    @Override
    public Fragment getItem(int position) {
        if (isLive) {
            switch (position) {
                case FIRST_TAB_INDEX:
                    return chatFragment;
                case SECOND_TAB_INDEX:
                    return noteFragment;
                default:
            }
        } else {
            // With a single page, position 0 falls back to chat even when noteFirst is set.
            if (noteFirst) {
                switch (position) {
                    case FIRST_TAB_INDEX:
                        return this.twoPages ? noteFragment : chatFragment;
                    case SECOND_TAB_INDEX:
                        return chatFragment;
                    default:
                }
            } else {
                switch (position) {
                    case FIRST_TAB_INDEX:
                        return chatFragment;
                    case SECOND_TAB_INDEX:
                        return this.twoPages ? noteFragment : noteFragment;
                    default:
                }
            }
        }
        return noteFragment;
    }

    protected YQVideoChatFragment getChatFragment() {
        return null;
    }

    protected YQVideoNoteFragment getNoteFragment() {
        return null;
    }
}
