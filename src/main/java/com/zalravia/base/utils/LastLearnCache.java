/*
 * Keeps a list of YQLastLearnBean entries as one Gson JSON string under CARD_LAST_LEARN_LABEL in
 * PreferenceStore, one entry per card id. Each operation reads the whole list, changes it in
 * memory and writes it all back, so saving a card moves it to the end.
 */
package com.zalravia.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalravia.logicprocessor.model.learncard.YQLastLearnBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上次学习的缓存,用于持久保存学习卡片所在的位置
 */
public class LastLearnCache {

    private static final String KEY = "CARD_LAST_LEARN_LABEL";
    private static LastLearnCache instance;

    /**
     * The second check under the class lock keeps two threads from both building an instance.
     */
    public static LastLearnCache getInstance() {
        if (instance == null) {
            synchronized (LastLearnCache.class) {
                if (instance == null) {
                    instance = new LastLearnCache();
                }
            }
        }

        return instance;
    }

    private LastLearnCache() {}

    /**
     * 保存卡片的位置信息
     */
    public void saveCard(YQLastLearnBean lastLearnBean) {
        // An earlier entry with the same card id is removed before the new one is appended: with
        // stored ids [3, 7], saving card 3 yields [7, 3].
        List<YQLastLearnBean> lastLearnBeans = getCardList();
        if (lastLearnBeans == null) {
            lastLearnBeans = new ArrayList<>();
        }

        if (lastLearnBeans.size() != 0) {
            for (int i = 0; i < lastLearnBeans.size(); i++) {
                YQLastLearnBean itemBean = lastLearnBeans.get(i);
                if (itemBean.getCardId() == lastLearnBean.getCardId()) {
                    lastLearnBeans.remove(i);
                    break;
                }
            }
        }

        lastLearnBeans.add(lastLearnBean);
        saveList(lastLearnBeans);
    }

    /**
     * 获取卡片的位置信息
     */
    public YQLastLearnBean getCard(int cardId) {
        YQLastLearnBean result = null;

        List<YQLastLearnBean> lastLearnBeans = getCardList();
        if (lastLearnBeans == null) {
            return result;
        }

        if (lastLearnBeans.size() == 0) {
            return result;
        }

        for (int i = 0; i < lastLearnBeans.size(); i++) {
            YQLastLearnBean itemBean = lastLearnBeans.get(i);
            if (itemBean.getCardId() == cardId) {
                result = itemBean;
                break;
            }
        }

        return result;
    }

    /**
     * Returns null, not an empty list, when nothing is stored, which the callers above test for;
     * Gson throws if the stored string is not valid JSON for the list type.
     */
    public List<YQLastLearnBean> getCardList() {
        List<YQLastLearnBean> lastLearnBeans = null;
        String lastLearnJson = PreferenceStore.getInstance().getString2(KEY,"");
        if(!TextUtils.isEmpty(lastLearnJson)){
            lastLearnBeans = new Gson().fromJson(lastLearnJson, new TypeToken<List<YQLastLearnBean>>() {}.getType());
        }

        return lastLearnBeans;
    }

    public void removeCard(int cardId) {
        List<YQLastLearnBean> lastLearnBeans = getCardList();
        if (lastLearnBeans == null || lastLearnBeans.size() == 0) {
            return;
        }

        for (int i = 0; i < lastLearnBeans.size(); i++) {
            YQLastLearnBean itemBean = lastLearnBeans.get(i);
            if (itemBean.getCardId() == cardId) {
                lastLearnBeans.remove(i);
                break;
            }
        }

        // Writes back even when no entry matched, leaving the stored list unchanged.
        saveList(lastLearnBeans);
    }

    private void saveList(List<YQLastLearnBean> saveBeans) {
        // A null list is never written, so the stored JSON is replaced here but never cleared.
        if(saveBeans != null){
            String json = new Gson().toJson(saveBeans);
            PreferenceStore.getInstance().putString(KEY, json);
        }
    }
}
