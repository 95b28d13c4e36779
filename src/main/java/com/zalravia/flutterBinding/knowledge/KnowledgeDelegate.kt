/*
 * Host actions that the knowledge channel handler calls, one for each Dart method it handles;
 * onSubmit also receives the prepared result text.
 */
package com.zalravia.flutterBinding.knowledge

import com.zalravia.flutterBinding.base.FlutterHostCallback

/**
 * 描述：接口处理
 */
interface KnowledgeDelegate: FlutterHostCallback {

    fun showSendSquareExplain()//显示发送帖子须知

    fun showInputRule() //显示输入规则

    fun onSubmit(params: Map<*, *>, score: String) //提交留言

    fun onPopAction() //返回
}
