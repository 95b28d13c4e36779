/*
 * Groups two nested data types for scratch-paper state. DrawingInfo pairs an in-memory Path with
 * the list of points it was drawn through, and LayoutInfo holds four edge coordinates. Only the
 * point list and the coordinates reach JSON, so JSON keeps a drawing only as its points.
 */
package com.zalravia.logicprocessor.model.user;

import android.graphics.Path;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Strokes and moves of the scratch-paper view. The drawn Path is kept in memory only and not serialised.
 */
public class YQUserDraftModel {
    public static class DrawingInfo {
        /**
         * Gson skips transient fields, so a DrawingInfo read back from JSON has a null path; only
         * moveLineList carries the stroke.
         */
        private transient Path path;
        @SerializedName("move_line_list")
        private List<MoveLine> moveLineList;

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public List<MoveLine> getMoveLineList() {
            return moveLineList;
        }

        public void setMoveLineList(List<MoveLine> moveLineList) {
            this.moveLineList = moveLineList;
        }

        public static class MoveLine {
            /**
             * Point coordinates map under their own names, x and y.
             */
            private float x;
            private float y;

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

            /**
             * With no no-arg constructor, Gson builds MoveLine instances without calling this one
             * and sets x and y directly from JSON.
             */
            public MoveLine(float x, float y) {
                this.x = x;
                this.y = y;
            }
        }
    }

    /**
     * Edges are stored as ints, and a width follows as right minus left: left 10 and right 110
     * give 100.
     */
    public static class LayoutInfo {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public LayoutInfo(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
