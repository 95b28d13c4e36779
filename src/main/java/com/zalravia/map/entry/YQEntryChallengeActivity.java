/*
 * Runs a paged challenge over a list of entries passed in the launching Intent. On each page the
 * user can show or hide the answer, mark a favorite, and open a detection screen that reports back
 * whether the entry was learnt. init reads the Intent extras, resolves theme values and binds the
 * ViewPager adapter, and every page change runs loadCurrentEntry to refresh currentEntry, the
 * icons, the title and the view log. Results from the detection screen (request 91) update learnt
 * flags and, on a chapter's last page, pick an end dialog, a hint dialog or the next page. Moving
 * to another chapter or group fetches entry data from the repository, relaunches this same route
 * with new extras and finishes this instance, while font-size and night-mode changes rebuild the
 * layout through setContentView plus init.
 */
package com.zalravia.map.entry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.guidance.UserGuideStatus;
import com.zalravia.base.guidance.YQBaseDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.EntryDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.request.RequestError;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;
import com.zalravia.logicprocessor.model.mission.YQMapEntryDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapEntryRepository;
import com.zalravia.logicprocessor.model.mission.api.YQEntryListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLearntEntriesModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * ARouter registers this activity under "/entry/challenge", the same path openNextChallenge
 * builds, so each chapter runs as a new instance of this class. Of the page-change callbacks only
 * onPageSelected does any work.
 */
@Route(path = "/entry/challenge")
public class YQEntryChallengeActivity extends ShareBaseActivity implements ViewPager.OnPageChangeListener, EntryPagerListeners.OnActionListener {
    /**
     * Title length kept before updateChapterName truncates it. For example, a 20-character chapter
     * title becomes its first 15 characters followed by "...".
     */
    private static final int TITLE_MAX_LENGTH = 15;
    /**
     * Handler message that advances one page; arg1 holds the page index that was current when the
     * message was posted.
     */
    private static final int MSG_NEXT_PAGE = 0;
    /**
     * Handler message that removes currentEntry from entries, refreshes the adapter and reloads
     * the page state.
     */
    private static final int MSG_REMOVE_CURRENT = 1;
    private YQViewPager viewPager;
    private YQMapEntryRepository repository;
    private YQEntryChallengePagerAdapter pagerAdapter;
    /**
     * Groups from the INTENT_LIST_ENTRY_GROUP extra, indexed by groupPosition; loadEntryLists
     * requests the group right after groupPosition.
     */
    private ArrayList<YQEntryGroup> entryGroups;
    /**
     * Per-chapter entry lists handed between instances through StudyDataManager rather than the
     * Intent; collectEntryIds reads one list by chapter index.
     */
    private ArrayList<ArrayList<YQEntry>> childEntryLists;
    /**
     * Chapter headings indexed by chapterPosition, used for the chapter title and for the
     * last-chapter checks in onActivityResult.
     */
    private ArrayList<YQEntry> chapterEntries;
    /**
     * One entry per pager page, so a list index and a pager item index refer to the same entry.
     */
    private ArrayList<YQEntry> entries;
    private int missionId;
    /**
     * From the ENTRY_TYPE extra. A value of 2 makes saveLearntState write the learnt flag into the
     * list, and 0 selects the all-remembered text in showFinishDialog.
     */
    private int entryType;
    /**
     * Entry on the visible page; assigned by init, loadCurrentEntry and selectEntry.
     */
    private YQEntry currentEntry;
    /**
     * Last entry sent to the 4701 view log, so selecting the same entry again does not log twice
     * in a row.
     */
    private YQEntry lastEntry;
    private TextView chapterNameView;
    private TextView centerButton;
    private TextView changeButton;
    private TextView collectionButton;
    private TextView leftButton;
    /**
     * Answer text passed to the feedback screen when edit_text is clicked.
     */
    private String answerText;
    /**
     * Posts delayed page moves back to this activity through ChallengeHandler.
     */
    private Handler handler;
    /**
     * Index into chapterEntries, from INTENT_POSITION.
     */
    private int chapterPosition;
    /**
     * Index into entryGroups, from INTENT_GROUP_POSITION.
     */
    private int groupPosition;
    /**
     * From FROM_TYPE. A value of 0 shows the chapter-name line and enables the end-of-chapter
     * flow; any other value shows the rank title instead.
     */
    private int fromType;
    /**
     * Reusable buffer filled by setGradientButton for its text color lookup.
     */
    private TypedValue colorValue;
    /**
     * Learnt result of the last detection; cleared every time updateChapterName runs.
     */
    private boolean entryLearnt;
    private View moreLayout;
    /**
     * Set true on every page load; cleared the first time a learnt page is shown and on the first
     * click that hides the content.
     */
    private boolean firstLoad = true;
    private boolean forceReload = false;
    private boolean pageChanged = true;
    /**
     * Whether the answer content is currently visible; the center button flips this.
     */
    private boolean reciteSelected = false;
    /**
     * Center-button backgrounds for hidden (reciteValue) and shown (reciteSelectValue) content,
     * resolved in init before updateLearntState uses them.
     */
    private TypedValue reciteValue;
    private TypedValue reciteSelectValue;
    /**
     * Text color for the enlarged rank number drawn by updateTitleRank.
     */
    private TypedValue spanColorValue;

