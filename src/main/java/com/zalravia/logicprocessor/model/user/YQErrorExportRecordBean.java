/*
 * Gson fills a list of ListBean rows, each with an id, title, url, file size, question count and
 * creation time, all kept as strings. getCreateTimeByDivideLine is the only computed value: it
 * rewrites the date separators for display.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/question_export_log: one page of exported mistake documents.
 */
public class YQErrorExportRecordBean {
    /**
     * Null when the reply has no list key; no empty-list fallback is applied.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String url;
        @SerializedName("file_size")
        private String fileSize;
        /**
         * A string even though it is a count, so callers must parse it before doing arithmetic.
         */
        @SerializedName("question_count")
        private String questionCount;
        @SerializedName("create_time")
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(String questionCount) {
            this.questionCount = questionCount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * createTime with its date parts joined by "-" instead of "." or "/".
         */
        public String getCreateTimeByDivideLine() {
            // Null maps to an empty string, so callers can display the result without a check.
            if (createTime == null) {
                return "";
            }
            // Every dot and slash is replaced, so x.y/z becomes x-y-z; other separators, such as
            // spaces, are left as they are.
            return createTime.replace('.', '-').replace('/', '-');
        }
    }
}
