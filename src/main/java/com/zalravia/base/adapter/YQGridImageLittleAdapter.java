package com.zalravia.base.adapter;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The picture grid of the rating and practice forms: YQGridImageAdapter, with the list and the
 * limit set under the names those forms use.
 */
public class YQGridImageLittleAdapter extends YQGridImageAdapter {

    public YQGridImageLittleAdapter(Context context, OnPickListener pickListener, boolean noteBookMode, boolean dimmedMode) {
        super(context, pickListener, noteBookMode, dimmedMode);
    }

    public void setList(List<LocalMedia> medias) {
        setMedias(medias);
    }

    public void setSelectMax(int maxCount) {
        setMaxCount(maxCount);
    }
}
