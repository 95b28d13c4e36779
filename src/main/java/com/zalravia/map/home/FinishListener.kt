/*
 * Callback interface with a single, no-argument onFinish notification method.
 */
package com.zalravia.map.home

interface FinishListener {
    fun onFinish()
}
