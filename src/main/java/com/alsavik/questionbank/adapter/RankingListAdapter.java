/*
 * Binds ranking entries into list rows, giving the top three ranks a trophy icon and a colour, and
 * highlighting rows whose id matches the logged-in user. The same row binding, setContent, also
 * fills separate header and footer views that show the user's own rank. setHeaderFooterContent
 * records that rank as a zero-based index in myPosition. The pinned-state methods compare each
 * scroll position against that index, and RankListView uses the result when onScroll configures
 * the header and footer. onScroll also asks the list to load more once fewer than 20 rows remain
 * below the visible window.
 */
package com.alsavik.questionbank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Rank;
import com.alsavik.questionbank.utils.Utils;
import com.alsavik.questionbank.view.LoaderImageView;
import com.alsavik.questionbank.view.RankListView;

public class RankingListAdapter extends QListAdapter<Rank> implements AbsListView.OnScrollListener,
        RankListView.PinnedAdapter {
    /**
     * Zero-based index of the user's own rank; -1 until setHeaderFooterContent runs, which makes
     * both pinned states return 0.
     */
    private int myPosition = -1;
    /**
     * Text colours for ranks 1 to 3, indexed by rank minus one and read from the shared Utils
     * context when the adapter is created.
     */
    private int[] color = {
            Utils.getInstance().getContext().getResources().getColor(R.color.rank_first),
            Utils.getInstance().getContext().getResources().getColor(R.color.rank_second),
            Utils.getInstance().getContext().getResources().getColor(R.color.rank_third)
    };
    /**
     * Trophy drawables for ranks 1 to 3, indexed the same way as color.
     */
    private int[] cup = {
            R.drawable.ic_trophy_first,
            R.drawable.ic_trophy_second,
            R.drawable.ic_trophy_third
    };
    private View header, footer;

    public static class ViewHolder {
        TextView rank;
        ImageView rankCup;
        public LoaderImageView image;
        TextView userName;
        TextView correct;
        TextView spentTime;
    }

    public RankingListAdapter(Context context) {
        super(context);
    }

    public void setHeaderFooterContent(Rank rank) {
        try {
            // If header or footer was never set, getTag on null throws here and is caught, and
            // myPosition keeps its previous value because it is assigned last.
            setContent(rank, (ViewHolder) header.getTag());
            setContent(rank, (ViewHolder) footer.getTag());
            // Rank 10, for example, stores index 9.
            myPosition = rank.getRank() - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeader(View header) {
        // A null view is ignored; otherwise its holder is built and it gets the same green
        // background as the user's own row.
        if (header != null) {
            addViewHolder(header);
            header.setBackgroundColor(context.getResources().getColor(R.color.theme_green));
            this.header = header;
        }
    }

    public void setFooter(View footer) {
        if (footer != null) {
            addViewHolder(footer);
            footer.setBackgroundColor(context.getResources().getColor(R.color.theme_green));
            this.footer = footer;
        }
    }

    private void addViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.rank = (TextView) view.findViewById(R.id.ranking);
        viewHolder.rankCup = (ImageView) view.findViewById(R.id.cup);
        viewHolder.image = (LoaderImageView) view.findViewById(R.id.head);
        viewHolder.userName = (TextView) view.findViewById(R.id.user);
        viewHolder.correct = (TextView) view.findViewById(R.id.correct);
        viewHolder.spentTime = (TextView) view.findViewById(R.id.spent_time);
        view.setTag(viewHolder);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Rows are recycled: a holder is created only for a newly inflated view, and later calls
        // reuse the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_ranking_list, parent, false);
            addViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        final Rank rank = data.get(position);
        // When this row is the logged-in user and its photo URL differs from the stored one, the
        // shared user info is updated to the row's URL.
        if (rank.getId() == Utils.getInstance().getUserInfo().getId() && !rank.getPhotoUrl().equals(Utils.getInstance().getUserInfo().getPhotoUrl())) {
            Utils.getInstance().getUserInfo().setPhotoUrl(rank.getPhotoUrl());
        }

        setContent(rank, holder);

        // The background is set on both branches so a recycled row does not keep the highlight
        // from a previous user row.
        if (rank.getId() == Utils.getInstance().getUserInfo().getId()) {
            view.setBackgroundColor(context.getResources().getColor(R.color.theme_green));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }

        return view;
    }

    private String getSpentTime(Rank rank) {
        StringBuffer spentTime = new StringBuffer();
        int minutes, seconds;
        int time = rank.getSpentTime();
        // Seconds are shown alone below one minute; otherwise minutes and seconds without zero
        // padding, e.g. 135 gives 2分15秒 and 125 gives 2分5秒.
        if (time < 60) {
            return time + "秒";
        } else {
            minutes = time / 60;
            seconds = time % 60;
            spentTime.append(minutes).append("分").append(seconds).append("秒");
            return spentTime.toString();
        }
    }

    public void setContent(final Rank rank, ViewHolder holder) {
        // Ranks up to 3 replace the number with a trophy; cup and color are then indexed by rank
        // minus one, e.g. rank 2 uses cup[1] and color[1].
        if (rank.getRank() <= 3) {
            holder.rank.setVisibility(View.GONE);
            holder.rankCup.setVisibility(View.VISIBLE);
            holder.rankCup.setImageResource(cup[rank.getRank() - 1]);
        } else {
            holder.rank.setVisibility(View.VISIBLE);
            holder.rankCup.setVisibility(View.GONE);
            holder.rank.setText(String.valueOf(rank.getRank()));
        }

        holder.image.setUrl(rank.getPhotoUrl());
        holder.userName.setText(rank.getUserName());
        holder.correct.setText(holder.correct.getResources()
                .getString(R.string.rank_correct, rank.getCorrectNumber(), rank.getTotalNumber()));
        holder.spentTime.setText(getSpentTime(rank));

        // All other ranks use black text, which also resets colours left on a recycled row.
        int fontColor = Color.BLACK;
        if (rank.getRank() <= 3) {
            fontColor = color[rank.getRank() - 1];
        }

        holder.rank.setTextColor(fontColor);
        holder.userName.setTextColor(fontColor);
        holder.correct.setTextColor(fontColor);
        holder.spentTime.setTextColor(fontColor);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof RankListView) {
            ((RankListView) view).configureHeaderView(firstVisibleItem);
            ((RankListView) view).configureFooterView(firstVisibleItem + visibleItemCount - 1);
            // Load-more starts when fewer than 20 rows lie below the visible window, e.g. 50
            // total, first visible 25, 10 visible leaves 15; an empty list never triggers it.
            if (data != null && data.size() != 0 && (totalItemCount - firstVisibleItem - visibleItemCount) < 20) {
                ((RankListView) view).startLoadMore();
            }
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 1 once the first visible position is past myPosition + 1, e.g. from position 10
        // onward for rank 10, and 0 otherwise.
        return (myPosition >= 0 && position >= (myPosition + 1)) ? 1 : 0;
    }

    @Override
    public int getPinnedFooterState(int position) {
        // Returns 1 while the last visible position is at or before myPosition + 1, e.g. up to
        // position 10 for rank 10, and 0 otherwise.
        return (myPosition >= 0 && position <= (myPosition + 1)) ? 1 : 0;
    }
}
