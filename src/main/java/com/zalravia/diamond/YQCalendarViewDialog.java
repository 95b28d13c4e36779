/*
 * Shows a month calendar in a bottom dialog and marks the days on which the user signed in.
 * bindView wires the views and takes the calendar's current month as both the starting month and
 * the latest month the user can browse to; it then loads that month's sign-ins. Each month change
 * reaches onCalendarSelect, which records currentYear and currentMonth, updates the headings and
 * hides the previous or next arrow at the ends of the range. Arrow clicks scroll the calendar and
 * reload sign-ins through the repository, and the repository's callback replaces the calendar's
 * marked dates.
 */
package com.zalravia.diamond;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.view.calendarview.CalendarDay;
import com.zalravia.base.view.calendarview.CalendarView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQCrystalRepository;
import com.zalravia.logicprocessor.model.crystal.YQSignInCalendarModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 签到日历弹窗
 */

public class YQCalendarViewDialog extends YQBaseDialogFragment implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {

    /**
     * Earliest month, together with MIN_MONTH, that the previous arrow can reach: at year 2021 and
     * month 6 the arrow is hidden.
     */
    private static final int MIN_YEAR = 2021;
    private static final int MIN_MONTH = 6;

    CalendarView calendarView;

    /**
     * 头布局 -- 年月日标题
     */
    RelativeLayout toolbarLayout;

    /**
     * 顶部的年份 + 月份tip，文字
     */
    private TextView yearMonthText;
    private TextView monthText;

    /**
     * 前一个 -》 后一个
     */
    private TextView previousButton;
    private TextView nextButton;

    private boolean isDarkMode;

    /**
     * Year and month last reported by onCalendarSelect, or the calendar's current month before any
     * selection. The arrow handlers load sign-ins for these values.
     */
    private int currentYear;

    private int currentMonth;

    /**
     * Month shown when the dialog was bound. In that same year the next arrow is hidden from this
     * month on.
     */
    private int initialYear;
    private int initialMonth;


    /**
     * 给某一天打上标记
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @param color 标记颜色
     * @param text  标记文字
     */
    private CalendarDay createScheme(int year, int month, int day, int color, String text) {
        CalendarDay calendar = new CalendarDay();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        calendar.addScheme(new CalendarDay.CalendarSchemeStyle());
        return calendar;
    }

    @Override
    public void onCalendarSelect(CalendarDay calendar, boolean isClick) {
        currentYear = calendar.getYear();
        currentMonth = calendar.getMonth();

        if (yearMonthText != null) {
            yearMonthText.setText(getString(R.string.current_year_month, calendar.getYear(), calendar.getMonth()));
        }
        if (monthText != null) {
            monthText.setText(String.valueOf(calendar.getMonth()));
        }

        if (previousButton != null) {
            // This is an equality check. Any day of June 2021 hides the arrow, while May 2021 or
            // July 2021 show it.
            previousButton.setVisibility(currentYear == MIN_YEAR && currentMonth == MIN_MONTH ? View.GONE : View.VISIBLE);
        }

        if (nextButton != null) {
            // Within initialYear the arrow hides once the month reaches initialMonth. In any other
            // year it stays visible.
            if (currentYear == initialYear) {
                nextButton.setVisibility(currentMonth >= initialMonth ? View.GONE : View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onCalendarOutOfRange(CalendarDay calendar) {

    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_calendar;
    }

    public void loadSignInCalendar(int year, int month) {
        YQCrystalRepository.getInstance().getCalendar(year, month, new YQICourseCallback<YQSignInCalendarModel>() {
            @Override
            public void onSuccess(YQSignInCalendarModel model) {
                // Nothing is marked if the response is null or the dialog no longer has a context.
                if (model == null) {
                    return;
                }
                if (context == null) {
                    return;
                }
                try {
                    Map<String, CalendarDay> map = new HashMap<>();
                    // Each entry is a date string read with the pattern yyyy-MM-dd and split into
                    // the year, month and day numbers used for the mark.
                    for (String todayDate : model.getCalendar()) {
                        Calendar calendar = Calendar.getInstance();
                        long time = ServerTimeProvider.getInstance().toMillis(ServerTimeProvider.getInstance().parseDate(todayDate));
                        calendar.setTimeInMillis(time);
                        long millis = ServerTimeProvider.getInstance().stringToMillis(todayDate, "yyyy-MM-dd");
                        int year = Integer.parseInt(ServerTimeProvider.getInstance().formatYear(millis));
                        int month = Integer.parseInt(ServerTimeProvider.getInstance().formatMonth(millis));
                        int day = Integer.parseInt(ServerTimeProvider.getInstance().formatDay(millis));

                        // The key is the string form of a second CalendarDay built from the same
                        // year, month, day, colour and text as the stored value. The colour
                        // depends on isDarkMode, which bindView reads.
                        String calendarDayString = createScheme(year, month, day, isDarkMode ? 0xFFf3f3f3 : 0xFF40DB25, "").toString();
                        CalendarDay calendarDay = createScheme(year, month, day, isDarkMode ? 0xFFf3f3f3 : 0xFF40DB25, "");
                        map.put(calendarDayString, calendarDay);
                    }
                    // All of the month's marks are set in one call. An exception on any entry
                    // skips this call, so none of that response's marks are applied.
                    calendarView.setSchemeDate(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pre) {
            if (calendarView != null) {
                calendarView.scrollToPrevious();
                // Loads sign-ins for currentYear and currentMonth as they stand after the scroll
                // call; these change only when onCalendarSelect runs.
                loadSignInCalendar(currentYear, currentMonth);
            }
        } else if (id == R.id.tv_next) {
            if (calendarView != null) {
                calendarView.scrollToNext();
                loadSignInCalendar(currentYear, currentMonth);
            }
        } else if (id == R.id.iv_dialog_sign_in_close) {
            dismiss();
        }
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        // Read once per bind. It decides the mark colour for every load that follows.
        this.isDarkMode = AppState.getInstance().isNightMode();
        dialog.setGravityBottom(true);
        yearMonthText = holder.findView(R.id.tv_year_month);
        previousButton = holder.findView(R.id.tv_pre);
        nextButton = holder.findView(R.id.tv_next);

        holder.setOnClickListener(R.id.tv_pre, this);
        holder.setOnClickListener(R.id.tv_next, this);
        holder.setOnClickListener(R.id.iv_dialog_sign_in_close, this);

        toolbarLayout = holder.findView(R.id.rl_tool);
        calendarView = holder.findView(R.id.calendarView);
        monthText = holder.findView(R.id.tv_month_bg);

        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);

        // Current and initial month start equal, so the next arrow is hidden at first and shows
        // only after the user scrolls back.
        currentYear = calendarView.getCurYear();
        currentMonth = calendarView.getCurMonth();
        yearMonthText.setText(getString(R.string.current_year_month, currentYear, currentMonth));
        monthText.setText(String.valueOf(currentMonth));

        initialYear = calendarView.getCurYear();
        initialMonth = calendarView.getCurMonth();

        // Unlike onCalendarSelect, this check also hides the arrow for any year before 2021 and
        // for any month up to June in 2021.
        if (currentYear < MIN_YEAR) {
            previousButton.setVisibility(View.GONE);
        } else if (currentYear == MIN_YEAR) {
            previousButton.setVisibility(currentMonth <= MIN_MONTH ? View.GONE : View.VISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }
        nextButton.setVisibility(View.GONE);

        // Loads the starting month's sign-ins. Arrow clicks trigger the later loads.
        loadSignInCalendar(initialYear, initialMonth);
    }
}
