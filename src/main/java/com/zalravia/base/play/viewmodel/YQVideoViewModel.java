package com.zalravia.base.play.viewmodel;

import com.zalravia.base.viewmodel.YQBaseViewModel;

/**
 * View model of the lesson video screen, shared by its tab fragments (time axis, mic). It holds no
 * state of its own yet.
 */
public class YQVideoViewModel extends YQBaseViewModel {
}
