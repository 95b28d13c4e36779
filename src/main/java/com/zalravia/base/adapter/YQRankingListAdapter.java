/*
 * Fills leaderboard rows for a ListView from YQRank items, highlights the current user's row, and
 * also fills two rows kept outside the list: a header row and a self row. Cup icons and text
 * colors are chosen once in the constructor from AppState's night-mode flag. getView reuses the
 * holder stored in each row's tag and passes it to fillRankItem. refreshSelfRank fills the two
 * outside rows and records myRank, which checkSelfBelow and checkSelfAbove compare with an index.
 * As a scroll listener, it passes the visible bounds to YQRankListView and asks it to load more
 * when fewer than 20 rows remain below the visible ones.
 */
package com.zalravia.base.adapter;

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

import com.zalravia.R;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.view.YQRankListView;
import com.zalravia.logicprocessor.model.mission.YQRank;

public class YQRankingListAdapter extends YQQListAdapter<YQRank> implements AbsListView.OnScrollListener, YQRankListView.OnRankScrollListener {

    /**
     * Zero-based index of the user's rank, set by refreshSelfRank; -1 makes both checkSelf methods
     * return 0.
     */
    private int myRank = -1;
    private Context context3;

    /**
     * Shown in place of the number for ranks above 10000.
     */
    private final static String RANK_OVER_LIMIT_TEXT = "10000+";

    /**
     * Points at dayCupIcons or nightCupIcons; indices 0 to 2 hold the icons for ranks 1 to 3.
     */
    private int[] cupIcons;
    private int[] dayCupIcons = {
            R.drawable.topic_icon_first_default,
            R.drawable.topic_icon_second_default,
            R.drawable.topic_icon_third_default};
    private int[] nightCupIcons = {
            R.drawable.topic_icon_first_default_night,
            R.drawable.topic_icon_second_default_night,
            R.drawable.topic_icon_third_default_night};

    /**
     * These hold color resource ids, not resolved colors; fillRankItem resolves them for each row.
     */
    private int normalTextColor;
    private int topTextColor;
    private boolean isNightMode;
    private View selfRowView;
    private View headerRowView;

    public static class RankViewHolder {
        TextView rankText;
        ImageView cupImage;
        public ImageView headImage;
        RelativeLayout headLayout;
        TextView nameText;
        TextView correctText;
        TextView timeText;
        ImageView identityIcon;
        ImageView vipIcon;
    }

    public YQRankingListAdapter(Context ctx) {
        super(ctx);

        context3 = ctx;
        loadThemeColors();
    }

