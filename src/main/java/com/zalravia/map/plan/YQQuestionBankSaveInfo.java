/*
 * Keeps two per-page records in JSON-backed preferences. The first is a saved answer-card position
 * per page id, held as PageStatBean entries whose count is the position. The second is a list of
 * page ids the user has already entered. Each call opens its own JsonPrefs on the application
 * context and reads or rewrites the whole list, so nothing is cached between calls.
 */
package com.zalravia.map.plan;

import android.content.Context;

import com.zalravia.base.bean.PageStatBean;
import com.zalravia.base.utils.JsonPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录答题卡位置与首次进入状态的本地缓存
 */

public class YQQuestionBankSaveInfo {
    private Context context;

    public YQQuestionBankSaveInfo(Context context){
        this.context = context;
    }

    /***
     * 获取对应页面已保存的答题卡位置
     *
     * @param pageId 页面唯一id
     * @return 保存的位置，没有记录时为0
     */
    public int getCardPosition(int pageId) {
        JsonPrefs jsonPrefs = new JsonPrefs(context.getApplicationContext(), "QUESTION_BANK_PREFERENCE_CARD_POSITION");
        List<PageStatBean> pageStatBeanList;
        pageStatBeanList = jsonPrefs.getBeanList("QUESTION_BANK_CARD_POSITION");
        int position = 0;
        if ((pageStatBeanList != null) && !pageStatBeanList.isEmpty()) {
            for (int i =0;i<pageStatBeanList.size();i++){
                PageStatBean bean = pageStatBeanList.get(i);
                // No break: if several entries share a page id, the last one's count wins.
                if (bean!= null&&bean.getPageId() == pageId){
                    position = bean.getCount();
                }
            }
        }
        return position;
    }

    // 已有记录且不包含该页面时视为首次进入
    public boolean isFirstEnter(int pageId){
        JsonPrefs jsonPrefs = new JsonPrefs(context.getApplicationContext(), "QUESTION_BANK_FIRST_ENTER");
        List<Integer> isFirst = jsonPrefs.getIntList("QUESTION_BANK_FIRST_ENTER_MAP_ID");
        boolean firstEnter = false;
        // When the stored list is missing or empty the result is false, so a page only counts as
        // new once some page id has been saved.
        if ((isFirst != null) && !isFirst.isEmpty()) {
            firstEnter = !isFirst.contains(pageId); // 如果包含，取反说明已经存在一次
        }
        return firstEnter;
    }

    /***
     * 保存对应页面的答题卡位置
     *
     * @param pageId 页面唯一标识
     * @param position 答题卡位置
     */
    public void saveCardPosition(int pageId, int position) {
        JsonPrefs jsonPrefs = new JsonPrefs(context.getApplicationContext(), "QUESTION_BANK_PREFERENCE_CARD_POSITION");
        List<PageStatBean> pageStatBeanList;
        pageStatBeanList = jsonPrefs.getBeanList("QUESTION_BANK_CARD_POSITION");

        List<PageStatBean> beanList = new ArrayList<>();
        boolean isNull = true;
        // Existing entries, null ones included, are copied in order, and every entry matching
        // pageId takes the new position.
        if ((pageStatBeanList != null) && !pageStatBeanList.isEmpty()) {
            for (int i =0;i<pageStatBeanList.size();i++) {
                PageStatBean bean = pageStatBeanList.get(i);
                if (bean != null && bean.getPageId() == pageId) {
                    bean.setCount(position);
                    isNull = false;
                }
                beanList.add(bean);
            }

        }

        // An unseen page id is appended, e.g. saving (7, 12) on ids 3 and 5 yields 3, 5, 7 with
        // count 12 for page 7.
        if (isNull){
            PageStatBean bean = new PageStatBean();
            bean.setPageId(pageId);
            bean.setCount(position);
            beanList.add(bean);
        }

        jsonPrefs.putBeanList("QUESTION_BANK_CARD_POSITION", beanList);
    }

    /***
     * 记录用户已进入过对应页面
     *
     * @param pageId 对应页面唯一标识
     */
    public void saveFirstEnter(int pageId) {
        JsonPrefs jsonPrefs = new JsonPrefs(context.getApplicationContext(), "QUESTION_BANK_FIRST_ENTER");
        List<Integer> isFirst = jsonPrefs.getIntList("QUESTION_BANK_FIRST_ENTER_MAP_ID");
        List<Integer> beanList = new ArrayList<>();
        if ((isFirst != null) && !isFirst.isEmpty()) {
            // An id already present is not added again, so repeated calls leave the list
            // unchanged.
            if (!isFirst.contains(pageId)){
                isFirst.add(pageId);
            }
            beanList.addAll(isFirst);
        } else {
            beanList.add(pageId);
        }

        jsonPrefs.putIntList("QUESTION_BANK_FIRST_ENTER_MAP_ID", beanList);
    }
}
