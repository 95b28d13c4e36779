package com.zalravia.base.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.account.AppContext;

/**
 * Opens a shop's WeChat mini program (Taobao/Tmall, JD, Pinduoduo) at a page: id is the mini
 * program's user name, type the page path. The platform only chose the prompt shown before.
 */
public class ThirdPartyOpener {

    public ThirdPartyOpener(String platform, String type, String id) {
        Context context = AppContext.getInstance().getContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context, AttrResolver.getInstance().getWechatAppId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = type;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
