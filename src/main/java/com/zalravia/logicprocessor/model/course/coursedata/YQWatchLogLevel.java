package com.zalravia.logicprocessor.model.course.coursedata;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * Header row of the watch log: its title and level id (1 today, 2 yesterday, 3 this month), with
 * the lessons watched then as sub items (view type 0 of the watch log list).
 */
public class YQWatchLogLevel extends AbstractExpandableItem<YQLesson> implements MultiItemEntity {
    @SerializedName("type_name")
    private String typeName;
    private int id;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public YQWatchLogLevel(String typeName, int id) {
        this.typeName = typeName;
        this.id = id;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
