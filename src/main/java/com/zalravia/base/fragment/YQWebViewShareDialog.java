/*
 * Bottom sheet that offers web-page share targets in a three-column grid. initData fills the
 * title, description, link, image and requested channel keys from the arguments or from defaults.
 * bindView then creates the share helper and adapter and calls loadShareItems, which turns the
 * keys into ShareChannel rows. Tapping a row runs the matching share through
 * PermissionDialogHelper, reports a share type to the user repository and dismisses; every
 * dismissal notifies the optional ShareDismissListener. The activity given to setActivity feeds
 * both the adapter and the permission helper.
 */
package com.zalravia.base.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibo.sdk.openapi.IWBAPI;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQShareBottomDialogAdapter;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.model.ShareChannel;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.ShareHelper2;
import com.zalravia.base.utils.ui.AgreementUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹出框
 */
public class YQWebViewShareDialog extends YQBaseDialogFragment implements YQShareBottomDialogAdapter.OnItemClickListener,View.OnClickListener {

    private ShareListener shareListener;

    private ShareDismissListener dismissListener;

    private IWBAPI weiboApi;

    private String title;

    private String desc;

    private String imageUrl;

    private String url;


    /**
     * Holds the channel keys "wechat", "friends" or "sina" requested by the caller; an empty list
     * selects the default rows in loadShareItems.
     */
    private ArrayList<String> channels;


    private YQBaseActivity activity;

    private ShareHelper2 shareHelper ;

    private RecyclerView recyclerView;

    private YQShareBottomDialogAdapter adapter;

    /**
     * Holds the rows shown in the grid. onItemClick indexes into this list by adapter position, so
     * it must stay in step with the adapter's items.
     */
    private List<ShareChannel> shareItems = new ArrayList<>();

    private boolean pendingShare;

