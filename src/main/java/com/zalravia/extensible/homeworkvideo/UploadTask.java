package com.zalravia.extensible.homeworkvideo;

/**
 * Plain data holder for one upload row in VideoHomeworkDb: task id, local file path, OSS object
 * key, progress and total, plus status and title. enqueueUpload fills id, path, key, progress 0
 * and total 100. resumeAllUploads reads the id and path back, and the cancel methods pass total to
 * UserSession checks.
 */
public class UploadTask {
    private int status;
    private String title;
    private int taskId;
    private String localPath;
    private String ossKey;
    private int progress;
    private int total;
    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getOssKey() {
        return ossKey;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
