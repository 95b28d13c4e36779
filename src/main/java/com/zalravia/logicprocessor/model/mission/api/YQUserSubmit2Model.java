package com.zalravia.logicprocessor.model.mission.api;

import com.zalravia.logicprocessor.model.mission.YQProgressInMap;

/**
 * Reply of user/submit2: the map progress after the submission.
 */
public class YQUserSubmit2Model {
    private YQProgressInMap progress;

    public YQProgressInMap getProgress() {
        return progress;
    }

    public void setProgress(YQProgressInMap progress) {
        this.progress = progress;
    }
}