    private void showToast(int resId) {
        Toast.makeText(AppConfig.getInstance().getContext(), AppConfig.getInstance().getContext().getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs channels from initData and the adapter from bindView. With no requested keys it adds
     * the "wechat" and "friends" rows, plus the "sina" row only when
     * AgreementUtils.updateAgreementView(null) returns true. Otherwise it follows the requested
     * order, skips unknown keys and adds a row again for a repeated key. Rows are appended to
     * shareItems rather than replacing it.
     */
    private void loadShareItems() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // One TypedValue is reused; each resolveAttribute call overwrites it just before its
        // resourceId is read.
        final TypedValue typedValue = new TypedValue();
        if(channels.size() ==0){
            context.getTheme().resolveAttribute(R.attr.act_share_wechat, typedValue, true);
            shareItems.add(new ShareChannel("微信好友","wechat", typedValue.resourceId));
            context.getTheme().resolveAttribute(R.attr.act_share_wechat_zone, typedValue, true);
            shareItems.add(new ShareChannel("微信朋友圈","friends", typedValue.resourceId));
            if(AgreementUtils.updateAgreementView(null)){
                context.getTheme().resolveAttribute(R.attr.act_share_weibbo, typedValue, true);
                shareItems.add(new ShareChannel("新郎微博","sina", typedValue.resourceId));
            }
        }else{
            for (int i = 0; i < channels.size(); i++) {
                String link = channels.get(i);
                switch (link){
                    case "wechat":
                        context.getTheme().resolveAttribute(R.attr.act_share_wechat, typedValue, true);
                        shareItems.add(new ShareChannel("微信好友","wechat", typedValue.resourceId));
                        break;
                    case "friends":
                        context.getTheme().resolveAttribute(R.attr.act_share_wechat_zone, typedValue, true);
                        shareItems.add(new ShareChannel("微信朋友圈","friends", typedValue.resourceId));
                        break;
                    case "sina":
                        if(AgreementUtils.updateAgreementView(null)) {
                            context.getTheme().resolveAttribute(R.attr.act_share_weibbo, typedValue, true);
                            shareItems.add(new ShareChannel("新郎微博", "sina", typedValue.resourceId));
                        }
                        break;
                    default:
                        break;


                }
            }
        }
        adapter.setItems(shareItems);
    }


    /**
     * Differs from shareToFriends only in the first helper argument, 0 here and 1 there. The
     * listener is told success=true once the helper call returns, and also when no helper exists.
     */
    private void shareToWechat() {
        if (shareHelper != null) {
            shareHelper.shareWebPage(0,title,desc, url,imageUrl);
        }
        if (shareListener != null) {
            shareListener.onShared(true, "wechat");
        }
    }

    private void shareToFriends() {
        if (shareHelper != null) {
            shareHelper.shareWebPage(1,title,desc, url,imageUrl);
        }
        if (shareListener != null) {
            shareListener.onShared(true, "friends");
        }
    }

    /**
     * Uses the separate Weibo helper call. Like the other share methods, it reports success=true
     * with the key "sina" whatever the helper did.
     */
    private void shareToWeibo() {
        if (shareHelper != null) {
            shareHelper.shareWebPageToWeibo(title, desc, url, imageUrl);
        }
        if (shareListener != null) {
            shareListener.onShared(true, "sina");
        }
    }

    public YQWebViewShareDialog() {
        // Required empty public constructor
    }

    public static YQWebViewShareDialog newInstance() {
        return new YQWebViewShareDialog();
    }

    /**
     * Fetches the Weibo API object from AppConfig and returns this, so the call can be chained
     * with the other setters.
     */
    public YQWebViewShareDialog initWeiboApi() {
        this.weiboApi = AppConfig.getInstance().getWbApi();
        return this;
    }

    /**
     * There are three cases. Notice share uses the notice title, default description and default
     * channels. Web view share falls back field by field when a value is empty. No arguments means
     * every field uses its default. In all cases the image depends on whether
     * AppContext is ready.
     */
    @Override
    public void initData(Bundle argument) {
        super.initData(argument);
        final Bundle arguments = getArguments();
        // Both image links are fixed, and AppContext readiness decides which one each branch below
        // uses.
        String defaultImage = "http://cdn.assets.example/others/f320b8b86291acd5554d59bfe759ee28.png";
        String allowDrawUrl = "http://cdn.assets.example/others/12e8920ee68b498bfcd7883d9c1a27cb.png";
        if (arguments != null) {
            if (arguments.containsKey("SHARE_NOTICE_URL")) {
                //特殊分享, 注意公告使用
                this.title = arguments.getString("SHARE_NOTICE_NAME");
                this.desc = getDefaultDesc(false);
                this.url = arguments.getString("SHARE_NOTICE_URL");
                this.imageUrl = AppContext.getInstance().isReady() ? defaultImage: allowDrawUrl;
                // A notice share ignores any channel list, so loadShareItems shows the default
                // rows.
                this.channels = new ArrayList<>();
            } else {
                //webView
                this.title = arguments.getString("SHARE_WEB_VIEW_TITLE");
                if(TextUtils.isEmpty(this.title)){
                    this.title = getDefaultTitle();
                }
                this.desc = arguments.getString("SHARE_WEB_VIEW_DESC");
                if(TextUtils.isEmpty(this.desc)){
                    this.desc = getDefaultDesc(false);
                }
                this.url = arguments.getString("SHARE_WEB_VIEW_URL");
                if(TextUtils.isEmpty(this.url)){
                    this.url = getDefaultUrl();
                }
                this.imageUrl = AppContext.getInstance().isReady() ?  defaultImage : allowDrawUrl;
                // A missing list becomes empty, which again means the default rows. An empty
                // title, description or link falls back on its own, e.g. giving only a description
                // still yields the default title and link.
                this.channels = arguments.getStringArrayList("SHARE_WEB_VIEW_CHANNEL");
                if (this.channels == null) {
                    this.channels = new ArrayList<>();
                }
            }
        } else {
            this.title = getDefaultTitle();
            this.desc = getDefaultDesc(false);
            this.imageUrl = AppContext.getInstance().isReady() ? defaultImage : allowDrawUrl;
            this.url = getDefaultUrl();
            this.channels = new ArrayList<>();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the rl_share_details view is wired to this handler, so tapping it closes the sheet
        // without sharing.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onItemClick(int position) {
        // A fragment already detached from its activity ignores the tap.
        if (getActivity() == null) {
            return;
        }
        // Rapid repeat taps show a toast and stop before any share or report.
        if(ClickThrottle.isRapidClick()){
            if(getActivity() !=null){
                ((YQBaseActivity)getActivity()).showToast(R.string.fast_text);
            }
            return;
        }
        // The reported type differs from the link key: "wechat" becomes "weixin", "friends"
        // becomes "wx_timeline" and "sina" becomes "weibo". An unknown key leaves it null, and
        // userShare is still called.
        String shareType = null;
        String link = shareItems.get(position).getLink();
        switch (link){
            case "wechat":
                // The share runs as the permission helper's callback rather than directly. The
                // first argument is 4 for both WeChat targets and 5 for Weibo.
                PermissionDialogHelper.helper.runWithPermission(4,activity,()->shareToWechat());
                shareType ="weixin";
                break;
            case "friends":
                PermissionDialogHelper.helper.runWithPermission(4,activity,()->shareToFriends());
                shareType ="wx_timeline";
                break;
            case "sina":
                PermissionDialogHelper.helper.runWithPermission(5,activity,()->shareToWeibo());
                shareType ="weibo";
                break;
            default:
                break;
        }
        // The report's result is ignored: both callbacks are empty, so the sheet closes the same
        // way after success or failure.
        Injection.provideUserRepository().userShare(shareType, new YQResponseCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
        dismiss();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public YQWebViewShareDialog setShareListener(ShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    public YQWebViewShareDialog setDismissListener(ShareDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    protected String getAppName(){
        return AttrResolver.getInstance().getQqAppId();
    }

    /**
     * Subclasses can override these defaults; initData uses them whenever the arguments leave a
     * field empty.
     */
    protected String getDefaultUrl(){
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.quizapp";
    }

    protected String getDefaultTitle(){
        return getString(R.string.app_name_more);
    }

    /**
     * initData always passes false, which gives share_notice_desc; true gives recommend_title.
     */
    protected String getDefaultDesc(boolean isRecommend){
        if(isRecommend){
            return getString(R.string.recommend_title);
        }else{
            return getString(R.string.share_notice_desc);
        }
    }

    @Override
    public void bindView(final ViewHolder vh, final YQBaseDialogFragment dialogFragment) {
        setGravityBottom(true);
        setFullScreen(true);
        // The helper is created here, so any share attempted before bindView finds it null and
        // only notifies the listener.
        this.shareHelper = new ShareHelper2(getActivity());
        recyclerView = (RecyclerView) vh.findView(R.id.share_recycler_view);
        vh.setOnClickListener(R.id.rl_share_details,this);
        // Three share targets per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new YQShareBottomDialogAdapter(activity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Called last, after the adapter exists, because loadShareItems hands its list to the
        // adapter.
        loadShareItems();

    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_web;
    }

    public YQWebViewShareDialog setActivity(YQBaseActivity activity) {
        this.activity = activity;
        return this;
    }

    public interface ShareListener {
        /**
         * 确认分享
         * @param success true 分享成功
         * @param shareType 分享类型
         */
        void onShared(boolean success, String shareType);
    }

    public interface ShareDismissListener {
        /**
         * 取消分享
         */
        void onDismissed();
    }

}
