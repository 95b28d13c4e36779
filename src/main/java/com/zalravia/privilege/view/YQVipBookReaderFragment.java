/*
 * Fragment whose static factory passes no arguments and whose view creation defers entirely to
 * YQBaseFragment.
 */
package com.zalravia.privilege.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravia.base.fragment.YQBaseFragment;

public class YQVipBookReaderFragment extends YQBaseFragment {

    public static YQVipBookReaderFragment newInstance(){
        return new YQVipBookReaderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }
}
