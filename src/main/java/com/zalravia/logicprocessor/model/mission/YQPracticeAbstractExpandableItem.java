/*
 * Holds two separate sets of expandable-tree state, one for the page index equal to OBJECT and one
 * for every other index, behind the IExpandable interface. Each accessor checks the current page
 * index in AppConfig and then reads or writes only the matching set: the child list, the expanded
 * flag and the four level positions. Switching the page index therefore swaps which children and
 * flags an adapter sees, with no copying between the sets. State written while one page index is
 * active is visible only while that index is active again.
 */
package com.zalravia.logicprocessor.model.mission;

import com.chad.library.adapter.base.entity.IExpandable;
import com.zalravia.base.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class YQPracticeAbstractExpandableItem<T> implements IExpandable<T> {

    /**
     * Expanded flag for the OBJECT page index; the subject counterpart serves every other index.
     */
    protected boolean objectExpandable = false;

    protected boolean subjectExpandable = false;

    /**
     * Stays null until setCurrentData, setSubItems or the first addSubItem call runs while the
     * OBJECT page index is active.
     */
    protected List<T> objectSubItem;

    protected List<T> subjectSubItem;

    // 二级层级下标
    private int objectSecondPos;

    private int subjectSecondPos;

    // 三级层级下标
    private int objectThirdPos;

    private int subjectThirdPos;

    // 四级层级下标
    private int objectFourPos;

    private int subjectFourPos;

    private int objectFirstPos;

    private int subjectFirstPos;

    // 题库类型
    private static final int OBJECT = 0;

    /**
     * This runs on every accessor call, so a page index change between a set and a later get makes
     * the get read the other set.
     */
    private boolean isObject() {
        return AppConfig.getInstance().getPageIndex() == OBJECT;
    }

    /**
     * Creates the list on the first add, so callers never have to set one up beforehand.
     */
    public void addSubItem(T subItem) {
        if (getCurrentData() == null) {
            setCurrentData(new ArrayList<T>());
        }
        getCurrentData().add(subItem);
    }

    public boolean contains(T item) {
        return getCurrentData() != null && getCurrentData().contains(item);
    }

    public List<T> getCurrentData() {
        if (isObject()) {
            return objectSubItem;
        } else {
            return subjectSubItem;
        }
    }

    public int getLevelFirstPos() {
        return isObject() ? objectFirstPos : subjectFirstPos;
    }

    public int getLevelFourPos() {
        return isObject() ? objectFourPos : subjectFourPos;
    }

    public int getLevelSecondPos() {
        return isObject() ? objectSecondPos : subjectSecondPos;
    }

    public int getLevelThirdPos() {
        return isObject() ? objectThirdPos : subjectThirdPos;
    }

    /**
     * Returns null when the list is null or empty, or when pos is at or past its end; with a size
     * of 3, pos 3 gives null.
     */
    public T getSubItem(int pos) {
        if (hasSubItem() && pos < getCurrentData().size()) {
            return getCurrentData().get(pos);
        }
        return null;
    }

    /**
     * Gives -1 when there is no list, the same value indexOf returns when the item is not found.
     */
    public int getSubItemPosition(T subItem) {
        return getCurrentData() != null ? getCurrentData().indexOf(subItem) : -1;
    }

    @Override
    public List<T> getSubItems() {
        return getCurrentData();
    }

    public boolean hasSubItem() {
        return getCurrentData() != null && getCurrentData().size() > 0;
    }

    @Override
    public boolean isExpanded() {
        return isObject() ? objectExpandable : subjectExpandable;
    }

    public boolean removeSubItem(T subItem) {
        return getCurrentData() != null && getCurrentData().remove(subItem);
    }

    public void setCurrentData(List<T> subItem) {
        if (isObject()) {
            objectSubItem = subItem;
        } else {
            subjectSubItem = subItem;
        }
    }

    @Override
    public void setExpanded(boolean expandable) {
        if (isObject()) {
            objectExpandable = expandable;
        } else {
            subjectExpandable = expandable;
        }
    }

    public void setLevelFirstPos(int firstPos) {
        if (isObject()) {
            objectFirstPos = firstPos;
        } else {
            subjectFirstPos = firstPos;
        }
    }

    public void setLevelFourPos(int fourPos) {
        if (isObject()) {
            objectFourPos = fourPos;
        } else {
            subjectFourPos = fourPos;
        }
    }

    public void setLevelSecondPos(int secondPos) {
        if (isObject()) {
            objectSecondPos = secondPos;
        } else {
            subjectSecondPos = secondPos;
        }
    }

    public void setLevelThirdPos(int thirdPos) {
        if (isObject()) {
            objectThirdPos = thirdPos;
        } else {
            subjectThirdPos = thirdPos;
        }
    }

    public void setSubItems(List<T> subItems) {
        setCurrentData(subItems);
    }

    /**
     * Removes by index and returns false, leaving the list untouched, when there is no list or the
     * position is out of range.
     */
    public boolean removeSubItem(int position){
        if(getCurrentData()!=null && position>=0 && position<getCurrentData().size()){
            getCurrentData().remove(position);
            return true;
        }
        return false;
    }

    /**
     * Any position outside 0 to size-1 appends the item at the end instead. With a size of 2,
     * position 2 appends, which matches an insert at index 2. A null list is created through
     * addSubItem(T).
     */
    public void addSubItem(int position, T item) {
        if(getCurrentData()!=null && position>=0 && position<getCurrentData().size()){
            getCurrentData().add(position,item);
        }else {
            addSubItem(item);
        }
    }
}
