/*
 * Supplies one voucher list page per group, each with its tab title. getItemPosition always
 * returns POSITION_NONE, so after notifyDataSetChanged the pager rebuilds each page.
 * FragmentPagerAdapter may reuse a fragment it already holds instead of calling getItem. For that
 * reason the group and the non-select mode are pushed in instantiateItem, which runs for new and
 * reused fragments alike.
 */
package com.zalravia.voucher.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.voucher.view.YQVoucherFragment;

import java.util.ArrayList;
import java.util.List;

public class YQVoucherPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    private List<ArrayList<YQVoucher>> voucherGroups;

    public YQVoucherPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * titles is indexed by the same position as vouchers, so both lists need the same order and at
     * least as many titles as there are groups.
     */
    public YQVoucherPagerAdapter(FragmentManager fm,
                                 List<ArrayList<YQVoucher>> vouchers,
                                 List<String>titles) {
        super(fm);
        this.voucherGroups = vouchers;
        this.titles = titles;

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return voucherGroups.size();
    }

    @Override
    public Fragment getItem(int pos) {
        return new YQVoucherFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        YQVoucherFragment fragment = (YQVoucherFragment) super.instantiateItem(container, position);
        fragment.setVouchers(voucherGroups.get(position));
        fragment.setSelectMode(false);
        return fragment;
    }
}
