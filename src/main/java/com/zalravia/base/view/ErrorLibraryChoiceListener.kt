/*
 * Reports that a choice bean was selected or cleared, with its checked flag.
 */
package com.zalravia.base.view

import com.zalravia.logicprocessor.model.mission.YQErrorLibraryChoiceBean

interface ErrorLibraryChoiceListener {
  public fun onChoiceSelected(choiceBean: YQErrorLibraryChoiceBean , isChecked: Boolean)
}
