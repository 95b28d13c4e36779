/*
 * Shows a YQBaseFlutterFragment chosen by the TYPE intent extra, which a subclass maps to a
 * fragment through createFragment. onDestroy calls createFragment again with the stored type and
 * releases that new instance's engine.
 */
package com.zalravia.flutterBinding.base

import android.os.Bundle
import com.zalravia.R
import com.zalravia.base.ShareBaseActivity

abstract class YQBaseFlutterActivity : ShareBaseActivity(){

    var fragmentType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty type, which is still passed to createFragment.
        fragmentType = intent.getStringExtra("TYPE") ?: ""
        val flutterFragment = createFragment(fragmentType)
        val tag = flutterFragment.getFragmentTag(this)
        super.onCreate(savedInstanceState)
        // initContent runs after super.onCreate but before the layout is set.
        initContent()
        setContentView(R.layout.activity_base_flutter)
        supportFragmentManager.beginTransaction().replace(R.id.container,flutterFragment,tag).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is a new fragment, so its engineBinding is normally uninitialized. releaseEngine
        // then only drops the cached engine for its engineId.
        val flutterFragment = createFragment(fragmentType)
        flutterFragment.releaseEngine()
    }

    /**
     * 不保存实例状态
     */
    override fun onSaveInstanceState(outState: Bundle) {}

    abstract fun initContent()

    abstract fun createFragment(type: String): YQBaseFlutterFragment

}
