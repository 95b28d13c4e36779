/*
 * Declares the callback that receives a tapped mine-page function entry.
 */
package com.zalravia.homeactivity

import com.zalravia.logicprocessor.model.YQMineFunctionBean

interface MineFunctionCallback {
    fun onFunctionClick(bean: YQMineFunctionBean)
}
