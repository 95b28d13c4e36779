/*
 * Holds one task's description, title, code, reward amount, related API key, name and status as a
 * plain serializable bean. Each setter stores its argument as given and each getter returns it
 * with no checks, so a field never set reads back as null for the strings and zero for rewards and
 * status.
 */
package com.zalravia.diamond;

import java.io.Serializable;

public class TaskItem implements Serializable {

    private String description;
    private String title;
    private String code;
    /**
     * Reward amount as a plain int; zero until setRewards is called.
     */
    private int rewards;
    private String relatedApi;
    private String name;
    /**
     * Status as a plain int with no range check; any value passed to setStatus is kept.
     */
    private int status;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getRewards() {
        return rewards;
    }

    public String getRelatedApi() {
        return relatedApi;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public void setRelatedApi(String relatedApi) {
        this.relatedApi = relatedApi;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
