package com.zalravia.logicprocessor.model.commodity;

/**
 * Receives the temporary OSS credentials once they are loaded.
 */
public interface YQOSSInfoSuccessCallBack {

    void getOSSInfoSuccess(String accessKeyId, String accessKeySecret, String securityToken);
}
