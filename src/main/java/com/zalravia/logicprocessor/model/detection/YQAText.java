/*
 * Stores one question segment with its blank flag and a position-keyed map of edit info, and
 * reports the lowest position held in that map.
 */
package com.zalravia.logicprocessor.model.detection;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 无论是填空还是多选都是这个filllist结构，每个item放一个空，text是空之前的文本
 *
 * 选择填空  text为空字符；正常填空  text为空之前的文本
 * isFill：是否是填空的空 ，false是选择项
 * posInfo 空选中、删除、重选后的信息
 * Map的key是空的位置，value是该位置的信息（YQEditPosInfo对象）
 */
public class YQAText {

    private String text;
    private boolean isFill;
    private HashMap<Integer, YQEditPosInfo> posInfo;

    public YQAText(String text, boolean isFill) {
        // A LinkedHashMap keeps keys in insertion order; setPosInfo may later replace it with any
        // HashMap.
        this.posInfo = new LinkedHashMap<>();
        this.text = text;
        this.isFill = isFill;
    }

    public HashMap<Integer, YQEditPosInfo> getPosInfo() {
        return posInfo;
    }

    /**
     * Returns the smallest key, or -1 when the map is empty. Example: keys 7, 3, 5 give 3.
     */
    public int getStartPos() {
        if (posInfo.isEmpty()) {
            return -1;
        }
        int startPos = Integer.MAX_VALUE;
        for (int value : posInfo.keySet()) {
            if (startPos > value) {
                startPos = value;
            }
        }

        return startPos;

    }

    public String getText() {
        return text;
    }

    public boolean isFill() {
        return isFill;
    }

    public void setFill(boolean fill) {
        isFill = fill;
    }

    public void setPosInfo(HashMap<Integer, YQEditPosInfo> posInfo) {
        this.posInfo = posInfo;
    }

    public void setText(String text) {
        this.text = text;
    }
}
