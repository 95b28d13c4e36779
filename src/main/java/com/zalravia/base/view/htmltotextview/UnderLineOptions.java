/*
 * Holds the settings for one underline beneath a piece of text: line style, color, width, distance
 * from the text, the text itself, a list of point arrays and the clickable span it belongs to.
 */
package com.zalravia.base.view.htmltotextview;

import android.graphics.Color;

import java.util.List;

public class UnderLineOptions {

    private @Style int style = Style.LINE_STYLE_DOTTED; // 线条的样式，实线或虚线，默认是虚线
    private int color = Color.BLACK;    // 线条颜色
    private int width = 0;              // 下划线的宽度
    private int offset = 0;             // 下划线离文字的距离
    private int backgroundColor = Color.WHITE; // 背景色

    private String text = "";
    /**
     * Null until setPoints is called. Each element is a float array supplied by the caller.
     */
    private List<float[]> points;

    private boolean visible = false; // 该下划线的状态是否可见

    private ClickableTextSpan span;

    /**
     * Plain annotation type whose int constants act as style codes. It does not restrict values by
     * itself, so any int passes through the constructors.
     */
    public @interface Style {
        int LINE_STYLE_DOTTED = 1;
        int LINE_STYLE_STROKE = 2;
    }

    /**
     * Dotted black line with no span attached.
     */
    public UnderLineOptions(int width, int offset) {
        this(Style.LINE_STYLE_DOTTED, Color.BLACK, width, offset, null);
    }

    /**
     * Leaves style and color at their field defaults, dotted and black.
     */
    public UnderLineOptions(int width, int offset,ClickableTextSpan span) {
        this.width = width;
        this.offset = offset;
        this.span = span;
    }

    /**
     * @param color  颜色
     * @param width  宽度
     * @param offset 偏离文字的距离
     */
    public UnderLineOptions(int color, int width, int offset) {
        this(Style.LINE_STYLE_DOTTED, color, width, offset, null);
    }

    /**
     * @param style  样式，实线或虚线
     * @param color  颜色
     * @param width  宽度
     * @param offset 偏离文字的距离
     */
    public UnderLineOptions(@Style int style, int color, int width, int offset, ClickableTextSpan span) {
        this.style = style;
        this.color = color;
        this.width = width;
        this.offset = offset;
        this.span = span;
    }

    public ClickableTextSpan getSpan() {
        return span;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getOffset() {
        return offset;
    }

    public int getWidth() {
        return width;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(List<float[]> points) {
        this.points = points;
    }

    public int getStyle() {
        return style;
    }

    public List<float[]> getPoints() {
        return points;
    }

    public void setSpan(ClickableTextSpan span) {
        this.span = span;
    }
}
