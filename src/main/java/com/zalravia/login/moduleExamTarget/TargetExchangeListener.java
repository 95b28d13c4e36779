/*
 * Callbacks a selection fragment reports through, tagged with one of the four TYPE constants;
 * onTargetAnimated also hands over the overlay view.
 */
package com.zalravia.login.moduleExamTarget;

import android.view.View;

public interface TargetExchangeListener {
    int TYPE_TARGET = 1;
    int TYPE_EXAM = 2;
    int TYPE_EXAM_TYPE = 3;
    int TYPE_ADDRESS = 4;

    void onTargetChosen(int fragmentType, String targetDes, int[] location, int[] size);
    void onTargetAnimated(int fragmentType, String targetDes, View animatedView, int[] targetLocation);
}
