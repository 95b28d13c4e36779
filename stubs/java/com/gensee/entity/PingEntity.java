package com.gensee.entity;

/**
 * Stand-in for the Gensee live/VOD SDK's PingEntity (vendor SDK, not on Maven Central): one server
 * line (IDC) a player can use.
 */
public class PingEntity {

    private String idcId;
    private String name;
    private int speed;

    public String getIdcId() {
        return idcId;
    }

    public void setIdcId(String idcId) {
        this.idcId = idcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
