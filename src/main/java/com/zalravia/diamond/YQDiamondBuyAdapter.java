/*
 * Renders store goods as rows, each with a diamond icon chosen by row position, the goods amount
 * and a price built from the stored price. getView inflates a row and caches its views in a
 * BuyViewHolder only when no recycled view is given. On every call, including for recycled rows,
 * it reads the holder back from the view tag and rebinds icon, background, texts and night-mode
 * alpha from items.
 */
package com.zalravia.diamond;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.crystal.YQStoreListsModel;

public class YQDiamondBuyAdapter extends YQQListAdapter<YQStoreListsModel.Goods> {

    /**
     * Six icons indexed by row position. Positions past index 5 all share the last entry.
     */
    private int[] diamondIcons;

    public YQDiamondBuyAdapter(Context context) {
        super(context);

        diamondIcons = new int[]{R.drawable.diamond1, R.drawable.diamond2, R.drawable.diamond3, R.drawable.diamond4, R.drawable.diamond5, R.drawable.diamond6};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuyViewHolder buyViewHolder;
        // A new row is inflated and tagged here. The holder is read from the tag below for both
        // new and recycled rows, so this branch does not assign the holder used for binding.
        if (convertView == null) {
            buyViewHolder = new BuyViewHolder();
            convertView = this.inflater.inflate(R.layout.item_diamond_buy, parent, false);
            buyViewHolder.image = convertView.findViewById(R.id.img_diamond);
            buyViewHolder.amount = (TextView) convertView.findViewById(R.id.text_diamond_amount);
            buyViewHolder.price = (TextView) convertView.findViewById(R.id.text_diamond_price);
            buyViewHolder.layout = convertView.findViewById(R.id.layout_mission_type);
            convertView.setTag(buyViewHolder);
        }

        // Reapplied on every bind, so recycled rows also get the rounded bottom background on the
        // price view.
        AttrResolver.getInstance().setBackgroundResOfChild(context, convertView, R.id.text_diamond_price,R.drawable.bg_round_bottom_corner);

        buyViewHolder = (BuyViewHolder) convertView.getTag();
        // Only night mode touches alpha here, dimming the whole row layout to 65%.
        if (AppState.getInstance().isNightMode()) {
            buyViewHolder.layout.setAlpha(0.65f);
        }
        // positions beyond the last icon reuse the last one
        if (position > 5) {
            buyViewHolder.image.setImageResource(this.diamondIcons[5]);
        } else {
            // Positions 0 to 5 map directly, so position 3 shows diamond4.
            buyViewHolder.image.setImageResource(this.diamondIcons[position]);
        }

        YQStoreListsModel.Goods model = items.get(position);

        buyViewHolder.amount.setText(String.valueOf(model.getAmount()));
        // The stored price is divided by 100 before it is formatted into the rmb_price string.
        buyViewHolder.price.setText(context.getString(R.string.rmb_price, String.valueOf(model.getPrice() / 100)));

        return convertView;
    }

    @Override
    @Nullable
    public CharSequence[] getAutofillOptions() {
        // Returns an empty array rather than null, even though the method is declared nullable.
        return new CharSequence[0];
    }

    static class BuyViewHolder {
        ImageView image;
        TextView amount, price;
        RelativeLayout layout;
    }
}
