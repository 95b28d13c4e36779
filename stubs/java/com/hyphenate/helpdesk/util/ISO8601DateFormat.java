/*
 * Formatting always uses the first pattern. Parsing tries each pattern from the same start and
 * takes the first one that reads to the end of the string; if none does, it marks the start as the
 * error index.
 */
package com.hyphenate.helpdesk.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Easemob helpdesk SDK's ISO8601DateFormat (vendor SDK, not on Maven Central):
 * reads ISO 8601 times such as 2020-01-02T03:04:05.678+08:00 (with or without millis, with an
 * offset, Z or none) and writes them with millis and offset.
 */
public class ISO8601DateFormat extends DateFormat {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
    };

    private final SimpleDateFormat[] formats = new SimpleDateFormat[PATTERNS.length];

    public ISO8601DateFormat() {
        calendar = Calendar.getInstance();
        numberFormat = NumberFormat.getInstance(Locale.US);
        for (int i = 0; i < PATTERNS.length; i++) {
            formats[i] = new SimpleDateFormat(PATTERNS[i], Locale.US);
            formats[i].setLenient(false);
        }
    }

    @Override
    public void setTimeZone(TimeZone zone) {
        super.setTimeZone(zone);
        for (SimpleDateFormat format : formats) {
            format.setTimeZone(zone);
        }
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        return formats[0].format(date, toAppendTo, fieldPosition);
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        int start = pos.getIndex();
        for (SimpleDateFormat format : formats) {
            ParsePosition attempt = new ParsePosition(start);
            Date date = format.parse(source, attempt);
            if (date != null && attempt.getIndex() == source.length()) {
                pos.setIndex(attempt.getIndex());
                return date;
            }
        }
        pos.setErrorIndex(start);
        return null;
    }

    @Override
    public Object clone() {
        ISO8601DateFormat copy = new ISO8601DateFormat();
        copy.setTimeZone(getTimeZone());
        return copy;
    }
}
