package com.zalravia.map.paymapdetail;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.open;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.map.dialog.YQMapVoucherDialogFragment;
import com.zalravia.map.plan.YQQuestionBankPlanActivity;
import com.zalravia.mine.moduleuser.YQReviewJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * Job 5, paid map: the seeded paid question-bank map (102), opened as the Add mission list opens a map not bought,
 * shows its details (/detail/mode); buying makes an unpaid order (user/buy_map) and opens the pay dialog, whose
 * payment the stand-in never reports, so the map stays locked; once the test's own call gives the map as bought,
 * its question bank opens on its first task.
 */
@RunWith(RobolectricTestRunner.class)
public class YQPayMapJobTest extends YQBackendJobsSupport {
    @Test
    public void paidMapStaysLockedUntilBought() {
        AppHost host = YQReviewJobsSupport.loginTo("tab_mission");
        open(host, ARouter.getInstance().build("/detail/mode").withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withInt("MISSION_ID", 102), YQPayMapDetailsActivity.class);
        shows(host, "教师招聘·教育综合知识");
        host.tap("button_buy");
        host.waitFor(3);
        shows(host, "[tv_pay_mission_name] 教师招聘·教育综合知识");
        host.tap("go_to_pay");
        host.waitFor(3);
        on(host, YQPayMapDetailsActivity.class);
        String orders = backend.userRecord(YQReviewJobsSupport.PHONE, "orders");
        assertTrue(orders, orders.contains("\"object_id\":102") && orders.contains("\"status\":0") && !orders.contains("\"status\":1"));

        backend.addPaidMap(YQReviewJobsSupport.PHONE, 102);
        open(host, ARouter.getInstance().build("/question/bank").withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withInt("MISSION_ID", 102).withBoolean("INTENT_FROM_PAY_MAP", false), YQQuestionBankPlanActivity.class);
        host.waitFor(2);
        shows(host, "[tv_bank_title] 教师招聘·教育综合知识", "[tv_bank_task_name] 教育学基础");
    }

    // JUnit runs this after the login case above; it needs no login
    @Test
    public void voucherDialogTakesTheFirstVoucherWhenTheSelectedIsNotListed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        controller.get().setTheme(R.style.AppTheme);
        controller.start().resume().visible();
        ArrayList<YQVoucher> vouchers = new ArrayList<>();
        YQVoucher voucher = new YQVoucher();
        voucher.setId(5);
        vouchers.add(voucher);
        Bundle args = new Bundle();
        args.putParcelableArrayList("VOUCHER_LIST", vouchers);
        args.putInt("INTENT_SELECT_VOUCHER_ID", 9); // picked from an earlier list
        final int[] picked = {0};
        YQMapVoucherDialogFragment dialog = new YQMapVoucherDialogFragment();
        dialog.setArguments(args);
        dialog.setListener(new YQMapVoucherDialogFragment.VoucherSelectListener() {
            @Override
            public void onVoucherPicked(int voucherId, YQVoucher v) {
                picked[0] = v.getId();
            }

            @Override
            public void onVoucherConfirmed(int voucherId, YQVoucher v) {
            }
        });
        dialog.show(controller.get().getSupportFragmentManager(), "vouchers");
        controller.get().getSupportFragmentManager().executePendingTransactions();
        dialog.getView().findViewById(R.id.close).performClick();
        assertEquals(5, picked[0]);
    }
}
