package com.gensee.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live/VOD SDK's DocInfo (vendor SDK, not on Maven Central): a document of
 * a recording with its pages.
 */
public class DocInfo {

    private String docId;
    private String docName;
    private List<PageInfo> pages = new ArrayList<>();

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public List<PageInfo> getPages() {
        return pages;
    }

    public void setPages(List<PageInfo> pages) {
        this.pages = pages;
    }
}
