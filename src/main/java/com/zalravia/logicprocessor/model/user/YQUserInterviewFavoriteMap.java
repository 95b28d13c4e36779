/*
 * Models a favorites map parsed by Gson: its id, name, type, favorite count, ad ids and chapter
 * data. It also carries flags that only the client sets: isCertificate, isExpand and isFirst.
 * isCertificateAndType combines the local isCertificate flag with the parsed mapType. The count
 * model uses it to decide whether favorites are removed by question id or by level id.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.remote.YQRecruitmentConsult;

import java.util.ArrayList;

public class YQUserInterviewFavoriteMap {

    public static final int TYPE_CERTIFICATE = 0;
    public static final int TYPE_RECRUIT = 1;
    /**
     * Compared against mapType in isCertificateAndType.
     */
    public static final int MAP_TYPE_CERTIFICATE = 2;
    @SerializedName("ad_ids")
    private ArrayList<Integer> adIds;

    /**
     * Pruning and the recruit level merge change this list in place.
     */
    @SerializedName("chapter_data")
    private ArrayList<YQChapter> chapterData;

    private YQRecruitmentConsult consult;

    @SerializedName("favorite_count")
    private int favoriteCount;

    /**
     * Written by getMapFavoriteList in the count model, true for certificate maps and false for
     * recruit maps.
     */
    private boolean isCertificate;

    private boolean isExpand;

    private boolean isFirst;

    /**
     * Gson fills mapId from either the map_id key or the id key.
     */
    @SerializedName(value = "map_id", alternate = {"id"})
    private int mapId;

    @SerializedName("map_name")
    private String mapName;

    @SerializedName("map_type")
    private int mapType;

    public ArrayList<Integer> getAdIds() {
        return adIds;
    }

    public ArrayList<YQChapter> getChapterData() {
        return chapterData;
    }

    public YQRecruitmentConsult getConsult() {
        return consult;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getMapId() {
        return mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isCertificate() {
        return isCertificate;
    }

    /**
     * Example: isCertificate true with mapType 2 gives true; the same flag with mapType 1, or a
     * recruit map with mapType 2, gives false.
     */
    public boolean isCertificateAndType() {
        return isCertificate && mapType == MAP_TYPE_CERTIFICATE;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setAdIds(ArrayList<Integer> adIds) {
        this.adIds = adIds;
    }

    public void setCertificate(boolean certificate) {
        isCertificate = certificate;
    }

    public void setChapterData(ArrayList<YQChapter> chapterData) {
        this.chapterData = chapterData;
    }

    public void setConsult(YQRecruitmentConsult consult) {
        this.consult = consult;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }
}
