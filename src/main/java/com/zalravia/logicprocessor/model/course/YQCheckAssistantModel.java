package com.zalravia.logicprocessor.model.course;

/**
 * Reply of course/check_assistant: whether the entered assistant code is valid.
 */
public class YQCheckAssistantModel {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
