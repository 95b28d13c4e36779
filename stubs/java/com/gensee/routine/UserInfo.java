package com.gensee.routine;

/**
 * Stand-in for the Gensee live/VOD SDK's UserInfo (vendor SDK, not on Maven Central): a user in a
 * room.
 */
public class UserInfo {

    private long id;
    private String name;
    private int role;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
