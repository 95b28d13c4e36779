package com.gensee.download;

/**
 * Stand-in for the Gensee live/VOD SDK's VodDownLoadEntity (vendor SDK, not on Maven Central): one
 * recording in the download list.
 */
public class VodDownLoadEntity {

    private final String downLoadId;
    private String vodSubject;
    private long nLength;
    private int nPercent;
    private int nStatus;

    public VodDownLoadEntity(String downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getDownLoadId() {
        return downLoadId;
    }

    public String getVodSubject() {
        return vodSubject;
    }

    public void setVodSubject(String vodSubject) {
        this.vodSubject = vodSubject;
    }

    /** Size in bytes. */
    public long getnLength() {
        return nLength;
    }

    public void setnLength(long nLength) {
        this.nLength = nLength;
    }

    public int getnPercent() {
        return nPercent;
    }

    public void setnPercent(int nPercent) {
        this.nPercent = nPercent;
    }

    /** One of VodDownLoadStatus.getStatus(). */
    public int getnStatus() {
        return nStatus;
    }

    public void setnStatus(int nStatus) {
        this.nStatus = nStatus;
    }
}
