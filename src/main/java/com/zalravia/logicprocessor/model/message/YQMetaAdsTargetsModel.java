/*
 * Holds the ads returned for each display target, one list per JSON key, with accessors for each
 * screen on top of them. Lists that a screen shows whole are returned non-null, while single-slot
 * targets such as the splash screen or main banner return their first ad or null. getFunction2
 * cuts the functional-domain list, unsorted, into rows of four with averageAssign. Eight of the
 * twelve lists go into a parcel, in one fixed order shared by writeToParcel, the Parcel
 * constructor and readFromParcel; main, splash_screen, novice_main and home_float_icon are not
 * written.
 */
package com.zalravia.logicprocessor.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YQMetaAdsTargetsModel implements Parcelable {
    @SerializedName("activity_domain")
    private ArrayList<YQAd> activityDomain;
    @SerializedName("map_carousel")
    private ArrayList<YQAd> mapCarousel;
    @SerializedName("main")
    private ArrayList<YQAd> main;
    @SerializedName("news")
    private ArrayList<YQAd> news;
    @SerializedName("splash_screen")
    private ArrayList<YQAd> splashScreen;
    @SerializedName("question_comment")
    private ArrayList<YQAd> questionComment;
    @SerializedName("functional_domain_test")
    private ArrayList<YQAd> functionalDomainTest;
    @SerializedName("product_group_word")
    private ArrayList<YQAd> productGroupWord;
    @SerializedName("free_live_broadcast")
    private ArrayList<YQAd> freeLiveBroadcast;
    @SerializedName("course_mall")
    private ArrayList<YQAd> courseMall;
    @SerializedName("novice_main")
    private ArrayList<YQAd> noviceMain;
    @SerializedName("home_float_icon")
    private ArrayList<YQAd> homeFloatIcon;

    public YQMetaAdsTargetsModel() {
    }

    private void sortLists(List<YQAd> list) {
        Collections.sort(list, (yqAd, t1) -> Long.compare(t1.getPriority(), yqAd.getPriority()));
    }


    /**
     * Chunks source into groups of n, so 5 items with n 4 give chunks 0-3 and 4. Returns null for
     * a null or empty source or n <= 0, so callers must handle empty input first.
     */
    public <T> List<List<T>> averageAssign(List<T> source, int n) {
        if (source == null || source.size() == 0 || n <= 0) {
            return null;
        }
        List<List<T>> result = new ArrayList<List<T>>();

        int size = (source.size() / n) + 1;

        for (int i = 0; i < size; i++) {
            List<T> value = new ArrayList<>();
            for (int j = i * n; j < (i + 1) * n; j++) {
                if (j < source.size()) {
                    value.add(source.get(j));
                }
            }
            if (!value.isEmpty())
                result.add(value);
        }
        return result;

    }

    /**
     * Creates and stores an empty list on the first call, so items a caller adds to the returned
     * list stay in this model; the course-mall, free-live, map-carousel and news getters work the
     * same way.
     */
    public ArrayList<YQAd> getActivityDomain() {
        if (activityDomain == null) {
            activityDomain = new ArrayList<>();
        }
        return activityDomain;
    }

    public ArrayList<YQAd> getCourseMall() {
        if (courseMall == null) {
            courseMall = new ArrayList<>();
        }
        return courseMall;
    }

    public ArrayList<YQAd> getFreeLiveBroadcast() {
        if (freeLiveBroadcast == null) {
            freeLiveBroadcast = new ArrayList<>();
        }

        return freeLiveBroadcast;
    }


    public List<List<YQAd>> getFunction2() {

        // The early return matters because averageAssign gives null for an empty list, and
        // addAll(null) would throw.
        if (getFunctionalDomainTest().isEmpty()) {
            return new ArrayList<>();
        }

        final int SIZE_LEN = 4;
        // The rounded-up row count is only an initial capacity: 9 ads give 2 + 1 = 3.
        int listSize = getFunctionalDomainTest().size() / SIZE_LEN + (getFunctionalDomainTest().size() % SIZE_LEN == 0 ? 0 : 1);
        List<List<YQAd>> resultList = new ArrayList<>(listSize);
        resultList.addAll(averageAssign(getFunctionalDomainTest(), SIZE_LEN));
        return resultList;
    }

    public ArrayList<YQAd> getFunctionalDomainTest() {
        // When the field is null this returns a fresh empty list without storing it, so additions
        // to that list are lost; getProductGroupWord and getQuestionComment behave the same way.
        return functionalDomainTest == null ? new ArrayList<>() : functionalDomainTest;
    }

    public YQAd getHomeFloatIcon() {
        // Only the first entry of the list is used, or null when there is none.
        if (homeFloatIcon == null || homeFloatIcon.isEmpty()) {
            return null;
        }
        return homeFloatIcon.get(0);

    }

    public YQAd getMainAd() {
        if (main == null || main.isEmpty()) {
            return null;
        }
        return main.get(0);
    }

    /**
     * Needs main to be non-empty. With exactly one main ad, the second slot is filled by the first
     * activity-domain ad, or stays null when that list is missing or empty.
     */
    public YQAd getMainSecondAd() {
        if (main == null || main.isEmpty()) {
            return null;
        }

        if (main.size() < 2) {
            // 主广告不足两个时取活动区的第一个广告
            if (activityDomain == null || activityDomain.isEmpty()) {
                return null;
            }
            return activityDomain.get(0);
        }

        return main.get(1);
    }

    public ArrayList<YQAd> getMapCarousel() {
        if (mapCarousel == null) {
            mapCarousel = new ArrayList<>();
        }
        return mapCarousel;
    }

    public ArrayList<String> getMapCarouselAdsUrl() {
        // Builds a new list on each call, one url per carousel ad in list order, keeping null urls
        // as they are.
        ArrayList<String> adsUrl = new ArrayList<>();
        for (YQAd ad : getMapCarousel()) {
            adsUrl.add(ad.getBgUrl());
        }
        return adsUrl;
    }

    public ArrayList<YQAd> getNews() {
        if (news == null) {
            news = new ArrayList<>();
        }
        return news;
    }

    public YQAd getNoviceMainAd() {
        if (noviceMain == null || noviceMain.isEmpty()) {
            return null;
        }
        return noviceMain.get(0);
    }

    public ArrayList<YQAd> getProductGroupWord() {
        return productGroupWord == null ? new ArrayList<>() : productGroupWord;
    }

    public ArrayList<YQAd> getQuestionComment() {
        return questionComment == null ? new ArrayList<>() : questionComment;
    }


    public YQAd getSplashScreen() {
        if (splashScreen == null || splashScreen.isEmpty()) {
            return null;
        }
        return splashScreen.get(0);
    }

    public boolean isNoviceMain() {
        // True exactly when getNoviceMainAd would return a non-null ad.
        return noviceMain != null && !noviceMain.isEmpty();
    }

    /**
     * Overwrites the eight parcelled lists in the order writeToParcel wrote them; the other four
     * fields keep their current values.
     */
    public void readFromParcel(Parcel source) {
        this.activityDomain = source.createTypedArrayList(YQAd.CREATOR);
        this.mapCarousel = source.createTypedArrayList(YQAd.CREATOR);
        this.news = source.createTypedArrayList(YQAd.CREATOR);
        this.questionComment = source.createTypedArrayList(YQAd.CREATOR);
        this.functionalDomainTest = source.createTypedArrayList(YQAd.CREATOR);
        this.productGroupWord = source.createTypedArrayList(YQAd.CREATOR);
        this.courseMall = source.createTypedArrayList(YQAd.CREATOR);
        this.freeLiveBroadcast = source.createTypedArrayList(YQAd.CREATOR);
    }


    public void setFunctionalDomainTest(ArrayList<YQAd> functionalDomainTest) {
        this.functionalDomainTest = functionalDomainTest;
    }

    public void setProductGroupWord(ArrayList<YQAd> productGroupWord) {
        this.productGroupWord = productGroupWord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeTypedList records a length and then each YQAd through its own writeToParcel; a
        // null list is marked so that createTypedArrayList reads it back as null.
        dest.writeTypedList(this.activityDomain);
        dest.writeTypedList(this.mapCarousel);
        dest.writeTypedList(this.news);
        dest.writeTypedList(this.questionComment);
        dest.writeTypedList(this.functionalDomainTest);
        dest.writeTypedList(this.productGroupWord);
        dest.writeTypedList(this.courseMall);
        dest.writeTypedList(this.freeLiveBroadcast);
    }

    /**
     * Leaves main, splashScreen, noviceMain and homeFloatIcon null, so getMainAd, getSplashScreen,
     * getNoviceMainAd and getHomeFloatIcon return null on a copy rebuilt from a parcel.
     */
    protected YQMetaAdsTargetsModel(Parcel in) {
        this.activityDomain = in.createTypedArrayList(YQAd.CREATOR);
        this.mapCarousel = in.createTypedArrayList(YQAd.CREATOR);
        this.news = in.createTypedArrayList(YQAd.CREATOR);
        this.questionComment = in.createTypedArrayList(YQAd.CREATOR);
        this.functionalDomainTest = in.createTypedArrayList(YQAd.CREATOR);
        this.productGroupWord = in.createTypedArrayList(YQAd.CREATOR);
        this.courseMall = in.createTypedArrayList(YQAd.CREATOR);
        this.freeLiveBroadcast = in.createTypedArrayList(YQAd.CREATOR);
    }

    public static final Parcelable.Creator<YQMetaAdsTargetsModel> CREATOR = new Parcelable.Creator<YQMetaAdsTargetsModel>() {
        @Override
        public YQMetaAdsTargetsModel createFromParcel(Parcel source) {
            return new YQMetaAdsTargetsModel(source);
        }

        @Override
        public YQMetaAdsTargetsModel[] newArray(int size) {
            return new YQMetaAdsTargetsModel[size];
        }
    };
}
