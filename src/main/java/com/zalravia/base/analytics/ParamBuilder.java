/*
 * Collects event parameters as string key/value pairs. The resulting map suits
 * ActiveLogHelper.logWithParams, which turns short digit-only values back into ints.
 */
package com.zalravia.base.analytics;

import java.util.HashMap;
import java.util.Map;

public class ParamBuilder {

    // 页面id Key
    protected static final String PAGE_ID_KEY = "page_id";
    // 页面参数存储Map
    protected final Map<String, String> params = new HashMap<>();

    // 返回参数Map
    public Map<String, String> getParams() {
        // Returns the live map, not a copy, so a caller's later puts or removals change this
        // builder's contents.
        return params;
    }

    // 添加个int类型的param.
    public void putInt(String key, int value) {
        // A negative value such as -5 becomes "-5". logWithParams keeps that as text because the
        // minus sign is not a digit.
        params.put(key, String.valueOf(value));
    }

    // 添加个string类型的param.
    public void putString(String key, String value) {
        params.put(key, value);
    }

}
