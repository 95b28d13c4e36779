/*
 * Binds each YQLevel to a grid card: page label, title, description, star icons and themed
 * backgrounds chosen by star count, a marker for the level last challenged, and a challenge guide
 * image. The data list is the activity's own list, so the activity changes the data and calls
 * notifyDataSetChanged. beforeLevelId comes from preferences at construction and on each
 * loadBeforeLevelId call; showChallengeGuide comes from a preference and from
 * setShowChallengeGuide. Both card buttons are registered as child clicks for the activity's
 * listener.
 */
package com.zalravia.map.challenge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import java.util.List;

public class YQQuestionLevelListAdapter extends BaseQuickAdapter<YQLevel, BaseViewHolder> {
    private final YQChapter chapter;
    /**
     * The activity passes isTestEnv here; true picks the teal colours, false the blue ones.
     */
    private final boolean isSpecialTheme;
    /**
     * Stays 0 until a stored value is loaded; the card whose level id matches shows the
     * before-level label.
     */
    private int beforeLevelId;
    /**
     * True hides the guide image on every card.
     */
    private boolean showChallengeGuide;
    /**
     * Lit star icons in order: left, middle, right.
     */
    private int[] starDrawables;

    public YQQuestionLevelListAdapter(int missionId, YQChapter chapter, List<YQLevel> data, boolean isSpecialTheme, Context context) {
        super(R.layout.item_question_level_list, data);
        this.chapter = chapter;
        this.isSpecialTheme = isSpecialTheme;
        this.mContext = context;
        initStarDrawables();
        loadBeforeLevelId(missionId);
        showChallengeGuide = UserPreferences.getInstance().getBoolean2("PREFERENCE_HAS_ENTER_CHALLENGE_GUIDE", false);
    }

    private void initStarDrawables() {
        starDrawables = new int[3];
        starDrawables[0] = R.drawable.topic_icon_card_star_left_highlighted;
        starDrawables[1] = R.drawable.topic_icon_card_star_highlighted;
        starDrawables[2] = R.drawable.topic_icon_card_star_right_highlighted;
    }

    private boolean isLastLevel(int position) {
        // Compares against the chapter's own level count, not the adapter's; a null chapter or
        // level list gives false.
        return chapter != null && chapter.getLevels() != null && position == chapter.getLevels().size() - 1;
    }

