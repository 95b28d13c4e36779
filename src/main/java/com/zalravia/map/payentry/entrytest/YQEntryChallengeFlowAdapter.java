/*
 * Binds one edit field per item in a list-backed view; getView uses only the item count and
 * position, never the item values. Each bind records the holder in viewHolders under its position,
 * so clearLastInput, clearAllInputs and users of getViewHolders can reach fields by position. Each
 * bind also sets an input filter, a focus listener and a text watcher on the field. Only position
 * 0 shows a hint, in a themed color that is hidden while the field has focus. Every item except
 * the last shows a tip view. setItems resets both the item list and the holder map before
 * notifying.
 */
package com.zalravia.map.payentry.entrytest;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zalravia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YQEntryChallengeFlowAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    /**
     * Resolved once in the constructor; its resourceId is the hint color used for position 0.
     */
    private final TypedValue typedValue;
    /**
     * Maps a position to the holder that getView last bound there. Positions that getView has
     * never reached have no entry.
     */
    private HashMap<Integer, ViewHolder> viewHolders = new HashMap<>();

    public YQEntryChallengeFlowAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
    }

    private void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears only the highest-position field that has text. Positions with no bound holder are
     * skipped.
     */
    public void clearLastInput() {
        // Scans downward and stops at the first non-empty field. With fields "ab", "", "cd", only
        // "cd" is cleared.
        for (int i = getCount() - 1; i >= 0; i--) {
            if (viewHolders.get(i) != null && !TextUtils.isEmpty(viewHolders.get(i).editText.getText())) {
                viewHolders.get(i).editText.setText("");
                break;
            }
        }
    }

    public void clearAllInputs() {
        // Has no break, so every bound, non-empty field is cleared.
        for (int i = getCount() - 1; i >= 0; i--) {
            if (viewHolders.get(i) != null && !TextUtils.isEmpty(viewHolders.get(i).editText.getText())) {
                viewHolders.get(i).editText.setText("");
            }
        }
    }

    public void setItems(List<T> items) {
        // Holders are dropped first so the clear methods cannot reach fields bound to the old
        // list.
        viewHolders.clear();
        this.items.clear();
        addItems(items);
    }

    /**
     * Returns the adapter's own map, so changes made by the caller affect the adapter.
     */
    public HashMap<Integer, ViewHolder> getViewHolders() {
        return viewHolders;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row gets a fresh holder stored as its tag; a recycled row reuses the holder from
        // its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_entry_flow_edit, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled holder is unmapped from its old position and mapped to the one it now shows.
        viewHolders.values().remove(holder);
        viewHolders.put(position, holder);

        holder.editText = view.findViewById(R.id.et);

        // Set on every bind because a recycled row keeps whatever hint color it had before.
        if (position == 0) {
            holder.editText.setHintTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        } else {
            holder.editText.setHintTextColor(Color.TRANSPARENT);
        }

        // Accepts only digits and CJK characters, at most 10 in total
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(10) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any character in the inserted text fails the pattern, the whole insertion is
                // rejected. A deletion has an empty source that fails the pattern, but returning
                // "" still lets it go through.
                Pattern pattern = Pattern.compile("[0-9\\u4e00-\\u9fa5]+");
                Matcher matcher = pattern.matcher(source.toString());
                if (source.equals(" ") || !matcher.matches() || dest.length() > 10) {
                    return "";
                } else {
                    // Room left once the replaced range is removed. For example, with 8
                    // characters, no selection and "123" typed, keep is 2 and "12" is kept.
                    int keep = 10 - (dest.length() - (dend - dstart));
                    if (end - start > keep) {
                        return keep <= 0 ? "" : source.subSequence(start, start + keep);
                    } else {
                        // Null tells the EditText to accept the source unchanged.
                        return null;
                    }
                }
            }
        };

        final ViewHolder capturedHolder = holder;
        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Uses the position captured at bind time; it hides the hint on focus and restores
                // it on blur.
                if (position == 0) {
                    if (hasFocus) {
                        capturedHolder.editText.setHintTextColor(Color.TRANSPARENT);
                    } else {
                        capturedHolder.editText.setHintTextColor(ContextCompat.getColor(context, typedValue.resourceId));
                    }
                }
            }
        });


        InputFilter[] filters = new InputFilter[]{lengthFilter};
        // setFilters replaces the whole filter array, so rebinding does not stack filters.
        holder.editText.setFilters(filters);

        holder.tipView = view.findViewById(R.id.tv);
        // With 3 items, positions 0 and 1 show the tip and position 2 hides it.
        if (position + 1 == getCount()) {
            holder.tipView.setVisibility(View.GONE);
        } else {
            holder.tipView.setVisibility(View.VISIBLE);
        }

        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter caps input at 10 characters, so this toast fires whenever a change
                // leaves the field full.
                if (s.length() >= 10) {
                    Toast.makeText(context, context.getResources().getString(R.string.max_edit_length),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    /**
     * getView and both clear methods use the given map from then on.
     */
    public void setViewHolders(HashMap<Integer, ViewHolder> viewHolders) {
        this.viewHolders = viewHolders;
    }

    /**
     * Both fields are assigned anew in each getView call.
     */
    static class ViewHolder {
        EditText editText;
        TextView tipView;
    }
}
