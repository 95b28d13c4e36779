/*
 * Wraps one target's list of ads and gives views ready-made slices of it: the first or second ad,
 * at most ten ads, their ids or background urls, and rows of four sorted by priority. getAds
 * caches its ten-item copy in subAds. setAds and getFunction clear that cache because they replace
 * or reorder the list it was copied from.
 */
package com.zalravia.logicprocessor.model.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQMetaAdsModel {
    private final static int MAX_SIZE = 10;
    private ArrayList<YQAd> ads;
    private ArrayList<YQAd> subAds;
    private ArrayList<String> adsUrl;
    private String targetName;
    private ArrayList<Integer> adsId;

    private void sortLists(List<YQAd> list) {
        Collections.sort(list, new Comparator<YQAd>() {
            @Override
            public int compare(YQAd yqAd, YQAd t1) {
                // The arguments are swapped so the larger priority sorts first: priorities 3, 9, 5
                // become 9, 5, 3.
                return Long.compare(t1.getPriority(), yqAd.getPriority());
            }
        });
    }


    /**
     * Cuts source into consecutive chunks of n and drops the empty trailing chunk: 10 items with n
     * 4 give three passes and chunks 0-3, 4-7 and 8-9, while 8 items give two chunks. Returns null
     * for a null or empty source or n <= 0.
     */
    public <T> List<List<T>> averageAssign(List<T> source, int n) {
        if (source == null || source.size() == 0 || n <= 0) {
            return null;
        }
        List<List<T>> result = new ArrayList<List<T>>();

        int remainder = source.size();

        int size = (source.size() / n) + 1;

        for (int i = 0; i < size; i++) {
            List<T> value = new ArrayList<>();
            for (int j = i * n; j < (i + 1) * n; j++) {
                if (j < remainder) {
                    value.add(source.get(j));
                }
            }
            if (!value.isEmpty())
                result.add(value);
        }
        return result;

    }

    public YQAd getAd() {
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        return ads.get(0);
    }

    public ArrayList<YQAd> getAds() {
        // 超过10个广告进行截取
        if (ads == null || ads.isEmpty() || ads.size() <= MAX_SIZE) {
            return ads;
        }
        // 防止重复创建
        if (this.subAds != null) {
            return subAds;
        } else {
            this.subAds = new ArrayList<>(MAX_SIZE);
            for (int i = 0; i < MAX_SIZE; i++) {
                this.subAds.add(this.ads.get(i));
            }
            return subAds;
        }
    }

    /**
     * Rebuilds the list on every call from the full ads list, so unlike getAdsUrl it is not capped
     * at ten.
     */
    public ArrayList<Integer> getAdsId() {
        adsId = new ArrayList<>();
        if (ads == null) {
            return adsId;
        }

        for (YQAd ad : ads) {
            adsId.add(ad.getId());
        }
        return adsId;
    }

    public ArrayList<String> getAdsUrl() {
        adsUrl = new ArrayList<>();
        if (ads == null) {
            return adsUrl;
        }
        // Goes through getAds, so at most ten urls come back and the subAds cache may be filled as
        // a side effect.
        for (YQAd ad: getAds()) {
            adsUrl.add(ad.getBgUrl());
        }
        return adsUrl;
    }

    public List<List<YQAd>> getFunction() {

        if (ads.isEmpty()) {
            return new ArrayList<>();
        }

        final int SIZE_LEN = 4;

        // Rounds up and is used only as the initial capacity: 10 ads give 2 + 1 = 3.
        int listSize = ads.size() / SIZE_LEN + (ads.size() % SIZE_LEN == 0 ? 0 : 1);

        sortLists(this.ads);
        // Sorting reorders ads in place, so the cached ten-item copy no longer matches and is
        // dropped.
        this.subAds = null;

        List<List<YQAd>> resultList = new ArrayList<>(listSize);

        resultList.clear();

        resultList.addAll(averageAssign(this.ads, SIZE_LEN));

        return resultList;
    }

    public YQAd getSecondAd() {
        if (ads == null || ads.isEmpty()) {
            return null;
        }

        // With a single ad, the first ad is returned again instead of null.
        if (ads.size() < 2) {
            return ads.get(0);
        }
        return ads.get(1);
    }

    public String getTargetName() {
        return targetName;
    }

    public void setAds(ArrayList<YQAd> ads) {
        this.ads = ads;
        this.subAds = null;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
