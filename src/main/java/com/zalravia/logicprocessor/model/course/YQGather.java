/*
 * Plain holder of a tag's id, name and power. Unset ints are 0 and an unset name is null.
 */
package com.zalravia.logicprocessor.model.course;

/**
 * A course tag (gather) of the my-courses tabs.
 */
public class YQGather {
    private int id;
    private String name;
    private int power;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Power is only stored here, and nothing in this class orders tags by it.
     */
    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
