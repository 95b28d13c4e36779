/*
 * Gson model of a reply holding a status string and one VIP record with user id, vip id, end time
 * and sign flag. The nested bean maps the snake_case keys end_time and is_sign onto camel-case
 * fields and holds no logic of its own; both classes are plain getters and setters.
 */
package com.zalravia.logicprocessor.model.privilege;

import com.google.gson.annotations.SerializedName;

public class YQUserGetVipModel {
  private String status;
  private VipBean vip;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public VipBean getVip() {
    return vip;
  }

  public void setVip(VipBean vip) {
    this.vip = vip;
  }

  public static class VipBean {

    private int uid;
    private int vid;
    @SerializedName("end_time")
    private int endTime;
    @SerializedName("is_sign")
    private int isSign;

    public int getEndTime() {
      return endTime;
    }

    public void setEndTime(int endTime) {
      this.endTime = endTime;
    }

    public int getIsSign() {
      return isSign;
    }

    public void setIsSign(int isSign) {
      this.isSign = isSign;
    }

    public int getUid() {
      return uid;
    }

    public void setUid(int uid) {
      this.uid = uid;
    }

    public int getVid() {
      return vid;
    }

    public void setVid(int vid) {
      this.vid = vid;
    }
  }
}
