/*
 * Holds one line drawn between two chosen views: its start and end coordinates, the two views, and
 * flags for whether the line is selected and whether it is a correct answer. Three constructors
 * set the coordinates plus, optionally, correctness or the two views; anything a constructor
 * leaves out stays false or null until a setter fills it, and there is no no-argument constructor.
 */
package com.zalravia.logicprocessor.model.common;

import android.view.View;

/**
 * 连连看中点位置的数据bean
 */
public class YQLinkDateBean {

    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private boolean isLineSelected;
    private boolean isCorrect;//是否是正确的答案

    /**
     * Null unless the six-argument constructor or setLeftChooseView and setRightChooseView supply
     * them, so callers must check before use.
     */
    private View leftChooseView = null;
    private View rightChooseView = null;

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public View getLeftChooseView() {
        return leftChooseView;
    }

    public View getRightChooseView() {
        return rightChooseView;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isLineSelected() {
        return isLineSelected;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public void setLeftChooseView(View leftChooseView) {
        this.leftChooseView = leftChooseView;
    }

    public void setLineSelected(boolean lineSelected) {
        isLineSelected = lineSelected;
    }

    public void setRightChooseView(View rightChooseView) {
        this.rightChooseView = rightChooseView;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    /**
     * Leaves both views null and both flags false.
     */
    public YQLinkDateBean(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * Leaves both views null and isLineSelected false.
     */
    public YQLinkDateBean(float startX, float startY, float endX, float endY, boolean isCorrect) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.isCorrect = isCorrect;
    }

    /**
     * Leaves isCorrect false, so correctness must be set afterwards with setCorrect if needed.
     */
    public YQLinkDateBean(float startX, float startY, float endX, float endY, View leftChooseView, View rightChooseView) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.leftChooseView = leftChooseView;
        this.rightChooseView = rightChooseView;
    }
}
