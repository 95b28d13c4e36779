/*
 * Binds reservation entries into rows that hold a time text and a type text, laid out in one of
 * two ways chosen by the mode passed to the constructor. Theme colours are resolved once in the
 * constructor and reused on every bind. In time-slot mode, the single position set through
 * setSelectedPosition gets an accent-coloured bold time and a check mark. Rows whose type is not 0
 * are greyed and disabled.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQReservation;

public class YQReservationAdapter extends YQRecyclerViewAdapter<YQReservation, YQReservationAdapter.ReservationViewHolder> {
    public static final int MODE_DAY = 1;
    public static final int MODE_TIME = 2;
    private int accentColor;
    private int primaryTextColor;
    private int secondaryTextColor;
    private int mode;
    /**
     * -1 means no row is selected, and every check below treats any negative value the same way.
     */
    private int selectedPosition = -1;


    public YQReservationAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;

        TypedValue value = new TypedValue();
        // One TypedValue is reused for every lookup, and each resolveAttribute call overwrites it,
        // so each colour is read before the next resolve.
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, value, true);
        secondaryTextColor = ContextCompat.getColor(context, value.resourceId);

        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, value, true);
        primaryTextColor = ContextCompat.getColor(context, value.resourceId);

        accentColor = ContextCompat.getColor(context, getAccentValue().resourceId);
    }

    private TypedValue getAccentValue() {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    /**
     * Rebinds the old row and then the new one so the highlight moves, and passing -1 clears it.
     * For example, with 2 selected, calling this with 5 refreshes rows 2 and 5.
     */
    public void setSelectedPosition(int selectedPosition) {
        int previousPosition = this.selectedPosition;
        if(previousPosition >= 0) {
            this.notifyItemChanged(previousPosition);
        }
        this.selectedPosition = selectedPosition;
        if(this.selectedPosition >= 0){
            this.notifyItemChanged(selectedPosition);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ReservationViewHolder holder, int position) {
        YQReservation reservation = items.get(position);
        // Type 0 marks an open slot; any other type greys the text and, in time-slot mode,
        // disables the row.
        boolean isEnabled = reservation.getType() == 0;
        // Any mode other than MODE_DAY takes the time-slot branch.
        if (mode == MODE_DAY) {
            holder.timeText.setText(reservation.getDay() + "(" + reservation.getWeekDayString() + ")");
            holder.typeText.setText(reservation.getTypeString());
        } else {
            holder.timeText.setText(TimeUtils.getInstance().formatTime(reservation.getStartTime(), "HH:mm") +
                    "~" + TimeUtils.getInstance().formatTime(reservation.getEndTime(), "HH:mm"));
            // A recycled holder keeps whatever the previous bind set, so the plain branch restores
            // the label, colour and typeface that the selected branch changes.
            if(selectedPosition == position) {
                holder.typeText.setText("√");
                holder.timeText.setTextColor(accentColor);
                holder.timeText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.timeText.setTextColor(isEnabled ? primaryTextColor : secondaryTextColor);
                holder.timeText.setTypeface(Typeface.DEFAULT);
                holder.typeText.setText(reservation.getTypeString());
            }
            holder.rootView.setEnabled(isEnabled);
        }
        // This applies in both modes, so the type label, including a check mark, is
        // accent-coloured only for open slots.
        holder.typeText.setTextColor(isEnabled ? accentColor : secondaryTextColor);
    }

    @Override
    public ReservationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReservationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reservation, parent, false));
    }

    class ReservationViewHolder extends YQRecyclerViewAdapter.BaseViewHolder{
        TextView timeText;
        TextView typeText;
        View rootView;

        ReservationViewHolder(View itemView) {
            super(itemView);
            this.timeText = itemView.findViewById(R.id.time);
            this.typeText = itemView.findViewById(R.id.type);
            this.rootView = itemView;
        }
    }

}
