/*
 * Lets the user pick a consultation topic. Each click passes a fast-click check and a network
 * check, then fetches the work-time rule. Inside working hours it opens the chat screen with a
 * fixed queue name; otherwise it offers a leave-message dialog or the feedback screen, plus a
 * toast.
 */
package com.zalravia.chat.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.LeaveMessageDialog;
import com.zalravia.base.model.WorkTimeRule;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

@Route(path = "/service/choose_consult")
public class YQChooseConsultActivity extends YQBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPageEvent("page_id", 13300);
		setContentView(R.layout.activity_choose_consult);
		initToolbarTitle();
		initActionBar();
		showTitleDivider();
		setupViews();
	}

	private void setupViews() {


	}

	/**
	 * isAvailable gets false for consult_before_rl and true for every other id. When the rule
	 * allows it, the activity finishes after routing, even if the id matches no branch;
	 * technical_support_rl and appeal_support_rl route to the same queue.
	 */
	private void routeToConsultChat(int id){
		if (!NetworkUtils.isNetworkAvailable()) {
			showNoNetworkToast();
			return;
		}
		showLoading();
		Injection.provideConfigRepository().getWorkTime(new YQICourseCallback<WorkTimeRule>() {
			@Override
			public void onSuccess(WorkTimeRule workTimeRule) {
				// Returns early when the activity is finishing, before hideLoading.
				if (isFinishing()) {
					return;
				}
				hideLoading();
				if (workTimeRule.isAvailable(id!=R.id.consult_before_rl)) {
					if(id==R.id.consult_before_rl){
						startChatWithQueueInfo("售前");
					}
					else if(id==R.id.consult_after_rl){
						startChatWithQueueInfo("订单与售后");
					}
					else if(id==R.id.technical_support_rl){
						startChatWithQueueInfo("技术支持");
					}
					else if(id==R.id.complaint_acceptance_rl){
						startChatWithQueueInfo("售后投诉");
					}
					else if(id==R.id.express_query_rl){
						startChatWithQueueInfo("快递查询");
					}
					else if(id==R.id.appeal_support_rl){
						startChatWithQueueInfo("技术支持");
					}
					finish();
				} else {
					if(id==R.id.consult_before_rl){
						new LeaveMessageDialog(YQChooseConsultActivity.this, 0, "").showDialog();
					} else {
						ARouter.getInstance().build("/mine/help_feed_type")
								.withString("INTENT_FORWARD_TAG", "YQChooseConsultActivity")
								.navigation();
					}

					String work_hints = getString(R.string.please_leave_message);
					// A non-empty label from the rule replaces the default leave-message hint.
					if (!TextUtils.isEmpty(workTimeRule.getLabel())){
						work_hints = workTimeRule.getLabel();
					}
					YQChooseConsultActivity.this.showToast(work_hints);
				}
			}

			@Override
			public void onFailure(ApiException e) {
				hideLoading();
				showToast(e.getMessage());
			}
		});
	}

	protected void startChatWithQueueInfo(String queue_info) {
		// Both branches pass the same extras, except that the test environment also sets
		// IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY to true.
		if(isTestEnv){
			ARouter.getInstance().build("/service/chat")
					.withString("extra_queue_info", queue_info)
					.withBoolean("IS_FROM_CHOOSE", true)
					.withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
					.withBoolean("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", true)
					.withString("INTENT_FORWARD_TAG", "YQChooseConsultActivity")
					.navigation();
		}
		else {
			ARouter.getInstance().build("/service/chat")
					.withString("extra_queue_info", queue_info)
					.withBoolean("IS_FROM_CHOOSE", true)
					.withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
					.withString("INTENT_FORWARD_TAG", "YQChooseConsultActivity")
					.navigation();
		}
	
	}

	/**
	 * Drops clicks that checkFastClick flags and passes the clicked view's id on as the topic.
	 */
	public void onClick(View view){
		if (checkFastClick()) {
			return;
		}
		routeToConsultChat(view.getId());
	}
}
