/*
 * Wraps a list of entries, each holding one pdf_url string. The list is null when the key data is
 * absent.
 */
package com.zalravia.logicprocessor.model.common;

import java.util.List;

/**
 * PDF files attached to a level result.
 */
public class YQPdfListInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The field keeps the snake-case key name, so Gson fills it by field name; renaming it
         * would leave it null.
         */
        private String pdf_url;

        public String getPdf_url() {
            return pdf_url;
        }

        public void setPdf_url(String pdf_url) {
            this.pdf_url = pdf_url;
        }
    }
}
