/*
 * Binds each PermissionItem to a card inflated from item_whitelist_permission, setting the caption
 * text and the image from the item's drawable id.
 */
package com.zalravia.setting.whitelist;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;

public class YQWhitelistPermissionAdapter extends BaseQuickAdapter<PermissionItem, BaseViewHolder> {

    public YQWhitelistPermissionAdapter() {
        super(R.layout.item_whitelist_permission);
    }

    @Override
    protected void convert(BaseViewHolder helper, PermissionItem item) {
        helper.setText(R.id.tv_whitelist_name, item.getTitle());
        helper.setImageResource(R.id.iv_whitelist_image, item.getImageRes());
    }
}