    @Override protected void convert(BaseViewHolder helper, YQLevel item) {
        helper.setGone(R.id.view_night, AppState.getInstance().isNightMode());
        // The last adapter position is labelled Boss; others show index and total, so position 2
        // of 5 shows "3" and "5".
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setText(R.id.tv_page, mContext.getResources().getString(R.string.Boss));
        } else {
            helper.setText(R.id.tv_page, UrlBuilder.fromHtmlCompat(mContext.getResources().getString(
                    R.string.show_img_index,
                    String.valueOf(helper.getAdapterPosition() + 1),
                    String.valueOf(getItemCount()))));
        }
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_desc, item.getDesc());
        helper.setText(R.id.tv_challenge, R.string.challenge);

        // Every background, colour and star is reset to its default before the star state is
        // applied, because recycled holders keep the previous card's look.
        helper.setBackgroundRes(R.id.ll_level, R.drawable.bg_12dp_solid_ffffff_stroke_e3e5e9);
        helper.setBackgroundRes(R.id.tv_page, R.drawable.bg_9dp_solid_eff1f4);
        helper.setBackgroundRes(R.id.tv_challenge, R.drawable.button_challenge_selector);
        helper.setBackgroundRes(R.id.tv_learn, R.drawable.button_study_selector);
        helper.setTextColor(R.id.tv_learn, ContextCompat.getColor(mContext, isSpecialTheme ? R.color.color_27c2b2 : R.color.color_38b0fb));
        helper.setGone(R.id.tv_before_level, item.getId() == beforeLevelId);

        helper.setImageResource(R.id.star_one, R.drawable.topic_icon_card_star_left_grey);
        helper.setImageResource(R.id.star_two, R.drawable.topic_icon_card_star_grey);
        helper.setImageResource(R.id.star_three, R.drawable.topic_icon_card_star_right_grey);

        // One star lights the left icon, tints the card and relabels the button as challenge
        // again. Three stars then override with the gold look; for example, star 2 lights left and
        // middle on the teal or blue card.
        if (item.getStar() > 0) {
            helper.setImageResource(R.id.star_one, starDrawables[0]);
            helper.setBackgroundRes(R.id.ll_level, isSpecialTheme ? R.drawable.bg_12dp_solid_e8faf8_stroke_4bcbbe : R.drawable.bg_12dp_solid_ebf9ff_stroke_38b0fb);
            helper.setBackgroundRes(R.id.tv_page, isSpecialTheme ? R.drawable.bg_9dp_solid_b4f0e7 : R.drawable.bg_9dp_solid_c6e9fe);
            helper.setText(R.id.tv_challenge, R.string.challenge_again);
        }
        if (item.getStar() > 1) helper.setImageResource(R.id.star_two, starDrawables[1]);
        if (item.getStar() > 2) {
            helper.setImageResource(R.id.star_three, starDrawables[2]);
            helper.setBackgroundRes(R.id.ll_level, R.drawable.bg_12dp_solid_fff5df_stroke_ffad04);
            helper.setBackgroundRes(R.id.tv_page, R.drawable.bg_9dp_solid_ffde86);
            helper.setBackgroundRes(R.id.tv_challenge, R.drawable.bg_18dp_solid_ffc139);
            helper.setBackgroundRes(R.id.tv_learn, R.drawable.bg_18dp_solid_00000000_stroke_ffad04);
            helper.setTextColor(R.id.tv_learn, ContextCompat.getColor(mContext, R.color.color_ffad04));
        }

        TextView tvLearn = (TextView) helper.getView(R.id.tv_learn);
        ImageView ivChallengeGuide = (ImageView) helper.getView(R.id.iv_challenge_guide);
        // The guide stays hidden once a challenge has been entered
        ivChallengeGuide.setVisibility(showChallengeGuide ? View.GONE : View.VISIBLE);

        // Only the first card loads the guide image; every other card hides it, overriding the
        // visibility set above.
        if (helper.getPosition() == 0) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
            if (chapter.isUnlockPattern() || item.isLevelUnlocked()) {
                Glide.with(mContext).load(R.drawable.ic_guide_lets_break_through_now).apply(options).into(ivChallengeGuide);
            } else {
                Glide.with(mContext).load(R.drawable.ic_guide_lets_break_through_now).apply(options).into(ivChallengeGuide);
            }
        } else {
            ivChallengeGuide.setVisibility(View.GONE);
        }

        if (item.getType() == 2) {
            helper.setText(R.id.tv_learn, R.string.rank);
        } else {
            helper.setText(R.id.tv_learn, R.string.learning);
        }
        helper.setTextColor(R.id.tv_challenge, ContextCompat.getColor(mContext, R.color.color_ffffff));
        if (!isLastLevel(helper.getAdapterPosition())) {
            // The learn button shows only when the level has materials and is not the chapter's
            // last level.
            helper.setGone(R.id.tv_learn, item.getHasMaterials() != 0);
        } else {
            helper.setGone(R.id.tv_learn, true);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivChallengeGuide.getLayoutParams();
        // The guide's bottom margin follows the learn button's visibility set just above: 30dp
        // when it shows, 10dp when it is gone.
        if (tvLearn.getVisibility() == View.VISIBLE) {
            params.bottomMargin = AppConfig.getInstance().dpToPxContext(mContext, 30.0F);
        } else {
            params.bottomMargin = AppConfig.getInstance().dpToPxContext(mContext, 10.0F);
        }
        ivChallengeGuide.setLayoutParams(params);
        // Registering both buttons routes their taps to the activity's OnItemChildClickListener.
        helper.addOnClickListener(R.id.tv_challenge);
        helper.addOnClickListener(R.id.tv_learn);
    }

    public void onLevelChanged(int missionId) { }

    /**
     * Uses the same key and "a,b" format as the activity's scroll, taking b as the level id; an
     * empty value keeps the previous beforeLevelId.
     */
    public void loadBeforeLevelId(int missionId) {
        String key = UserSession.getInstance().getId() + missionId + "KEY_CHALLENGE_QUESTION_BEFORE";
        String value = UserPreferences.getInstance().getString2(key, null);
        if (TextUtils.isEmpty(value)) return;
        String[] parts = value.split(",");
        int unused = Integer.parseInt(parts[0]);
        beforeLevelId = Integer.parseInt(parts[1]);
    }

    public void setShowChallengeGuide(boolean showChallengeGuide) {
        this.showChallengeGuide = showChallengeGuide;
    }
}