    @TargetApi(16)
    private void initHolder(View root) {
        // Looks up each child view once and stores the holder as the root's tag, which getView and
        // refreshSelfRank read back.
        RankViewHolder holder = new RankViewHolder();

        holder.rankText = root.findViewById(R.id.ranking);
        holder.cupImage = root.findViewById(R.id.cup);
        holder.headImage = root.findViewById(R.id.head);
        // Night mode dims the avatar to alpha 165 of 255; API 16 and up use setImageAlpha, and
        // older versions use the int form of setAlpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (this.isNightMode) {
                holder.headImage.setImageAlpha(165);
            } else {
                holder.headImage.setImageAlpha(255);
            }
        }
        else
        {
            if (this.isNightMode) {
                holder.headImage.setAlpha(165);
            } else {
                holder.headImage.setAlpha(255);
            }
        }

        holder.headLayout = root.findViewById(R.id.rl_head);
        holder.nameText = root.findViewById(R.id.user);
        holder.correctText = root.findViewById(R.id.correct);
        holder.timeText = root.findViewById(R.id.spent_time);
        holder.identityIcon = root.findViewById(R.id.iv_user_identity);
        holder.vipIcon = root.findViewById(R.id.iv_vip);
        root.setTag(holder);
    }

    private String formatElapsedTime(YQRank rank) {
        StringBuilder sb = new StringBuilder();

        int elapsed = rank.getElapsedTime();

        // Example: 45 gives 45秒, and 125 gives 2分5秒.
        if (elapsed < 60) {
            sb.append(elapsed).append("秒");
            return sb.toString();
        } else {
            sb.append((elapsed / 60)).append("分").append((elapsed % 60)).append("秒");
        }

        return sb.toString();
    }

    private void loadThemeColors() {
        // Read only here, so the icons and colors keep the mode that was active when the adapter
        // was built.
        isNightMode = AppState.getInstance().isNightMode();

        if (isNightMode) {
            cupIcons = nightCupIcons;
            normalTextColor = R.color.color_a0a0a0;
            topTextColor = R.color.color_e0e0e0;
        } else {
            cupIcons = dayCupIcons;
            normalTextColor = R.color.color_404040;
            topTextColor = R.color.color_fda046;
        }
    }

    private void fillRankItem(YQRank rank, RankViewHolder holder) {
        // Ranks 1 to 3 show a cup from cupIcons[rank - 1] instead of the number; rank 2, for
        // example, uses index 1.
        if (rank.getRank() <= 3) {
            holder.rankText.setVisibility(View.GONE);
            holder.cupImage.setVisibility(View.VISIBLE);

            holder.cupImage.setImageResource(cupIcons[rank.getRank() - 1]);
        } else {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.cupImage.setVisibility(View.GONE);
            holder.rankText.setText(rank.getRank() > 10000 ? RANK_OVER_LIMIT_TEXT : String.valueOf(rank.getRank()));
        }

        // An empty photo URL shows AppState's small head bitmap; otherwise the URL is loaded as a
        // circle over a placeholder that matches the theme.
        if (TextUtils.isEmpty(rank.getPhotoUrl())) {
            holder.headImage.setImageBitmap(AppState.getInstance().getHeadSmallBitmap());
        } else {
            ImageUtils.loadCircleImage(holder.headImage, isNightMode ? R.drawable.head_big_night : R.drawable.head_big, rank.getPhotoUrl());
        }

        // For the current user, the session's photo URL is loaded after the one above, so the
        // user's own avatar follows the session.
        if (rank.getUid() == UserSession.getInstance().getId()) {
            if (isNightMode) {
                ImageUtils.loadCircleImage(holder.headImage, R.drawable.head_big_night, UserSession.getInstance().getPhotoUrl());
            } else {
                ImageUtils.loadCircleImage(holder.headImage, R.drawable.head_big, UserSession.getInstance().getPhotoUrl());
            }
        }

        holder.headLayout.setBackground(null);

        if (rank.isVip()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.INVISIBLE);
        }

        String nickname = rank.getUsername();
        String displayName;
        // Names are cut to 3 characters when the user has an identity, otherwise 7, and an
        // ellipsis is added; ABCDEFGHI with no identity shows ABCDEFG….
        int maxLength = 3;
        if (rank.getUserIdentity().isEmpty()) {
            maxLength = 7;
        }

        if (rank.getUsername().length() > maxLength) {
            displayName = nickname.substring(0, maxLength) + "…";
        } else {
            displayName = nickname;
        }
        holder.nameText.setText(displayName);
        holder.correctText.setText(holder.correctText.getResources().getString(R.string.rank_correct, rank.getCorrectNumber(), rank.getTotalNumber()));
        holder.timeText.setText(formatElapsedTime(rank));

        // The top three rows use topTextColor for all four texts, and other rows use
        // normalTextColor.
        int textColorResId = rank.getRank() <= 3 ? topTextColor : normalTextColor;
        int textColor = ContextCompat.getColor(context3, textColorResId);
        holder.rankText.setTextColor(textColor);
        holder.nameText.setTextColor(textColor);
        holder.correctText.setTextColor(textColor);
        holder.timeText.setTextColor(textColor);

        // Visibility is reset to GONE first because rows are reused, then shown only for users
        // with an identity.
        holder.identityIcon.setVisibility(View.GONE);
        if (!rank.getUserIdentity().isEmpty()) {
            holder.identityIcon.setVisibility(View.VISIBLE);
        }
        holder.identityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the /base/web_view route through ARouter with AppMetaConfig's identity
                // URL.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/base/web_view")
                        .withString("INTENT_FORWARD_TAG", "短信链接")
                        .withString("URL", AppMetaConfig.getInstance().getUserIdentityUrl2())
                        .navigation();
            }
        });
    }

    @Override
    public int checkSelfBelow(int index) {
        // index is compared with myRank + 1, so that index and any lower one give 1. Example:
        // myRank 4 gives 1 for index 5 and 0 for index 6, and myRank -1 gives 0 for any index.
        return (myRank < 0 || index > (myRank + 1)) ? 0 : 1;
    }

    @Override
    public int checkSelfAbove(int index) {
        // The mirror of checkSelfBelow: with myRank 4, index 5 or higher gives 1, and index 4
        // gives 0.
        return (myRank < 0 || index < (myRank + 1)) ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are inflated only when no view is offered for reuse; initHolder then attaches the
        // holder read back below.
        if (view == null) {
            view = inflater.inflate(R.layout.item_ranking_list, parent, false);

            initHolder(view);
        }

        RankViewHolder holder = (RankViewHolder) view.getTag();

        YQRank rank = items.get(position);

        // Copies the user's own photo URL into UserSession before fillRankItem, which loads the
        // session URL for that row.
        if (rank.getUid() == UserSession.getInstance().getId() && !TextUtils.isEmpty(rank.getPhotoUrl()) && !rank.getPhotoUrl().equals(UserSession.getInstance().getPhotoUrl())){
            UserSession.getInstance().setPhotoUrl(rank.getPhotoUrl());
        }

        fillRankItem(rank, holder);
        TypedValue value = new TypedValue();
        // The user's own row gets the themed deep button drawable, and every other row gets a
        // plain themed color, which also replaces a drawable left on a reused row.
        if (rank.getUid() == UserSession.getInstance().getId()) {
            TypedValue value1 = AttrResolver.getInstance().resolveThemeValue(context3, R.attr.act_ranking_list_item_button_deep_bg_drawable);
            view.setBackgroundResource(value1.resourceId);
        } else {
            context3.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, value, true);
            view.setBackgroundColor(ContextCompat.getColor(context3, value.resourceId));
        }
        return view;
    }

    /**
     * Gives an outside row a holder and a themed background, and keeps it for refreshSelfRank.
     */
    public void setHeaderView(View root) {
        if (root != null) {
            initHolder(root);
            TypedValue value = new TypedValue();
            context3.getTheme().resolveAttribute(R.attr.color_ebf9ff_121212, value, true);
            root.setBackgroundColor(ContextCompat.getColor(context3, value.resourceId));
            this.headerRowView = root;
        }
    }

    public void setSelfView(View root) {
        if (root != null) {
            initHolder(root);
            TypedValue value = new TypedValue();
            context3.getTheme().resolveAttribute(R.attr.color_e8faf8_121212, value, true);
            root.setBackgroundColor(ContextCompat.getColor(context3, value.resourceId));
            this.selfRowView = root;
        }
    }

    public void refreshSelfRank(YQRank rank) {
        // Both setSelfView and setHeaderView need to have been called first. Any exception is
        // printed and swallowed, which skips the myRank update. A list of exactly one item sets
        // myRank to -1; otherwise rank 5, for example, stores 4.
        try {
            this.fillRankItem(rank, (RankViewHolder) this.selfRowView.getTag());
            this.fillRankItem(rank, (RankViewHolder) this.headerRowView.getTag());
            if (this.items.size() == 1){
                myRank = -1;
            }else {
                myRank = rank.getRank() - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!(view instanceof YQRankListView))
            return;

        YQRankListView listView = (YQRankListView) view;
        listView.setFirstVisiblePosition(firstVisibleItem);
        // The last visible index is first plus count minus 1; first 10 with 8 visible gives 17.
        listView.setLastVisiblePosition(firstVisibleItem + visibleItemCount - 1);

        if (items != null && items.size() != 0) {
            // Example: 50 rows with first visible 25 and 10 visible leave 15 below, which is under
            // 20, so loadMore runs; it runs again on each scroll event while the remainder stays
            // under 20.
            int itemRest = (totalItemCount - firstVisibleItem - visibleItemCount);

            if (itemRest < 20)
                listView.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
