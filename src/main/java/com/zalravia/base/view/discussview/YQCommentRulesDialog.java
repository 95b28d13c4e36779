/*
 * Bottom-sheet dialog fragment that shows the comment rules. bindView sizes the sheet, starts an
 * asynchronous rule fetch that fills a RecyclerView, and wires the acknowledge and close buttons.
 * It also turns the tail of a formatted hint string into a link that opens the rules web page
 * through ARouter. setActivity and setDismissListener return the dialog for chaining; the fields
 * they set are read when the rules arrive and when the dialog is closed.
 */
package com.zalravia.base.view.discussview;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQCommentRule;

/**
 * 评论区发言规则弹框
 */
public class YQCommentRulesDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * Replaced by a new adapter on each successful load.
     */
    private YQCommentRuleAdapter adapter;
    private DismissListener dismissListener;
    private YQBaseActivity activity;

    public static YQCommentRulesDialog newInstance() {
        return new YQCommentRulesDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_comment_rules;
    }


    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment baseDialogFragment) {
        setAnimationStyle(R.style.bottom_sheet_animation);
        setFullScreen(true);
        RelativeLayout rlBottomSheet = (RelativeLayout) holder.findView(R.id.ll_comment_rules);

        // The sheet is sized to 60% of the screen height and pinned to the bottom; a 2000 px
        // screen gives a 1200 px sheet. This step is skipped when the dialog has no window.
        if (getDialog().getWindow() != null) {
            int screenHeight = YQBaseDialogFragment.getScreenHeight(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.6 * screenHeight));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlBottomSheet.setLayoutParams(params);
        }

        loadRules(holder);
        //了解
        holder.setOnClickListener(R.id.tv_comment_rule_know, this);
        //关闭
        holder.setOnClickListener(R.id.iv_comment_rule_close, this);

        TextView rulesTextView = (TextView) holder.findView(R.id.tv_review_rule);
        // The link span starts at the fixed index 11 and runs to the end, so the formatted string
        // must be at least 11 characters long or setSpan throws.
        String ruleTextString = getString(R.string.click_here_presentation_rules, getString(R.string.current_comment_rules));
        String rulePath = UrlConfig.getReviewRuleUrl();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ruleTextString);
        // Without a LinkMovementMethod the span receives no taps.
        rulesTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // onClick is overridden so the URL opens through the in-app web view route rather than the
        // URLSpan default handler.
        URLSpanNoUnderline firstUrlSpan = new URLSpanNoUnderline(rulePath) {
            @Override
            public void onClick(@NonNull View widget) {
               openRulesPage(rulePath);
            }
        };
        spannableStringBuilder.setSpan(firstUrlSpan, 11, ruleTextString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rulesTextView.setText(spannableStringBuilder);


        // Registering the dialog makes this container consume taps; onClick has no branch for its
        // id, so nothing else happens.
        holder.findView(R.id.ll_rule).setOnClickListener(this);

    }

    /**
     * Fetches the rules asynchronously. A null result, a null rule list or a failure leaves the
     * list empty. The layout manager is built with the activity passed to setActivity.
     */
    public void loadRules(ViewHolder holder) {
        YQQuestionSceneRepository.getInstance().getCommentRule(new YQICourseCallback<YQCommentRule>() {
            @Override
            public void onSuccess(YQCommentRule rule) {
                if (rule==null||rule.getRule()==null){
                    return;
                }
                RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_comments_rule);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new YQCommentRuleAdapter(rule.getRule());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException apiException) {

            }
        });

    }

    public YQCommentRulesDialog setActivity(YQBaseActivity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismisses with state loss allowed, so closing after onSaveInstanceState does not throw,
        // then notifies the listener if one is set.
        if (v.getId() == R.id.tv_comment_rule_know || v.getId() == R.id.iv_comment_rule_close) {
            dismissAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

    }

    /**
     * Routes to the web view page with the given URL and fixed extras; the title extra depends on
     * whether AppContext reports ready.
     */
    final void openRulesPage(String url) {
        ARouter.getInstance()
                .build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", "用户调研")
                .withString("URL", url)
                .withString("INTENT_WEBVIEW_TITLE",
                        AppContext.getInstance().isReady() ? "晨光学院评论区发言规则" : "远帆学院评论区发言规则")
                .navigation();
    }

    public YQCommentRulesDialog setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Inner and non-static so that drawing can read the dialog's context. The base style is
     * applied first, then the underline is removed and the color is re-resolved from the theme
     * attribute on each draw.
     */
    class URLSpanNoUnderline extends URLSpan {

        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, AttrResolver.getInstance().resolveThemePair(context, R.attr.color_fd6060_fd6060).resourceId));
        }
    }


}
