/*
 * A TextView for marquee text. On creation it turns on the fading-marquee setting in the
 * ViewConfiguration for its context, and it always reports itself focused. All three constructors
 * run the same reflection loop after calling super.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

public class YQMarqueeTextView extends AppCompatTextView {

    public YQMarqueeTextView(Context context) {
        super(context);
        // Searches the ViewConfiguration class's declared fields for one named
        // mFadingMarqueeEnabled, ignoring case, and sets it to true on this context's instance. If
        // no field matches, nothing changes; an access failure is only printed.
        Field[] fields = ViewConfiguration.get(getContext()).getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase("mFadingMarqueeEnabled")) {
                field.setAccessible(true);
                try {
                    field.setBoolean(ViewConfiguration.get(getContext()), true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public YQMarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Same field search and update as in the one-argument constructor.
        Field[] fields = ViewConfiguration.get(getContext()).getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase("mFadingMarqueeEnabled")) {
                field.setAccessible(true);
                try {
                    field.setBoolean(ViewConfiguration.get(getContext()), true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public YQMarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same field search and update as in the one-argument constructor.
        Field[] fields = ViewConfiguration.get(getContext()).getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase("mFadingMarqueeEnabled")) {
                field.setAccessible(true);
                try {
                    field.setBoolean(ViewConfiguration.get(getContext()), true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reporting focus at all times lets the marquee scroll without this view holding real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
