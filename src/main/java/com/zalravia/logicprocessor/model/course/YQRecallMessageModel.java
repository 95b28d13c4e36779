/*
 * Maps a reply whose "recall_message" array Gson turns into RecallMessageBean objects. Each bean
 * has an id, a title and a nested other_info holding a url and a program number string. Field
 * names use the JSON keys directly, so renaming a field changes which key Gson reads. Any absent
 * key leaves its field null or 0.
 */
package com.zalravia.logicprocessor.model.course;

import java.util.List;

/**
 * Reply of user/recall_message: messages that call the user back to a course or page.
 */
public class YQRecallMessageModel {
    /**
     * This field is null when the reply has no recall_message key, so callers must check it before
     * iterating.
     */
    private List<RecallMessageBean> recall_message;

    public List<RecallMessageBean> getRecall_message() {
        return recall_message;
    }

    public void setRecall_message(List<RecallMessageBean> recall_message) {
        this.recall_message = recall_message;
    }

    public static class RecallMessageBean {
        private int id;
        private String title;
        private OtherInfo other_info;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public OtherInfo getOther_info() {
            return other_info;
        }

        public void setOther_info(OtherInfo other_info) {
            this.other_info = other_info;
        }

        /**
         * Holds the extra target data of one message; either string may be absent and left null.
         */
        public static class OtherInfo {
            private String url;
            private String wechat_program_number;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getWechat_program_number() {
                return wechat_program_number;
            }

            public void setWechat_program_number(String wechat_program_number) {
                this.wechat_program_number = wechat_program_number;
            }
        }
    }
}
