/*
 * Dialog button handler that asks the maps repository to add the chosen map. AddMapCallback then
 * reads this listener's activity and map fields to report the outcome. The button index is never
 * checked.
 */
package com.zalravia.base;

import android.content.DialogInterface;

import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMap;

class AddMapClickListener implements DialogInterface.OnClickListener {
    final YQAdsDeepLinkActivity activity;
    final YQMap map;

    AddMapClickListener(YQAdsDeepLinkActivity activity, YQMap map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Injection.provideMapsRepository().addMap(map, new AddMapCallback(this));
    }
}
