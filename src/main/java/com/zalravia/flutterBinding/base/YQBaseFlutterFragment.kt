/*
 * Embeds a FlutterFragment that runs a cached engine keyed by engineId inside a vertical
 * LinearLayout. onAttach stores the host activity, onCreateView builds root, and onViewCreated
 * calls init. init adds a FrameLayout whose id is containerId and then adds or reuses a
 * FlutterFragment tagged with containerId in the host's fragment manager. It attaches
 * engineBinding if a subclass has set it. releaseEngine undoes the engine side.
 */
package com.zalravia.flutterBinding.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.fragment.YQBaseFragment
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngineCache

abstract class YQBaseFlutterFragment(private val engineId: Int, private val containerId: Int) :
    YQBaseFragment(), FlutterHostCallback {

    lateinit var root: LinearLayout

    protected open lateinit var engineBinding: FlutterChannelDelegate

    protected lateinit var flutterFragment: FlutterFragment

    fun init() {
        // Before the view exists or while detached, init does nothing.
        if (::root.isInitialized && activity != null) {
            val manager = getHostFragmentManager()
            val layout = FrameLayout(activity)
            layout.id = containerId
            // The -1 values fill the parent, with weight 1.
            layout.layoutParams = LinearLayout.LayoutParams(-1, -1, 1.0f)
            root.addView(layout)
            // 复用已添加的 FlutterFragment,否则用缓存的引擎新建
            if (manager.findFragmentByTag(containerId.toString()) == null) {
                // This needs an engine already cached under engineId as a string, the same entry
                // that releaseEngine removes.
                flutterFragment = FlutterFragment.withCachedEngine(engineId.toString()).build<FlutterFragment>()
                manager.beginTransaction().add(containerId, flutterFragment, containerId.toString()).commit()
            } else {
                // Looking the fragment up by the same tag lets a repeated init reuse it instead of
                // adding a second one.
                flutterFragment = manager.findFragmentByTag(containerId.toString()) as FlutterFragment
            }
            // engineBinding is optional, so a subclass that never sets it skips the attach.
            if (::engineBinding.isInitialized) {
                engineBinding.attachContainer(layout)
            }
        }
    }

    fun isFlutterFragmentInitialized(): Boolean {
        return ::flutterFragment.isInitialized
    }

    fun releaseEngine() {
        if (::engineBinding.isInitialized) {
            engineBinding.release()
        }
        // The cache entry is removed even when no binding was set.
        FlutterEngineCache.getInstance().remove(engineId.toString())
    }

    /**
     * Subclasses may override this to host the FlutterFragment in another manager.
     */
    open fun getHostFragmentManager(): FragmentManager {
        return activity.supportFragmentManager
    }

    override fun getCommonLogParams(): HashMap<String, String> {
        // Throws ClassCastException unless getPageParams returns a HashMap.
        return getPageParams() as HashMap<String, String>
    }

    override fun popNavigation() {
        activity.finish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast fails unless the host is a YQBaseActivity.
        activity = context as YQBaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = LinearLayout(activity)
        root.layoutParams = LinearLayout.LayoutParams(-1, -1)
        root.orientation = LinearLayout.VERTICAL
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    abstract fun getFragmentTag(activity: YQBaseActivity): String

}
