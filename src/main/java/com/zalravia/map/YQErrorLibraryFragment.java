/*
 * Registers the error library screen with ARouter at /error/library; all behavior comes from its
 * base class.
 */
package com.zalravia.map;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.map.error.YQBaseErrorLibraryFragment;

@Route(path = "/error/library")
public class YQErrorLibraryFragment extends YQBaseErrorLibraryFragment {
}