    /**
     * Chooses the dialog shown after the last entry of a chapter is submitted as learnt. The
     * learnt counts come from this page list, while the group test uses the progress values from
     * the local database.
     */
    private void handleGroupEnd(YQEntryGroup group,
                                boolean isSameCity,
                                boolean hasNextChapter,
                                boolean isLastChapter) {
        int learntCount = countLearnt(entries);
        int firstUnlearnt = findFirstUnlearntIndex(entries);

        // A null group also goes to showEndDialog, which only shows a data-error message in that
        // case. A group whose progress counts are all learnt, when hasNextChapter holds, gives the
        // good-finish dialog.
        if (group == null || (group.getProgress().getEntryCount() == group.getProgress().getLearntCount() && hasNextChapter)) {
            showEndDialog(group, true, isSameCity, true, isLastChapter);
        } else {
            // Example: 10 entries with 7 learnt and index 2 as the first unlearnt one opens the
            // hint dialog with 3 and 2. If all 10 are learnt, the end dialog opens without good
            // finish.
            if (learntCount != entries.size()) {
                showHotHintDialog(entries.size() - learntCount, firstUnlearnt);
            } else {
                showEndDialog(group, false, isSameCity, hasNextChapter, isLastChapter);
            }
        }
    }

    /**
     * Toggles the favorite flag optimistically. The list item, icon and toast change before the
     * repository call, and on failure they are rolled back.
     */
    private void toggleFavorite() {
        long currentId = currentEntry.getId();
        // The starting state comes from the local database, not from the list item's flag.
        boolean wasFavorite = EntryDao.getInstance().isEntryFavorite(missionId, currentEntry.getGroupId(), currentId);
        // Position and entry are captured so a rollback still targets the toggled entry after the
        // user has paged away.
        final int position = viewPager.getCurrentItem();
        final YQEntry entry = currentEntry;

        entries.get(position).setFavorite(wasFavorite ? 0 : 1);
        updateFavoriteIcon(!wasFavorite);

        String message = wasFavorite ? getString(R.string.removed_favorite) : getString(R.string.collection_success);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        repository.setEntryFavorite(missionId, currentEntry, !wasFavorite, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                // 未处理
            }

            @Override
            public void onFailure(ApiException e) {
                // Restores the original favorite flag in the local database and adjusts the
                // group's counts using that original state.
                EntryDao.getInstance().setEntryFavorite(missionId, entry.getGroupId(), entry.getId(), wasFavorite);
                EntryDao.getInstance().adjustEntryGroupCount(missionId, entry.getGroupId(), wasFavorite, entry.isLearnt(), true);
                // Guards against the list having shrunk while the request was pending.
                if (position < entries.size()) {
                    entries.get(position).setFavorite(wasFavorite ? 1 : 0);
                }
                // The icon is only redrawn if the toggled page is still on screen.
                if (viewPager.getCurrentItem() == position) {
                    updateFavoriteIcon(wasFavorite);
                }
                handleRequestError(YQEntryChallengeActivity.this, e);
            }
        });
    }

    /**
     * Wires the overflow panel held in moreLayout: both back areas hide it, share opens the share
     * dialog, font opens a text-size picker and mode flips night mode. moreLayout must already be
     * found, because every listener hides it.
     */
    private void setupMoreMenu() {
        LinearLayout backLayout = findViewById(R.id.more_back);
        TextView shareView = findViewById(R.id.more_share);
        shareView.setVisibility(View.VISIBLE);
        TextView fontView = findViewById(R.id.more_font);
        TextView modeView = findViewById(R.id.more_mode);
        LinearLayout topBackLayout = findViewById(R.id.top_more_back);

        TypedValue fontMenuValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.font_more_top_icon, fontMenuValue, true);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });

        topBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEntry();
                moreLayout.setVisibility(View.GONE);
            }
        });

        fontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
                YQChangeTextSizeDialog changeTextSizeDialog = new YQChangeTextSizeDialog();
                // Uses the framework fragment manager, and commitAllowingStateLoss lets the dialog
                // be added even after the activity state has been saved.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(changeTextSizeDialog, "changeTextSizeDialog");
                transaction.commitAllowingStateLoss();
                changeTextSizeDialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onFontSizeSelected(float currentSize) {
                        AppConfig.cachedSounds().setMuted(false);
                        // The chosen size is persisted under CURRENT_FONT_SIZE, which
                        // setupFontSizeWatcher reads on the next creation, and then applied with a
                        // full rebuild.
                        PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", currentSize);
                        applyFontScale(true, String.valueOf(currentSize));
                    }
                    @Override
                    public void onConfirm() {

                    }
                });
            }
        });

        modeView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The page is remembered first because setContentView and init replace the views
                // and create a new adapter that starts from ENTRY_INDEX.
                int page = viewPager.getCurrentItem();
                setNightMode(!isNightMode);
                AppConfig.cachedSounds().setSoundOn(true);
                AppState.getInstance().setNightMode(isNightMode);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);

                // Re-inflating makes the views resolve the theme attributes again for the new
                // mode.
                setContentView(R.layout.activity_entry_challenge);
                init();

                // The current page and its two neighbours are bound again so they reflect the new
                // theme; setPagerItem then returns to the saved page.
                pagerAdapter.bindPage(page);
                pagerAdapter.bindPage(page - 1);
                pagerAdapter.bindPage(page + 1);
                setPagerItem(page, true);
                // The rank is one-based, so saved page 4 shows rank 5.
                updateTitleRank(page + 1);
            }
        });
    }

    /**
     * Clears the adapter's logged entry JSON, restores the left button to its active style with
     * remember_write text, and shows the center button again.
     */
    private void resetLeftButton() {
        pagerAdapter.logEntryJson(null);
        styleButton(true, leftButton, R.string.remember_write);
        centerButton.setVisibility(View.VISIBLE);
    }

    private void shareEntry() {
        YQShareDialog dialog = createShareDialog();

        Bundle arguments = new Bundle();
        // The share URL is built from the entry id, and the content is converted from HTML and
        // flattened to plain text.
        arguments.putString("SHARE_ENTRY_URL", UrlBuilder.getInstance().buildEntryUrl(currentEntry.getId()));
        arguments.putString("SHARE_ENTRY_CONTENT", UrlBuilder.fromHtmlCompat(currentEntry.getContent()).toString());
        dialog.setMargins(missionId, currentEntry.getGroupId(), currentEntry.getId(), currentEntry.getLearnt());
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Schedules a one-time check, run after a short delay, that applies a saved custom font size.
     * The trigger is cancelled once a size has been applied.
     */
    private void setupFontSizeWatcher() {
        DelayedTrigger trigger = new DelayedTrigger();
        trigger.rescheduleDelayed(0.5f);
        trigger.setListener(new DelayedTrigger.TriggerListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTrigger() {
                float savedSize = PreferenceStore.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95f);
                // A stored value equal to the default 0.95 counts as "no custom size", so only a
                // different value causes a rebuild.
                if (savedSize == 0.95f) {
                    return;
                }
                applyFontScale(true, String.valueOf(savedSize));
                trigger.cancel();
            }
        });
    }

    /**
     * Sets the center button from the entry's learnt flag: learnt entries start with the content
     * shown and the selected background, unlearnt ones with it hidden. A fresh click listener is
     * installed on every call.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateLearntState(boolean isLearnt) {
        if (isLearnt) {
            reciteSelected = true;
            pagerAdapter.setContentVisible(true);
            centerButton.setBackground(ContextCompat.getDrawable(this, reciteSelectValue.resourceId));
            if (firstLoad) {
                firstLoad = false;
            }
        } else {
            reciteSelected = false;
            pagerAdapter.setContentVisible(false);
            centerButton.setBackground(ContextCompat.getDrawable(this, reciteValue.resourceId));
            UserGuideStatus.markSubjectCardTabGuideShown();
        }

		// The click toggles on reciteSelected rather than the learnt flag, so after the first
		// click the button follows the user's choice until the next page load.
		centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reciteSelected) {
                    pagerAdapter.setContentVisible(false);
                    centerButton.setBackground(ContextCompat.getDrawable(YQEntryChallengeActivity.this, reciteValue.resourceId));
                    if (firstLoad) {
                        firstLoad = false;
                    }
                    reciteSelected = false;
                } else {
                    pagerAdapter.setContentVisible(true);
                    centerButton.setBackground(ContextCompat.getDrawable(YQEntryChallengeActivity.this, reciteSelectValue.resourceId));
                    UserGuideStatus.markSubjectCardTabGuideShown();
                    reciteSelected = true;
                }
            }
        });
    }

    /**
     * Syncs the adapter position and guide state first, then updates currentEntry, records the
     * view in the database, refreshes the icon, recite state and title, and logs the view. Runs on
     * every page selection and after MSG_REMOVE_CURRENT.
     */
    private void loadCurrentEntry() {
        int currentItem = viewPager.getCurrentItem();
        pagerAdapter.setCurrentPosition(currentItem);
        pagerAdapter.updateGuideState();
        firstLoad = true;
        forceReload = true;
        // ArrayList.get throws if the pager item is not a valid index into entries.
        currentEntry = entries.get(currentItem);
        EntryDao.getInstance().recordViewedEntry(missionId, currentEntry.getGroupId(), currentEntry.getId());
        updateFavoriteIcon(currentEntry.isFavorite());
        updateLearntState(currentEntry.isLearnt());
        updateChapterName(currentItem);
        pageChanged = true;
        // reportEntryView skips the log when this entry was already the last one logged.
        reportEntryView(currentEntry);
    }

    /**
     * Opens the detection screen with request code 91, which onActivityResult handles.
     * INTENT_IS_LAST is true on the final page; for example, page 9 of 10 gives 10 >= 10.
     */
    private void openDetection() {
        ARouter.getInstance()
                .build("/entry/challenge_detection")
                .withInt("MISSION_ID", missionId)
                .withBoolean("INTENT_IS_LAST", viewPager.getCurrentItem() + 1 >= entries.size())
                .withParcelable("LIST_ENTRY_TYPE", currentEntry)
                .navigation(this, 91);
    }

    /**
     * Relaunches this route for another chapter or group and then finishes. isCurrentMission
     * selects chapter 0 instead of chapterPosition + 1, and isCityMission moves to groupPosition +
     * 1. For example, group 2 and chapter 3 with both flags true start group 3 at chapter 0.
     */
    private void openNextChallenge(int missionId, ArrayList<YQEntry> nextEntries, boolean isCityMission, boolean isCurrentMission) {
        // Must come before navigation, because the new instance's init reads the child lists from
        // StudyDataManager.
        StudyDataManager.getInstance().setEntryGroups(childEntryLists);

        ARouter.getInstance()
                .build("/entry/challenge")
                .withString("INTENT_FORWARD_TAG", "YQEntryListFragment")
                .withInt("ENTRY_INDEX", 0)
                .withInt("INTENT_POSITION", isCurrentMission ? 0 : chapterPosition + 1)
                .withInt("INTENT_GROUP_POSITION", isCityMission ? groupPosition + 1 : groupPosition)
                .withInt("MISSION_ID", missionId)
                .withInt("FROM_TYPE", fromType)
                .withParcelableArrayList("LIST_ENTRY_TYPE", nextEntries)
                .withParcelableArrayList("INTENT_LIST_ENTRY_GROUP", entryGroups)
                .withParcelableArrayList("INTENT_LIST_ENTRY_GROUP_TITLE", chapterEntries)
                .navigation(this, isCityMission ? groupPosition + 1 : groupPosition);
        // Finishing here leaves only the newly launched challenge on the stack.
        finish();
    }

    /**
     * Opens the feedback screen with request code 44; the user's answer is attached only when
     * hasContent is true.
     */
    private void openFeedback(boolean hasContent, String content) {
        Postcard postcard = ARouter.getInstance()
                .build("/setting/feed_back")
                .withString("INTENT_FORWARD_TAG", "YQBatchDownloadDialogFragment")
                .withBoolean("INTENT_IS_MEMORIZE", true);
        if (hasContent) {
            postcard.withString("ENTRY_USER_ANSWER", content);
        }
        postcard.navigation(this, 44);
    }

    /**
     * isDrawable picks the background attribute or the text color attribute, and isActive picks
     * which of the two variants to use.
     */
    private TypedValue resolveButtonAttr(boolean isActive, boolean isDrawable) {
        if (isDrawable) {
            return AttrResolver.getInstance().resolveThemeValue(this,
                    isActive ? R.attr.act_entry_challenge_ring_bg_drawable : R.attr.act_entry_challenge_ring_orange_bg_drawable);
        }
        return AttrResolver.getInstance().resolveThemeValue(this,
                isActive ? R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0 : R.attr.color_ff8f64_fd6060_f8726c_fd6060);
    }

    /**
     * Sends the learnt flag to the repository asynchronously. The list is updated right away only
     * when entryType is 2; on the last page the recite state is refreshed and the page rebound.
     */
    private void saveLearntState(boolean learnt) {
        repository.setEntryLearnt(missionId, currentEntry, learnt, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                // Loading is hidden on success; the failure path goes to the shared request error
                // handler.
                hideLoading();
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQEntryChallengeActivity.this, e);
            }
        });

        if (entryType == 2) {
            entries.get(viewPager.getCurrentItem()).setLearnt(learnt ? 1 : 0);
        }

        if (viewPager.getCurrentItem() == entries.size() - 1) {
            updateLearntState(learnt);
            firstLoad = true;
            forceReload = true;
            pageChanged = true;
            pagerAdapter.bindPage(viewPager.getCurrentItem());
        }
    }

    /**
     * Depends on colorValue created in init, so this must not run before init.
     */
    private void setGradientButton(TextView button, int stringRes) {
        button.setBackgroundResource(AttrResolver.getInstance().resolveThemeValue(this,
                R.attr.act_entry_challenge_gradient_drawable).resourceId);
        getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, colorValue, true);
        button.setTextColor(ContextCompat.getColor(this, colorValue.resourceId));
        button.setText(stringRes);
    }

    /**
     * Both the background and the text color come from resolveButtonAttr with the same isActive
     * flag.
     */
    private void styleButton(boolean isActive, TextView button, int stringRes) {
        button.setBackgroundResource(resolveButtonAttr(isActive, true).resourceId);
        button.setText(stringRes);
        button.setTextColor(ContextCompat.getColor(this, resolveButtonAttr(isActive, false).resourceId));
    }

    /**
     * A stored check type of -1 means unset. It is then derived from two older preferences: while
     * the first-check flag is still true it stays -1; otherwise a true method flag gives 0 and a
     * false one gives 1.
     */
    private void refreshCheckTypeLabel() {
        int checkType = PreferenceHelper.getInstance().getInt("KEY_ENTRY_CHECK_TYPE", -1);
        if (checkType == -1) {
            boolean isFirstCheck = PreferenceStore.getInstance().getBoolean2("PREFERENCE_FIRST_ENTRY_CHECK", true);
            int checkMethod = PreferenceStore.getInstance().getBoolean2("PREFERENCE_ENTRY_CHECK_METHOD", true) ? 1 : 0;
            if (!isFirstCheck) {
                checkType = checkMethod == 1 ? 0 : 1;
            }
            // Storing -1 means the older preferences are consulted again on the next call.
            PreferenceHelper.getInstance().putInt("KEY_ENTRY_CHECK_TYPE", checkType);
        }

        // Types 0, 1 and 2 each get a fixed label; -1 leaves the current text unchanged.
        switch (checkType) {
            case 0:
                changeButton.setText("选字");
                break;
            case 1:
                changeButton.setText("选词");
                break;
            case 2:
                changeButton.setText("手动");
                break;
        }
    }

    /**
     * Returns quietly if the collection view has not been bound yet. Otherwise the top compound
     * drawable is set from the selected or default theme attribute.
     */
    private void updateFavoriteIcon(boolean isFavorite) {
        if (collectionButton == null) {
            return;
        }
        collectionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                AttrResolver.getInstance().resolveThemeValue(this,
                        isFavorite ? R.attr.act_entry_collect_select : R.attr.act_entry_collect_default).resourceId, 0, 0);
    }

    /**
     * Does nothing when the views or list are not ready or the position is past the end. Negative
     * positions are passed through to the pager.
     */
    private void setPagerItem(int position, boolean smoothScroll) {
        if (viewPager == null || entries == null) {
            return;
        }

        if (position >= entries.size()) {
            return;
        }

        if (smoothScroll) {
            viewPager.setCurrentItem(position);
        } else {
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Whether today's learn hint for this state has not been shown yet; resets the flag on a new day.
     */
    private boolean checkDailyPoint(boolean isLearnt) {
        // A user with no id never gets the daily hint.
        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            return false;
        }

        // Learnt and unlearnt states use separate keys, so each kind of hint can fire once per
        // day.
        long todayStart = TimeUtils.getInstance().getDayStartSeconds();
        long lastPointTime = PreferenceStore.getInstance().getLong2(
                isLearnt ? "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT" : "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT_NOT", 0L);

        // On the same day, the result is true only while the sent flag has not been set yet.
        if (todayStart == lastPointTime) {
            return !PreferenceStore.getInstance().getBoolean2(
                    isLearnt ? "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_HAS_SEND" : "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_HAS_SEND_NOT",
                    false);
        }

        // On a new day the sent flag is reset and today's start is stored. For example, a stored
        // value from yesterday differs from today's start, so the method reports true.
        PreferenceStore.getInstance().putBoolean(
                isLearnt ? "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_HAS_SEND" : "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_HAS_SEND_NOT", false);
        PreferenceStore.getInstance().putLong(
                isLearnt ? "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT" : "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT_NOT", todayStart);
        return true;
    }

    /**
     * canGuide is false from the right button when no check type has been chosen yet, and true
     * from the change button or menu. After a choice, the label is refreshed from the stored
     * preference.
     */
    private void showChooseDialog(boolean canGuide) {
        FragmentManager manager = getSupportFragmentManager();
        YQBottomChooseDialog dialog = new YQBottomChooseDialog(currentEntry, missionId,
                viewPager.getCurrentItem() + 1 >= entries.size(),
                canGuide);
        dialog.setChooseListener(() -> {
            refreshCheckTypeLabel();
        });
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, "chooseDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows a one-button dialog whose text depends on entryType; confirming returns RESULT_OK to
     * the caller and finishes.
     */
    private void showFinishDialog() {
        showCustomDialog(0,
                getString(entryType == 0 ?
                        R.string.good_entry_all_remember : R.string.unfortunately_entry_not_remember),
                R.string.got_it, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }, null, false);
    }

    /**
     * Shows the count of unlearnt entries and the index of the first one, using the current entry
     * and mission.
     */
    private void showHotHintDialog(int notLearnCount, int firstUnlearnIndex) {
        FragmentManager manager = getSupportFragmentManager();
        YQEntryHotHintDialog dialog = new YQEntryHotHintDialog();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        dialog.setHintData(notLearnCount, firstUnlearnIndex, missionId, currentEntry);
        transaction.add(dialog, "hotHintDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * With a null group only a data-error message appears. Otherwise the end dialog receives the
     * group, the page list, the current entry and the four finish flags.
     */
    private void showEndDialog(YQEntryGroup group, boolean isGoodFinish, boolean isSameCity, boolean hasNextChapter, boolean isLastChapter) {
        if (group == null) {
            showMessage(R.string.exception_data);
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        YQEntryChallengeEndDialog dialog = new YQEntryChallengeEndDialog();
        dialog.setGroup(group);
        dialog.setData(entries, currentEntry);
        dialog.setBookFinish(isGoodFinish, isSameCity, hasNextChapter, isLastChapter, missionId);
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, "entryChallengeEndDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * When checkDailyPoint allows it, shows the learnt or unlearnt toast and marks that state's
     * hint as sent for today. learnt is read once so the keys written match the state that was
     * checked.
     */
    private void awardTodayPoint(YQEntry entry) {
        boolean learnt = entry.isLearnt();
        if (checkDailyPoint(entry.isLearnt())) {
            showToast(getString(entry.isLearnt() ? R.string.memory_entry_has_learn : R.string.memory_entry_learn));
            long todayStart = TimeUtils.getInstance().getDayStartSeconds();
            PreferenceStore.getInstance().putLong(
                    learnt ? "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT" : "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT_NOT",
                    todayStart);
            PreferenceStore.getInstance().putBoolean(
                    learnt ? "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_HAS_SEND" : "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_HAS_SEND_NOT",
                    true);
        }
    }

    /**
     * Formats rank_correct with the rank and the total, then styles the first N characters, where
     * N is the number of digits in rank, at 1.6x size in bold color. For example, rank 12 styles 2
     * characters. Any exception is swallowed.
     */
    private void updateTitleRank(int rank) {
        try {
            TextView titleView = findViewById(R.id.text_title);
            Spanned spanned = StringUtils.getInstance().colorSizeBoldSpan(this,
                    getString(R.string.rank_correct, rank, entries.size()),
                    0,
                    String.valueOf(rank).length(),
                    1.6f,
                    spanColorValue);

            if (titleView != null) {
                titleView.setText(spanned);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With fromType 0, builds the chapter line from chapterEntries at chapterPosition, truncated
     * to TITLE_MAX_LENGTH, followed by the one-based position and the total. Otherwise the chapter
     * line is hidden and the rank title is shown. Exceptions, such as a null chapterEntries, are
     * caught.
     */
    private void updateChapterName(int position) {
        entryLearnt = false;

        try {
            if (fromType == 0) {
                setTextTitleVisibility(View.GONE);
                String title = getString(R.string.entry_chapter, chapterEntries.get(chapterPosition).getSort(), chapterEntries.get(chapterPosition).getTitle());
                if (title.length() > TITLE_MAX_LENGTH) {
                    title = String.format("%s...", title.substring(0, TITLE_MAX_LENGTH));
                }
                title = getString(R.string.entry_group_name_for_detail, title, String.valueOf(position + 1), String.valueOf(entries.size()));
                chapterNameView.setText(title);
            } else {
                chapterNameView.setVisibility(View.GONE);
                updateTitleRank(position + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from onCreate and after each layout rebuild. Theme values are resolved before
     * updateLearntState needs them, and Intent extras are read before any view is touched.
     */
    private void init() {
        initToolbarTitle();
        initActionBar();
        spanColorValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, spanColorValue, true);

        reciteValue = new TypedValue();
        reciteSelectValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.entry_recite, reciteValue, true);
        getTheme().resolveAttribute(R.attr.entry_recite_select, reciteSelectValue, true);

        repository = Injection.provideMapEntryRepository();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        chapterPosition = getIntent().getIntExtra("INTENT_POSITION", 0);
        groupPosition = getIntent().getIntExtra("INTENT_GROUP_POSITION", 0);
        entryGroups = getIntent().getParcelableArrayListExtra("INTENT_LIST_ENTRY_GROUP");
        chapterEntries = getIntent().getParcelableArrayListExtra("INTENT_LIST_ENTRY_GROUP_TITLE");
        childEntryLists = StudyDataManager.getInstance().getEntryGroups();
        colorValue = new TypedValue();

        handler = new ChallengeHandler(this);

        int startIndex = getIntent().getIntExtra("ENTRY_INDEX", 0);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        entryType = getIntent().getIntExtra("ENTRY_TYPE", 0);
        entries = getIntent().getParcelableArrayListExtra("LIST_ENTRY_TYPE");

        // A missing or empty list shows an error and finishes; the return skips all view setup.
        if (entries == null || entries.isEmpty()) {
            showMessage(R.string.exception_data);
            finish();
            return;
        }

        moreLayout = findViewById(R.id.more_layout);
        setupMoreMenu();

        changeButton = findViewById(R.id.tv_entry_change);
        collectionButton = findViewById(R.id.tv_entry_collection);
        TextView shareView = findViewById(R.id.tv_entry_share);
        chapterNameView = findViewById(R.id.chapter_name_num);
        leftButton = findViewById(R.id.text_left);
        centerButton = findViewById(R.id.text_center);
        TextView rightView = findViewById(R.id.text_right);
        TextView editView = findViewById(R.id.edit_text);
        findViewById(R.id.layout_button);
        viewPager = findViewById(R.id.pager_entry);
        pagerAdapter = new YQEntryChallengePagerAdapter(this, entries, missionId);
        pagerAdapter.setEntries(entries);
        viewPager.setAdapter(pagerAdapter);
        // currentEntry is read before startIndex is applied. The page listener is registered
        // before setCurrentItem, so jumping to a different index fires onPageSelected and reloads
        // currentEntry for the start page.
        currentEntry = entries.get(viewPager.getCurrentItem());
        // Adds the mission and group ids to the page parameters sent with the analytics events.
        trackPageEvent("map_id", missionId);
        trackPageEvent("group_id", currentEntry.getGroupId());
        updateLearntState(currentEntry.isLearnt());
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.setCurrentPosition(startIndex);
        viewPager.setCurrentItem(startIndex);
        updateChapterName(startIndex);
        reportEntryView(currentEntry);
        awardTodayPoint(currentEntry);
        EntryDao.getInstance().recordViewedEntry(missionId, currentEntry.getGroupId(), currentEntry.getId());
        updateFavoriteIcon(currentEntry.isFavorite());
        refreshCheckTypeLabel();
    }

    /**
     * Clears the dialog's highlight area and sets its top margin to dpToPxApply(364) minus
     * dpToPxApply(20) minus the pixel height of the guide bitmap.
     */
    private void positionGuideDialog(YQBaseDialog dialog) {
        dialog.setHighlightBounds(0, 0, 0, 0, 0);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_user_guide_switch_subject_card);
        int height = bitmap.getHeight();
        dialog.setTopMargin(0, AppConfig.cachedSounds().dpToPxApply(364.0f) - AppConfig.cachedSounds().dpToPxApply(20.0f) - height);
    }

    /**
     * Returns the ids of the chapter list at index, or an empty list when no shared lists exist.
     * An index beyond the list size throws.
     */
    private ArrayList<Integer> collectEntryIds(int index) {
        if (childEntryLists == null || childEntryLists.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<YQEntry> childEntries = childEntryLists.get(index);
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < childEntries.size(); i++) {
            ids.add(childEntries.get(i).getId());
        }
        return ids;
    }


    /**
     * Fetches the chapter lists of the group after groupPosition. On success it replaces the
     * chapter headings and child lists and then loads chapter 0 of that group. Empty child data
     * stops without any message.
     */
    public void loadEntryLists() {
        showPinchTutorial();
        repository.getEntryLists(missionId, entryGroups.get(groupPosition + 1).getId(), -1, -1,
                new YQMapEntryDataSource.GetEntryListCallback() {
                    @Override
                    public void onEntryListLoaded(YQEntryListsModel entryListsModel) {
                        if (entryListsModel.getChild() == null || entryListsModel.getChild().isEmpty()) {
                            return;
                        }

                        chapterEntries = entryListsModel.getCurrentGroup();
                        childEntryLists = entryListsModel.getChild();
                        loadLearntEntries(true, true);
                    }

                    @Override
                    public void onDataNotAvailable(RequestError e) {
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Counts the entries whose learnt flag is set; an empty list gives 0.
     */
    public int countLearnt(ArrayList<YQEntry> entries) {
        int learntCount = 0;
        for (YQEntry entry : entries) {
            if (entry.isLearnt()) {
                learntCount++;
            }
        }
        return learntCount;
    }

    /**
     * Returns the index of the first unlearnt entry. It also returns 0 when every entry is learnt
     * or the list is empty, so 0 alone does not mean that entry 0 is unlearnt.
     */
    public int findFirstUnlearntIndex(ArrayList<YQEntry> entries) {
        for (YQEntry entry : entries) {
            if (!entry.isLearnt()) {
                return entries.indexOf(entry);
            }
        }
        return 0;
    }

    /**
     * Negative indexes are clamped to 0, and there is no upper bound check. currentEntry is set
     * before the pager moves, and onPageSelected then sets it again.
     */
    public void selectEntry(int index) {
        if (index < 0) {
            index = 0;
        }
        currentEntry = entries.get(index);
        viewPager.setCurrentItem(index);
    }

    /**
     * Only request 91 with RESULT_OK is handled, and data is read without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean learnt;
        if (requestCode == 91 && resultCode == Activity.RESULT_OK) {
            learnt = data.getBooleanExtra("ENTRY_LEARNED", false);
            boolean submit = data.getBooleanExtra("ENTRY_IS_SUBMIT", false);
            boolean nextEntry = data.getBooleanExtra("NEXT_ENTRY_TEST", false);
            if (data.getBooleanExtra("BACK_REFRESH", false)) {
                // Result code 56 is left for the caller when the detection screen asks for a back
                // refresh.
                setResult(56);
            }

            // Updates every list entry whose id matches currentEntry and whose learnt flag
            // differs, and refreshes the recite button to match.
            for (int i = 0; i < entries.size(); i++) {
                if (currentEntry.getId() == entries.get(i).getId() && currentEntry.getLearnt() != (learnt ? 1 : 0)) {
                    currentEntry.setLearnt(learnt ? 1 : 0);
                    entries.get(i).setLearnt(learnt ? 1 : 0);
                    updateLearntState(learnt);
                }
            }

            entryLearnt = learnt;

            // Without a submit, only the learnt state changes.
            if (!submit) {
                return;
            }

            // An unlearnt submit does nothing further.
            if (!currentEntry.isLearnt()) {
            } else if (viewPager.getCurrentItem() == entries.size() - 1 && fromType == 0) {
                final YQEntryGroup group = EntryDao.getInstance().getEntryGroup(missionId, currentEntry.getGroupId());
                int totalCount = 0;
                int learntCountTotal = 0;
                for (final YQEntryGroup group1 : EntryDao.getInstance().getEntryGroups(missionId, -1)) {
                    totalCount += group1.getProgress().getEntryCount();
                    learntCountTotal += group1.getProgress().getLearntCount();
                }

                // The four branches set isSameCity when this is the last group and hasNextChapter
                // when this is the last chapter. For example, last group but not last chapter
                // passes true, false, false.
                if (entryGroups.size() - 1 != groupPosition) {
                    if (chapterPosition != chapterEntries.size() - 1) {
                        handleGroupEnd(group, false, false, totalCount == learntCountTotal);
                    } else {
                        handleGroupEnd(group, false, true, totalCount == learntCountTotal);
                    }
                } else if (chapterPosition != chapterEntries.size() - 1) {
                    handleGroupEnd(group, true, false, false);
                } else {
                    handleGroupEnd(group, true, true, totalCount == learntCountTotal);
                }
            } else if (nextEntry) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes and then lets the base class handle back.
        finish();
        super.onBackPressed();
    }

    /**
     * Rapid clicks only show a warning. The first if-chain handles the bottom buttons and the
     * second handles the toolbar views; the two are checked independently.
     */
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            showMessage(R.string.fast_text);
        } else {
            int id = v.getId();
            int currentIndex;
            if (id == R.id.text_left) {
                currentIndex = viewPager.getCurrentItem();
                if (currentIndex < entries.size() - 1) {
                    Message message = Message.obtain();
                    message.what = MSG_NEXT_PAGE;
                    message.arg1 = currentIndex;
                    // The 200 ms delay pairs with the arg1 check in ChallengeHandler, so the move
                    // is dropped if the user changed page in the meantime.
                    handler.sendMessageDelayed(message, 200);
                } else {
                    showToast(getString(R.string.entry_last));
                }
            } else if (id == R.id.text_right) {
                int checkType = PreferenceHelper.getInstance().getInt("KEY_ENTRY_CHECK_TYPE", -1);
                if (checkType == -1) {
                    showChooseDialog(false);
                } else {
                    openDetection();
                }

                // The 4702 event is logged whether the choose dialog or the detection screen
                // opened.
                Map<String, String> params = getPageParams();
                params.put("entry_id", String.valueOf(currentEntry.getId()));
                params.put("is_learn", String.valueOf(currentEntry.getLearnt()));
                ActiveLogHelper.logWithParams(4702, params);
            } else if (id == R.id.edit_text) {
                openFeedback(true, answerText);
            }

            if (id == R.id.tv_entry_share) {
                moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if (id == R.id.tv_entry_collection) {
                // When isPrivacyAgreed is true the click goes through interceptBasicWithActivity
                // with 1005 instead of toggling the favorite.
                if (isPrivacyAgreed) {
                    interceptBasicWithActivity(this, 1005);
                } else {
                    toggleFavorite();
                }
            } else if (id == R.id.tv_entry_change) {
                showChooseDialog(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page id is tracked before the layout and init run.
        trackPageEvent("page_id", 4700);
        setContentView(R.layout.activity_entry_challenge);
        init();
        setupFontSizeWatcher();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_entry_share) {
            moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        } else if (id == R.id.menu_entry_collection) {
            toggleFavorite();
            return true;
        } else if (id == R.id.menu_entry_change) {
            showChooseDialog(true);
            return true;
        } else {
            // Any other item, including home, finishes the activity.
            finish();
            return true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Each selection reloads the entry state for the new current item.
        loadCurrentEntry();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the check type so the label matches any change made while another screen was in
        // front.
        refreshCheckTypeLabel();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void applyFontScale(boolean forceRestart, String scale) {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = !TextUtils.isEmpty(scale) ? Float.valueOf(scale) : 1.0f;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        if (forceRestart) {
            if (pagerAdapter == null) {
                return;
            }

            // Rebuilds the layout the same way as the night-mode toggle, keeping the current page.
            int page = viewPager.getCurrentItem();
            setContentView(R.layout.activity_entry_challenge);
            init();
            pagerAdapter.bindPage(page);
            pagerAdapter.bindPage(page - 1);
            pagerAdapter.bindPage(page + 1);
            setPagerItem(page, true);
            updateTitleRank(page + 1);
        }
    }

    /**
     * Logs event 4701 with the entry id and learnt flag, but only when the entry id differs from
     * the last logged one; a null entry is ignored.
     */
    public void reportEntryView(YQEntry entry) {
        if (entry == null) {
            return;
        }

        if (lastEntry == null || lastEntry.getId() != entry.getId()) {
            lastEntry = entry;
            Map<String, String> params = getPageParams();
            params.put("entry_id", String.valueOf(entry.getId()));
            params.put("is_learn", String.valueOf(entry.getLearnt()));
            ActiveLogHelper.logWithParams(4701, params);
        }

    }

    /**
     * Needs a network connection. It loads entries for chapter 0 when isCurrentChange is true, or
     * else for the next chapter, and on success opens them as a new challenge.
     */
    public void loadLearntEntries(final boolean isCityChange, final boolean isCurrentChange) {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkToast();
            return;
        }
        showPinchTutorial();
        ArrayList<Integer> entryIds = collectEntryIds(isCurrentChange ? 0 : chapterPosition + 1);

        // An empty id list means no shared chapter lists were found, so an error is shown instead.
        if (entryIds.isEmpty()) {
            showMessage(R.string.exception_data);
            return;
        }

        repository.entryQuery(missionId, entryIds, new YQMapEntryDataSource.GetLearntEntriesCallback() {
            @Override
            public void onLearntEntriesLoaded(YQUserLearntEntriesModel model) {
                hideLoading();
                openNextChallenge(missionId, model.getEntryDatas(), isCityChange, isCurrentChange);
            }

            @Override
            public void onDataNotAvailable(RequestError e) {
                // Errors that are not ApiException are wrapped with code 0 before going to the
                // shared handler.
                handleRequestError(YQEntryChallengeActivity.this, e instanceof ApiException ? (ApiException) e : new ApiException(e.getMessage(), 0));
            }
        });
    }

    @Override
    public void onAction() {

    }

    /**
     * Holds the activity through a WeakReference so pending delayed messages do not keep it in
     * memory. If the activity has been collected, get() returns null and the resulting exception
     * is caught.
     */
    private static class ChallengeHandler extends Handler {
        WeakReference<YQEntryChallengeActivity> activityRef;

        ChallengeHandler(YQEntryChallengeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_PAGE:
                    try {
                        // Advances only if the pager is still on the page the message was posted
                        // from.
                        if (activityRef.get().viewPager.getCurrentItem() == msg.arg1) {
                            activityRef.get().pagerAdapter.notifyDataSetChanged();
                            activityRef.get().viewPager.setCurrentItem(msg.arg1 + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_REMOVE_CURRENT:
                    try {
                        // Removes the entry by equals, refreshes the adapter and reloads the state
                        // of the page that now sits at the current item.
                        activityRef.get().entries.remove(activityRef.get().currentEntry);
                        activityRef.get().pagerAdapter.notifyDataSetChanged();
                        activityRef.get().loadCurrentEntry();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
