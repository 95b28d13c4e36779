/*
 * Groups course lists under a category id, name and power. Categories order by power, so sorting a
 * list of them puts the highest power first.
 */
package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A course category of the course list with the courses under it. Categories sort by power, highest first.
 */
public class YQCourseSecondaryModel implements Comparable<YQCourseSecondaryModel> {
    private int id;
    private String name;
    private int power;
    @SerializedName("course_lists")
    private ArrayList<YQCourseList> courseLists;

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

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public ArrayList<YQCourseList> getCourseLists() {
        return courseLists;
    }

    public void setCourseLists(ArrayList<YQCourseList> courseLists) {
        this.courseLists = courseLists;
    }

    public YQCourseSecondaryModel(int id, String name, int power) {
        this.id = id;
        this.name = name;
        this.power = power;
    }

    /**
     * courseLists is left null when an object is built with the three-argument constructor
     * instead.
     */
    public YQCourseSecondaryModel(int id, String name, int power, ArrayList<YQCourseList> courseLists) {
        this(id, name, power);
        this.courseLists = courseLists;
    }

    @Override
    public int compareTo(YQCourseSecondaryModel other) {
        // The arguments are swapped to give descending order. This power 5 against other power 2
        // gives Integer.compare(2, 5) = -1, which puts 5 first. Integer.compare avoids the
        // overflow that subtracting large powers could cause. Equal powers give 0, and a stable
        // sort such as Collections.sort keeps their input order.
        return Integer.compare(other.power, power);
    }
}
