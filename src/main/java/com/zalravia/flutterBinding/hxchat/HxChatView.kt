package com.zalravia.flutterBinding.hxchat

import com.zalravia.flutterBinding.base.FlutterHostCallback

/**
 * 描述：声明接口
 */
interface HxChatView : FlutterHostCallback;
