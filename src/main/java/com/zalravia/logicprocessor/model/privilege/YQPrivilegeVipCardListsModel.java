/*
 * Gson model of the VIP card list reply: card id and count plus a list of activity beans.
 * getVipActivities is the one read path for that list; it replaces a missing list with an empty
 * one and re-sorts it in place by each bean's numeric sort field on every call, so getFreeVipCount
 * and any caller see activities in ascending sort order. Status, type and sort arrive as strings,
 * and the bean helpers parse them as integers.
 */
package com.zalravia.logicprocessor.model.privilege;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQPrivilegeVipCardListsModel {

  private String status;
  @SerializedName("vip_card_id")
  private String vipCardId;
  @SerializedName("vip_card_count")
  private String vipCardCount;
  @SerializedName("vip_activities")
  private List<VipActivitiesBean> vipActivities;

  /**
   * Goes through getVipActivities, so counting also sorts the stored list. An activity counts only
   * when type is exactly "0" and status is exactly "0"; for example types 0, 0, 1 with statuses 0,
   * 1, 0 give a count of 1.
   */
  public int getFreeVipCount() {
    int freeVipCount = 0;
    List<VipActivitiesBean> vipActivitiesBeanList = getVipActivities();
    for (VipActivitiesBean vipActivitiesBean : vipActivitiesBeanList) {
      final boolean free = vipActivitiesBean.getType().equals("0");
      final boolean canDraw = vipActivitiesBean.getStatus().equals("0");
      if (free && canDraw) {
        freeVipCount++;
      }
    }
    return freeVipCount;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public List<VipActivitiesBean> getVipActivities() {
    if (vipActivities == null) {
      vipActivities = new ArrayList<>();
    }
    // Sorting mutates the field itself, so the returned list is the model's own list, and a list
    // passed to setVipActivities is sorted on the next read.
    Collections.sort(vipActivities, new Comparator<VipActivitiesBean>() {
      @Override
      public int compare(VipActivitiesBean o1, VipActivitiesBean o2) {
        // Compares as integers, not strings: sort values "10" and "2" come out as "2" then "10". A
        // null or non-numeric sort value makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(o1.getSort()) - Integer.parseInt(o2.getSort());
      }
    });
    return vipActivities;
  }

  public void setVipActivities(List<VipActivitiesBean> vipActivities) {
    this.vipActivities = vipActivities;
  }

  public String getVipCardCount() {
    return vipCardCount;
  }

  public void setVipCardCount(String vipCardCount) {
    this.vipCardCount = vipCardCount;
  }

  public String getVipCardId() {
    return vipCardId;
  }

  public void setVipCardId(String vipCardId) {
    this.vipCardId = vipCardId;
  }

  public static class VipActivitiesBean {

    /**
     * type : 0 member 1 money
     */

    private int id;
    private int cid;
    private String name;
    private String description;
    private String url;
    private String pid;
    private String type;
    private String status;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("card_num")
    private String cardNum;
    private String sort;
    private int vipStats;

    public String getCardNum() {
      return cardNum;
    }

    public void setCardNum(String cardNum) {
      this.cardNum = cardNum;
    }

    public int getCid() {
      return cid;
    }

    public void setCid(int cid) {
      this.cid = cid;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public long getEndTime() {
      return endTime;
    }

    public void setEndTime(long endTime) {
      this.endTime = endTime;
    }

    /**
     * True only when status parses to 1; 0 or any other number gives false, and a non-numeric
     * status throws from Integer.parseInt.
     */
    public boolean hasDraw() {
      return Integer.parseInt(status) != 0 && Integer.parseInt(status) == 1;
    }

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

    public String getPid() {
      return pid;
    }

    public void setPid(String pid) {
      this.pid = pid;
    }

    public String getSort() {
      return sort;
    }

    public void setSort(String sort) {
      this.sort = sort;
    }

    public long getStartTime() {
      return startTime;
    }

    public void setStartTime(long startTime) {
      this.startTime = startTime;
    }

    public String getStatus() {
      return status;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public String getType() {
      return type;
    }

    /**
     * True only when type parses to 1, the same rule hasDraw applies to status.
     */
    public boolean isMoney() {
      return Integer.parseInt(type) != 0 && Integer.parseInt(type) == 1;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public int getVipStats() {
      return vipStats;
    }

    public void setVipStats(int vipStats) {
      this.vipStats = vipStats;
    }
  }
}
