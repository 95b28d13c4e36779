/*
 * Hosts one fragment chosen by the INTENT_FRAGMENT_TARGET extra and sets a matching toolbar title.
 * The value 3 gives diamond conversion, 2 gives a selectable voucher list built from the
 * VOUCHER_LIST extra, and any other value gives the default fragment.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alsavik.questionbank.fragment.BaseFragment;
import com.alsavik.questionbank.fragment.DefaultFragment;
import com.alsavik.questionbank.fragment.ThirdFragment;
import com.alsavik.questionbank.fragment.VoucherListFragment;
import com.alsavik.questionbank.model.Voucher;

import java.util.ArrayList;

public class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setupToolbar();
        enableBackNavigation();
        BaseFragment targetFragment;
        // Falls back to 1 when the extra is absent.
        int fragment = getIntent().getIntExtra("INTENT_FRAGMENT_TARGET", 1);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (fragment) {
            case 3://钻石兑换
                setToolbarTitle(R.string.ab_title_diamond_convert);
                targetFragment = ThirdFragment.newInstance();
                break;
            case 2://优惠券页面
                setToolbarTitle(R.string.ab_title_my_voucher_list);
                ArrayList<Voucher> voucherList = getIntent().getParcelableArrayListExtra("VOUCHER_LIST");
                targetFragment = VoucherListFragment.newInstance();
                ((VoucherListFragment) targetFragment).setVouchers(voucherList);
                ((VoucherListFragment) targetFragment).setSelectable(true);
                break;
            // Case 1 only sets the app-name title, then falls through to default, which creates
            // the fragment; other unknown values keep the toolbar title as it was.
            case 1://默认返回主页
                setToolbarTitle(R.string.app_name);
            default:
                targetFragment = DefaultFragment.newInstance();
                break;
        }
        ft.replace(R.id.container_js, targetFragment);
        ft.commit();
    }
}
