/*
 * Reports that a choice bean's checked state changed, with the new value.
 */
package com.zalravia.base.view

import com.zalravia.logicprocessor.model.mission.YQErrorLibraryChoiceBean

interface ErrorLibraryChoiceCallback {
  public fun onChoiceChanged(choiceBean: YQErrorLibraryChoiceBean , isChecked: Boolean)
}
