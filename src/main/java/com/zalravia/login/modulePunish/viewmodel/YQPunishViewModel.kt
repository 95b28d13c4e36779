package com.zalravia.login.modulePunish.viewmodel

import com.zalravia.base.viewmodel.YQBaseViewModel

/**
 * 类应用场景：账号注销/封禁提示页。
 *
 * The page only shows local text and links, so it loads nothing; it uses the shared error
 * liveData of the base class alone.
 */
class YQPunishViewModel : YQBaseViewModel()
