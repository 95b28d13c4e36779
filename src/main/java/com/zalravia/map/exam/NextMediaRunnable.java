/*
 * Continues a chained media upload on the UI thread by uploading the item after the one the
 * wrapped success step finished, reading the activity and list through that step's callback.
 */
package com.zalravia.map.exam;

import com.luck.picture.lib.entity.LocalMedia;

class NextMediaRunnable implements Runnable {
        final UploadSuccessRunnable successRunnable;

        NextMediaRunnable(UploadSuccessRunnable successRunnable) {
            this.successRunnable = successRunnable;
        }

        @Override public void run() {
            successRunnable.callback.activity.uploadMedia(successRunnable.index + 1,
                    (LocalMedia) successRunnable.callback.mediaList.get(successRunnable.index + 1),
                    successRunnable.callback.mediaList);
        }
    }
