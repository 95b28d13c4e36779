/*
 * Records one reorder of learn cards: the id of the moved card, and the id lists around it before
 * and after the move. Gson maps all three fields from snake_case JSON keys.
 */
package com.zalravia.logicprocessor.model.learncard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One move in the learn card order: the moved card and the card ids around it before and after.
 */
public class YQLabelMoveBean {
    /**
     * JSON key move_id.
     */
    @SerializedName("move_id")
    private int moveId;
    /**
     * Boxed Integer list from before_id_move_list; it stays null when the key is missing.
     */
    @SerializedName("before_id_move_list")
    private List<Integer> beforeIdMoveList;
    /**
     * Boxed Integer list from after_id_move_list; like the before list, it can hold null elements
     * if the JSON array contains nulls.
     */
    @SerializedName("after_id_move_list")
    private List<Integer> afterIdMoveList;

    public int getMoveId() {
        return moveId;
    }

    public void setMoveId(int moveId) {
        this.moveId = moveId;
    }

    public List<Integer> getBeforeIdMoveList() {
        return beforeIdMoveList;
    }

    public void setBeforeIdMoveList(List<Integer> beforeIdMoveList) {
        this.beforeIdMoveList = beforeIdMoveList;
    }

    public List<Integer> getAfterIdMoveList() {
        return afterIdMoveList;
    }

    public void setAfterIdMoveList(List<Integer> afterIdMoveList) {
        this.afterIdMoveList = afterIdMoveList;
    }
}
