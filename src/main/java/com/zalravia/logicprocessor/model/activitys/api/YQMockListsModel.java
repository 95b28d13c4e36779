/*
 * Holds mock exam groups and builds a list of past groups that leaves out the current group and
 * any group that has not started yet by server time.
 */
package com.zalravia.logicprocessor.model.activitys.api;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class YQMockListsModel {

    private List<YQMockGroup> groups;

    public List<YQMockGroup> getGroups() {
        return groups;
    }

    /**
     * A null or empty field is returned itself; otherwise a copy is sorted latest start first and
     * then filtered, leaving the field untouched. For example, starts at 100, 300 and 500 at time
     * 400, with the current id on the 100 group, leave only the 300 group.
     */
    public List<YQMockGroup> getGroupsExceptCurrent(int nowId) {
        if (groups == null || groups.isEmpty()) {
            return groups;
        }
        long time = TimeUtils.getInstance().getServerTimeSeconds();
        List<YQMockGroup> temp = new ArrayList<>(groups);
        Collections.sort(temp, new Comparator<YQMockGroup>() {
            @Override
            public int compare(YQMockGroup o1, YQMockGroup o2) {
                return (int) (o2.getStartTime() - o1.getStartTime());
            }
        });
        Iterator<YQMockGroup> iterator = temp.iterator();
        while (iterator.hasNext()) {
            YQMockGroup group = iterator.next();
            if (group.getId() == nowId) {// 当前的模考
                iterator.remove();
            } else if (time < group.getStartTime()) {// 尚未开始的模考
                iterator.remove();
            }
        }
        return temp;
    }

}
