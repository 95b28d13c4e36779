package com.zalravia.base.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * The tab title of the video page: a CommonPagerTitleView holding a custom content layout.
 */
public class YQCommonPagerTitleView extends CommonPagerTitleView {

    public YQCommonPagerTitleView(Context context) {
        super(context);
    }
}
