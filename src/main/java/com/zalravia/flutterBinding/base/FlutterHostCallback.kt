package com.zalravia.flutterBinding.base

import java.util.HashMap

/**
 * Callback interface for host Activity/Fragment to provide context
 * to the Flutter delegate.
 */
interface FlutterHostCallback {
    fun popNavigation()
    /**
     * Same-named log fields from Flutter overwrite entries in this map.
     */
    fun getCommonLogParams(): HashMap<String, String>
}
