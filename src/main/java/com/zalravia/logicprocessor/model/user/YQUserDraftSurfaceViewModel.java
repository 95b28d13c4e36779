/*
 * Serialisable copy of the scratch-paper state: three lists, each mapped by SerializedName,
 * holding strokes as point lists and view edges. Unlike YQUserDraftModel.DrawingInfo, this
 * DrawingInfo has no Path, so every field survives a JSON round trip. Its LayoutInfo only reuses
 * the four-edge type of the draft model.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Saved state of the scratch-paper surface: drawn strokes, undone strokes and the view positions.
 */
public class YQUserDraftSurfaceViewModel {
    /**
     * Null when the JSON lacks draw_path; Gson does not supply an empty list.
     */
    @SerializedName("draw_path")
    private List<DrawingInfo> drawPath;
    @SerializedName("delete_path")
    private List<DrawingInfo> deletePath;
    @SerializedName("layout_info")
    private List<LayoutInfo> layoutInfo;

    public List<DrawingInfo> getDrawPath() {
        return drawPath;
    }

    public void setDrawPath(List<DrawingInfo> drawPath) {
        this.drawPath = drawPath;
    }

    public List<DrawingInfo> getDeletePath() {
        return deletePath;
    }

    public void setDeletePath(List<DrawingInfo> deletePath) {
        this.deletePath = deletePath;
    }

    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(List<LayoutInfo> layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public static class DrawingInfo {
        @SerializedName("move_line_list")
        private List<MoveLine> moveLineList;

        public List<MoveLine> getMoveLineList() {
            return moveLineList;
        }

        public void setMoveLineList(List<MoveLine> moveLineList) {
            this.moveLineList = moveLineList;
        }

        /**
         * Stores two coordinate pairs for each entry. The getters keep the lower-case m of the
         * field names (getmLastX), and the JSON keys are m_last_x and m_last_y.
         */
        public static class MoveLine {
            private float x;
            private float y;
            @SerializedName("m_last_x")
            private float mLastX;
            @SerializedName("m_last_y")
            private float mLastY;

            public float getX() {
                return x;
            }

            public void setX(float x) {
                this.x = x;
            }

            public float getY() {
                return y;
            }

            public void setY(float y) {
                this.y = y;
            }

            public float getmLastX() {
                return mLastX;
            }

            public void setmLastX(float mLastX) {
                this.mLastX = mLastX;
            }

            public float getmLastY() {
                return mLastY;
            }

            public void setmLastY(float mLastY) {
                this.mLastY = mLastY;
            }

            /**
             * As with the MoveLine of YQUserDraftModel, there is no no-arg constructor, so Gson
             * creates instances without running this one.
             */
            public MoveLine(float x, float y, float mLastX, float mLastY) {
                this.x = x;
                this.y = y;
                this.mLastX = mLastX;
                this.mLastY = mLastY;
            }
        }
    }

    /** A view position, as the draft model keeps it. */
    public static class LayoutInfo extends YQUserDraftModel.LayoutInfo {
        /**
         * Gson serialises inherited fields too, so this type reads and writes left, top, right and
         * bottom just as its parent does.
         */
        public LayoutInfo(int left, int top, int right, int bottom) {
            super(left, top, right, bottom);
        }
    }
}
