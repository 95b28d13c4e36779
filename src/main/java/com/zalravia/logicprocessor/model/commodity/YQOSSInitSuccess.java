package com.zalravia.logicprocessor.model.commodity;

/**
 * Called once the OSS upload or download credentials are ready.
 */
public interface YQOSSInitSuccess {
    void infoSuccess();
}
