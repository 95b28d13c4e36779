/*
 * Binds the rows of a ranking list of YQRank entries. The top three ranks get a cup icon and
 * highlighted text; other rows show the rank number, the avatar, a name cut to four characters,
 * the score and the elapsed time. The list reports each scroll to YQLevelRankListView, which moves
 * its pinned header and footer and loads more rows near the end. The top and bottom views are
 * pinned copies of the current user's row, so setTopView and setBottomView must run before
 * updateSelfRank. updateSelfRank binds both and sets selfRankPosition, which getStateBeforeSelf
 * and getStateAfterSelf read. Night or day theme is fixed once, at construction.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.view.YQRankListView;
import com.zalravia.logicprocessor.model.mission.YQRank;

public class YQLevelRankingListAdapter extends YQQListAdapter<YQRank> implements AbsListView.OnScrollListener, YQRankListView.OnRankScrollListener {
    /**
     * Shown in place of any rank above 10000.
     */
    private static final String RANK_OVERFLOW_TEXT = "10000+";
    /**
     * Zero-based list index of the current user's row. A value of -1 means there is none, and both
     * state methods then return 0 for every position.
     */
    private int selfRankPosition = -1;
    /**
     * Indexed by rank - 1, so ranks 1 to 3 map to indexes 0 to 2.
     */
    private int[] dayRankIcons = {R.drawable.topic_icon_first_default, R.drawable.topic_icon_second_default, R.drawable.topic_icon_third_default};
    private int[] nightRankIcons = {R.drawable.topic_icon_first_default_night, R.drawable.topic_icon_second_default_night, R.drawable.topic_icon_third_default_night};
    /**
     * Points at the day or night array, chosen once in initThemeColors. Later theme changes are
     * not picked up by this adapter.
     */
    private int[] rankIcons;
    /**
     * Holds color resource ids, not resolved colors. bindRankItem resolves them with
     * ContextCompat.getColor.
     */
    private int normalTextColor;
    private int highlightTextColor;
    private Context context23;

    private boolean nightMode;
    private View topView;
    private View bottomView;

    /**
     * Stored as the row view's tag by initViewHolder and read back in getView and updateSelfRank.
     */
    public static class RankViewHolder {
        TextView rankText;
        ImageView cupImage;
        public ImageView headImage;
        RelativeLayout headLayout;
        TextView userName;
        TextView score;
        TextView spentTime;
        ImageView identityImage;
        ImageView vipImage;

    }

    public YQLevelRankingListAdapter(Context context) {
        super(context);
        context23 = context;
        // Must run before any binding, because rankIcons stays null until it does.
        initThemeColors();
    }

    // 1 while the position is at or before the row after the user's own rank
    @Override
    public int getStateBeforeSelf(int position) {
        // Example: with the user ranked 5, the index is 4. Positions 0 to 5 return 1 here, and
        // positions 5 onward return 1 in getStateAfterSelf, so position 5 counts for both.
        if (selfRankPosition >= 0 && position <= selfRankPosition + 1) {
            return 1;
        }
        return 0;
    }

    // 1 while the position is at or after the row after the user's own rank
    @Override
    public int getStateAfterSelf(int position) {
        if (selfRankPosition >= 0 && position >= selfRankPosition + 1) {
            return 1;
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder rankViewHolder;

        // Only new rows are inflated. Either way the row carries a holder tag, so the cast below
        // holds for recycled and fresh views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ranking_list, parent, false);
            initViewHolder(convertView);
        }

        rankViewHolder = (RankViewHolder) convertView.getTag();

        YQRank rank = items.get(position);

        // For the user's own row, a non-empty photo URL from the server that differs from the
        // session's copy replaces it. The own-row reload in bindRankItem then uses the newer
        // photo.
        if (rank.getUid() == UserSession.getInstance().getId()) {
            if (!TextUtils.isEmpty(rank.getPhotoUrl()) && !rank.getPhotoUrl().equals(UserSession.getInstance().getPhotoUrl())) {
                UserSession.getInstance().setPhotoUrl(rank.getPhotoUrl());
            }
        }
        bindRankItem(rank, rankViewHolder);

        TypedValue typedValue = new TypedValue();
        // Both branches set a background every time, because a recycled view may still carry the
        // other row type's background.
        if (rank.getUid() == UserSession.getInstance().getId()) {
            convertView.setBackgroundResource(AttrResolver.getInstance().resolveThemeValue(context23, R.attr.act_ranking_list_item_button_deep_bg_drawable).resourceId);
        } else {
            context23.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);
            convertView.setBackgroundColor(ContextCompat.getColor(context23, typedValue.resourceId));
        }
        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViewHolder(View View) {
        RankViewHolder rankViewHolder = new RankViewHolder();
        rankViewHolder.rankText = (TextView) View.findViewById(R.id.ranking);
        rankViewHolder.cupImage = (ImageView) View.findViewById(R.id.cup);
        rankViewHolder.headImage = (ImageView) View.findViewById(R.id.head);
        // API 16 and above use setImageAlpha; older devices use setAlpha. At night the avatar is
        // dimmed to 165 of 255. Alpha is set only when the holder is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (nightMode) {
                rankViewHolder.headImage.setImageAlpha(165);
            } else {
                rankViewHolder.headImage.setImageAlpha(255);
            }
        } else {
            if (nightMode) {
                rankViewHolder.headImage.setAlpha(165);
            } else {
                rankViewHolder.headImage.setAlpha(255);
            }
        }
        rankViewHolder.headLayout = (RelativeLayout) View.findViewById(R.id.rl_head);
        rankViewHolder.userName = (TextView) View.findViewById(R.id.user);
        rankViewHolder.score = (TextView) View.findViewById(R.id.correct);
        rankViewHolder.spentTime = (TextView) View.findViewById(R.id.spent_time);
        rankViewHolder.identityImage = (ImageView) View.findViewById(R.id.iv_user_identity);

        rankViewHolder.vipImage = (ImageView) View.findViewById(R.id.iv_vip);


        View.setTag(rankViewHolder);
    }

    /**
     * Whole seconds become a minutes-and-seconds label. Example: 125 gives 2 minutes (125 / 60)
     * and 5 seconds (125 % 60); 45 stays under 60 and shows seconds only.
     */
    private String formatElapsedTime(YQRank yqRank) {
        StringBuilder builder = new StringBuilder();
        int elapsedTime = yqRank.getElapsedTime();

        if (elapsedTime < 60) {
            return builder.append(elapsedTime).append("秒").toString();
        }
        builder.append(elapsedTime / 60).append("分").append(elapsedTime % 60).append("秒");
        return builder.toString();
    }

    private void initThemeColors() {
        nightMode = AppState.getInstance().isNightMode();
        if (nightMode) {
            rankIcons = nightRankIcons;
            normalTextColor = R.color.color_a0a0a0;
            highlightTextColor = R.color.color_e0e0e0;
        } else {
            rankIcons = dayRankIcons;
            normalTextColor = R.color.color_404040;
            highlightTextColor = R.color.color_fda046;
        }
    }

    private void bindRankItem(YQRank rank, RankViewHolder holder) {
        // Ranks 1 to 3 hide the number and show the cup for that place.
        if (rank.getRank() <= 3) {
            holder.rankText.setVisibility(View.GONE);
            holder.cupImage.setVisibility(View.VISIBLE);

            holder.cupImage.setImageResource(rankIcons[rank.getRank() - 1]);
        } else {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.cupImage.setVisibility(View.GONE);

            // Example: 10001 shows the overflow text, while 10000 is still shown as a number.
            holder.rankText.setText(
                    rank.getRank() > 10000 ?
                            RANK_OVERFLOW_TEXT :
                            String.valueOf(rank.getRank())
            );
        }

        // An empty URL falls back to the app's cached small head bitmap. Otherwise a circular
        // image loads, with a theme-specific placeholder.
        if (TextUtils.isEmpty(rank.getPhotoUrl())) {
            holder.headImage.setImageBitmap(AppState.getInstance().getHeadSmallBitmap());
        } else {
            ImageUtils.loadCircleImage(holder.headImage,
                    nightMode ? R.drawable.head_big_night : R.drawable.head_big,
                    rank.getPhotoUrl());
        }

        // The user's own row always reloads with the session's photo URL, replacing the image set
        // just above.
        if (rank.getUid() == UserSession.getInstance().getId()) {
            ImageUtils.loadCircleImage(holder.headImage,
                    nightMode ? R.drawable.head_big_night : R.drawable.head_big,
                    UserSession.getInstance().getPhotoUrl());

        }

        holder.headLayout.setBackground(null);

        if (rank.isVip()) {
            holder.vipImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so names stay aligned across
            // rows.
            holder.vipImage.setVisibility(View.INVISIBLE);
        }

        String userName = rank.getUsername();
        // Keeps only the first four characters. Example: a six-character name shows its first
        // four.
        if (rank.getUsername().length() > 4) {
            userName = userName.substring(0, 4);
        }
        holder.userName.setText(userName);
        holder.score.setText(String.valueOf(rank.getScore()));
        holder.spentTime.setText(formatElapsedTime(rank));

        // The top three get the highlight color, and all four text views share the one chosen
        // color.
        int textColor = rank.getRank() <= 3 ? highlightTextColor : normalTextColor;
        textColor = ContextCompat.getColor(context23, textColor);
        holder.rankText.setTextColor(textColor);
        holder.userName.setTextColor(textColor);
        holder.score.setTextColor(textColor);
        holder.spentTime.setTextColor(textColor);


        // Reset to GONE first, since a recycled holder may have shown the badge for an earlier
        // row.
        holder.identityImage.setVisibility(View.GONE);
        if (!rank.getUserIdentity().isEmpty()) {
            holder.identityImage.setVisibility(View.VISIBLE);
        }
        //添加点击事件URL链接
        holder.identityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/base/web_view")
                        .withString("INTENT_FORWARD_TAG", "短信链接")
                        .withString("URL", AppMetaConfig.getInstance().getUserIdentityUrl2())
                        .navigation();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only YQLevelRankListView is handled. The header gets the first visible index and the
        // footer the last; for example, first 10 and 8 visible gives 17.
        if (absListView instanceof YQLevelRankListView) {
            YQLevelRankListView rankListView = (YQLevelRankListView) absListView;

            rankListView.updatePinnedHeader(firstVisibleItem);
            rankListView.updatePinnedFooter(firstVisibleItem + visibleItemCount - 1);

            // Pinned views update even for an empty list, but paging is skipped.
            if (items == null || items.size() == 0) {
                return;
            }
            // Example: 100 total, first 70, 12 visible leaves 18 rows below. That is under 20, so
            // loadMore is called. It is called again on each scroll callback while the count stays
            // under 20.
            int leftItemCount = totalItemCount - firstVisibleItem - visibleItemCount;

            if (leftItemCount < 20) {
                rankListView.loadMore();
            }
        }
    }

    /**
     * Turns the given view into a bound row with its own holder and a theme background. A null
     * view is ignored and the previous view is kept.
     */
    public void setTopView(View topView) {
        if (topView != null) {
            initViewHolder(topView);

            TypedValue typedValue = new TypedValue();
            context23.getTheme().resolveAttribute(R.attr.color_ebf9ff_121212, typedValue, true);
            topView.setBackgroundColor(ContextCompat.getColor(context23, typedValue.resourceId));

            this.topView = topView;
        }
    }

    public void setBottomView(View bottomView) {
        if (bottomView != null) {
            initViewHolder(bottomView);

            TypedValue typedValue = new TypedValue();
            context23.getTheme().resolveAttribute(R.attr.color_e8faf8_121212, typedValue, true);
            bottomView.setBackgroundColor(ContextCompat.getColor(context23, typedValue.resourceId));

            this.bottomView = bottomView;
        }
    }

    public void updateSelfRank(YQRank rank) {
        try {
            // The bottom view is bound first. If either view is unset, the exception is caught,
            // any remaining binds are skipped and selfRankPosition keeps its old value.
            bindRankItem(rank, (RankViewHolder) bottomView.getTag());
            bindRankItem(rank, (RankViewHolder) topView.getTag());
            // The position is cleared when the list has a single item or the rank is
            // Integer.MAX_VALUE. Otherwise rank 7 becomes index 6.
            if (items.size() == 1 || rank.getRank() == Integer.MAX_VALUE) {
                selfRankPosition = -1;
            } else {
                selfRankPosition = rank.getRank() - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
