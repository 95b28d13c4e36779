package com.zalravia.map.payentry.entrytest;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zalravia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a row of read-only text blanks. It keeps each position's holder in holders so callers can
 * clear the blanks that have text.
 */
public class YQEntryChallengeTextFlowAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    private final Paint textPaint;
    private final TypedValue colorAttr;
    /**
     * Maps a list position to the holder last bound there. resetItems empties it.
     */
    private HashMap<Integer, ItemHolder> holders = new HashMap<>();


    public YQEntryChallengeTextFlowAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        textPaint = new Paint();
        colorAttr = new TypedValue();
        // Resolves the theme attribute once. Its resourceId becomes the hint color of the first
        // blank.
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, colorAttr, true);
    }


    private void appendItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Scans from the end and empties only the last blank that has text. Positions with no bound
     * holder are skipped.
     */
    public void clearLastFilled() {
        for (int i = getCount() - 1; i >= 0; i--) {
            if (holders.get(i) != null && !TextUtils.isEmpty(holders.get(i).input.getText())) {
                holders.get(i).input.setText("");
                break;
            }
        }
    }

    /**
     * Empties every blank that has text. Like clearLastFilled, it skips positions with no bound
     * holder.
     */
    public void clearAllFilled(){
        for (int i = getCount() - 1; i >= 0; i--) {
            if (holders.get(i) != null && !TextUtils.isEmpty(holders.get(i).input.getText())) {
                holders.get(i).input.setText("");
            }
        }
    }


    public void resetItems(List<T> newItems) {
        // Holders are dropped together with the items so that no old position stays mapped.
        holders.clear();
        items.clear();
        appendItems(newItems);
    }


    public HashMap<Integer, ItemHolder> getHolders() {
        return holders;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ItemHolder holder;
        if (view == null) {
            holder = new ItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_entry_flow_text, null);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // A recycled holder is unmapped from its old position and mapped to the one it now shows.
        holders.values().remove(holder);
        holders.put(pos, holder);
        holder.input = view.findViewById(R.id.et);
        // With no key listener the blank cannot be typed into; only code sets its text.
        holder.input.setEnabled(false);
        holder.input.setKeyListener(null);
        holder.suffixView = view.findViewById(R.id.tv);
        // Only the first blank shows its hint
        if (pos==0){
            holder.input.setHintTextColor(ContextCompat.getColor(context,colorAttr.resourceId));
        }else {
            holder.input.setHintTextColor(ContextCompat.getColor(context,R.color.transparent));
        }
        // The suffix after the last blank is hidden.
        if (pos + 1 == getCount()) {
            holder.suffixView.setVisibility(View.GONE);
        } else {
            holder.suffixView.setVisibility(View.VISIBLE);
        }
        ItemHolder currentHolder = holder;
        holder.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The blank's minimum width grows to its measured text width, using the blank's
                // own paint.
                currentHolder.input.setMinWidth((int) currentHolder.input.getPaint().measureText(charSequence.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    static class ItemHolder {
        EditText input;
        TextView suffixView;
    }
}
