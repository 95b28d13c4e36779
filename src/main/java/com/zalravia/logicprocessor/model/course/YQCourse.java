/*
 * Models one course: Gson fills it from JSON, and it moves between Android components as a
 * Parcelable. It works out two states from the course data and the server clock read through
 * TimeUtils. One is the sale phase, from the sale start, start and sale end times and the seat
 * count. The other is the user's status, from progress, refund flags and the VIP memberships held
 * by YQUserPrivilege. getCourseSaleState and getStatus store their results in saleStatus and
 * status, and the other predicates call them again, so those fields always hold the latest result.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.account.AppContext;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YQCourse implements Parcelable {

  static final int COURSE_BY_PRIVILEGE = 0;
  static final int COURSE_BY_ORDER = 1;
  /**
   * getStatus compares courseData.getHasAllReserved() with this value to choose
   * Status.COURSE_HAS_ALL_RESERVED.
   */
  private static final int COURSE_HAS_ALL_RESERVED = 1;
  /**
   * Rebuilds instances through the protected Parcel constructor, which reads the fields in the
   * order writeToParcel wrote them.
   */
  public static final Creator<YQCourse> CREATOR = new Creator<YQCourse>() {
    @Override
    public YQCourse createFromParcel(Parcel in) {
      return new YQCourse(in);
    }

    @Override
    public YQCourse[] newArray(int size) {
      return new YQCourse[size];
    }
  };
  /**
   * Holds the last result of getCourseSaleState and is overwritten on each call.
   */
  SaleStatus saleStatus;
  /**
   * getStatus and getVipFreeEntranceStatus overwrite this. The latter leaves it as it was when
   * none of its branches match.
   */
  public Status status;
  ProtocolStatus protocolStatus;
  /**
   * A null value means there is no user record, so every progress-based branch of getStatus is
   * skipped.
   */
  protected YQProgressInCourse progress;
  /**
   * Only getCourseData creates an empty instance when this is absent. The other methods read the
   * field directly, so they need it to be set.
   */
  @SerializedName("course_data")
  protected YQCourseData courseData;
  @SerializedName("homeworks")
  List<YQHomework> homework;
  /**
   * Filled from JSON "server_ts". The status logic reads the TimeUtils clock instead of this
   * value.
   */
  @SerializedName("server_ts")
  protected long serverTime;
  List<String> privilegeStrings;
  private String parentId;
  private long newUserDeadline = 0;

  public enum ProtocolStatus implements Serializable {
    PROTOCOL_BUY,
    PROTOCOL_UPGRADE,
    PROTOCOL_GROUP_BUYING,
  }

  public enum SaleStatus {
    BEFORE_SALE_TIME,
    BEFORE_START_TIME,
    ON_SELLING,
    ON_STARTING,
    BEYOND_SALE_TIME,
    BEYOND_SALE_SEAT
  }

  /**
   * Parcels store these constants by ordinal, so reordering them changes the meaning of parcelled
   * data.
   */
  public enum Status implements Serializable {
    //本地有购买记录,正在学习
    LOCAL_HAD_ORDER_ADD,
    //是有权限用户，有权限学习
    LOCAL_HAD_PRIVILEGE_ADD,
    LOCAL_NO_ORDER_ADD,
    LOCAL_NO_PRIVILEGE_ADD,

    //！！！！都是未购买状态
    //尚未开始售卖，是有权限用户，已经买完权限
    COURSE_NOT_ON_SALE_HAD_PRIVILEGE,
    //尚未开始售卖，普通用户
    COURSE_NOT_ON_SALE_NO_PRIVILEGE,
    //尚未开始售卖，普通用户，免费课程
    COURSE_NOT_ON_SALE_NO_PRIVILEGE_FREE,

    COURSE_HAS_ALL_RESERVED,
    //有权限
    COURSE_PRIVILEGE_USER_HAS,
    COURSE_HAS_FULL,
    //课程售卖截止时间
    COURSE_BEYOND_SALE_TIME,
    //非权益，非团购课程
    COURSE_BUY_PRICE,
    //非权益，非团购课程，免费
    COURSE_BUY_FREE,
    COURSE_ON_GROUP_BUYING,

    COURSE_REFUND,
    COURSE_NOVICE_TRYING
  }


  public YQCourse() {
  }

  /**
   * Deep-copies this course by a JSON round trip, leaving out course_data.lessons and the homework
   * list. Returns null if the JSON cannot be parsed.
   */
  public YQCourse getCourseAdded() {
    try {
      String json = YQGsonUtils.toJson(this);
      JSONObject root = new JSONObject(json);
      JSONObject courseDataJson = root.optJSONObject("course_data");
      if (courseDataJson != null) {
        courseDataJson.remove("lessons");
      }
      if (root.has("homeworks")) {
        root.remove("homeworks");
      }
      return YQGsonUtils.fromJson(root, YQCourse.class);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Creates the course data lazily, so the field itself is replaced on first use.
   */
  public YQCourseData getCourseData() {
    if (courseData == null) {
      courseData = new YQCourseData();
    }
    return courseData;
  }

  /**
   * Returns 0 when the group info or its stats are missing.
   */
  public int getCourseReserveCount() {
    if (courseData.getGroupInfo() == null) {
      return 0;
    }
    if (courseData.getGroupInfo().getStats() == null) {
      return 0;
    }
    return courseData.getGroupInfo().getStats().getReserveCount();
  }

  /**
   * All times are compared in seconds against the server clock. Example: with startSale=100,
   * start=200, endSale=300, now=150 gives BEFORE_START_TIME, 250 gives ON_SELLING and 300 gives
   * BEYOND_SALE_TIME.
   */
  public SaleStatus getCourseSaleState() {
    long startSaleTime = courseData.getStartSaleTime();
    long startTime = courseData.getStartTime();
    long endSaleTime = courseData.getEndSaleTime();
    long now = TimeUtils.getInstance().getServerTimeSeconds();
    // A nonzero end time means the sale has a closing time.
    if (endSaleTime != 0) {
      if (now < startSaleTime) {
        saleStatus = SaleStatus.BEFORE_SALE_TIME;
      } else {
        // Full seats are checked only once the sale has opened, so BEFORE_SALE_TIME wins over full
        // seats in this branch.
        if (courseData.isSeatLimited()) {
          if (courseData.getPeopleNumber() >= courseData.getSeatNumber()) {
            saleStatus = SaleStatus.BEYOND_SALE_SEAT;
            return saleStatus;
          }
        }
        // A start time still in the future wins over ON_SELLING, even inside the sale window.
        if (now >= startSaleTime && startTime > now) {
          saleStatus = SaleStatus.BEFORE_START_TIME;
        } else if (now >= startSaleTime && (now < endSaleTime)) {
          saleStatus = SaleStatus.ON_SELLING;
        } else {
          saleStatus = SaleStatus.BEYOND_SALE_TIME;
        }
      }
    } else {
      // With no end time, full seats are checked first, so BEYOND_SALE_SEAT wins here even before
      // the sale opens.
      if (courseData.isSeatLimited()) {
        if (courseData.getPeopleNumber() >= courseData.getSeatNumber()) {
          saleStatus = SaleStatus.BEYOND_SALE_SEAT;
          return saleStatus;
        }
      }
      // A zero sale start time means the course is open and waits only on its start time. Example:
      // start=200, now=250 gives ON_STARTING.
      if (startSaleTime == 0) {
        if (now < startTime) {
          saleStatus = SaleStatus.BEFORE_START_TIME;
        } else {
          saleStatus = SaleStatus.ON_STARTING;
        }
      } else {
        if (now < startSaleTime) {
          saleStatus = SaleStatus.BEFORE_SALE_TIME;
        } else {
          if (now >= startSaleTime && startTime > now) {
            saleStatus = SaleStatus.BEFORE_START_TIME;
          } else {
            saleStatus = SaleStatus.ON_STARTING;
          }
        }
      }
    }
    return saleStatus;
  }

  /**
   * Returns 0 when the course metadata is absent.
   */
  public int getFreeTryTotalNumber() {
    if (getCourseData().getMetadata() != null) {
      return getCourseData().getMetadata().getLessonTryWatchCount();
    }
    return 0;
  }

  public List<YQHomework> getHomework() {
    if (homework == null) {
      homework = new ArrayList<>();
    }
    return homework;
  }

  public long getNewUserDeadline() {
    return newUserDeadline;
  }

  public String getParentId() {
    return parentId;
  }

  public YQProgressInCourse getProgress() {
    return progress;
  }

  /**
   * Calls getStatus, which recomputes and stores status. Group buying maps to
   * PROTOCOL_GROUP_BUYING, either order-based status maps to PROTOCOL_UPGRADE, and every other
   * status maps to PROTOCOL_BUY.
   */
  public ProtocolStatus getProtocolStatus() {
    Status status = getStatus();
    if (status == Status.COURSE_ON_GROUP_BUYING) {
      return ProtocolStatus.PROTOCOL_GROUP_BUYING;
    }
    return status == Status.LOCAL_HAD_ORDER_ADD
        || status == Status.LOCAL_NO_ORDER_ADD ? ProtocolStatus.PROTOCOL_UPGRADE : ProtocolStatus.PROTOCOL_BUY;
  }

  /**
   * Reads the reserve count from the course-level stats, not from the group stats used by
   * getCourseReserveCount.
   */
  public int getReserveCount() {
    if (courseData.getStats() == null) {
      return 0;
    }
    return courseData.getStats().getReserveCount();
  }

  public long getServerTime() {
    return serverTime;
  }

  //按父课程分组排序并编号
  protected ArrayList<YQLesson> getSortLesson(ArrayList<YQLesson> yqLessonLists,
      ArrayList<YQLesson> yqLessonLists1) {
    // Sorts the parent list in place by YQLesson's natural order. Each parent is followed by its
    // sorted children, and only the children get numbers, which run on across groups. Example:
    // parent A with children a1 and a2, then parent B with child b1, gives A, a1 "1", a2 "2", B,
    // b1 "3".
    Collections.sort(yqLessonLists);
    ArrayList<YQLesson> tempAllLessons = new ArrayList<>();
    if (yqLessonLists.size() > 0) {
      int lessonSort = 0;
      for (YQLesson yqLesson : yqLessonLists) {
        List<YQLesson> tempLesson = new LinkedList<>();
        for (YQLesson lessonLists1 : yqLessonLists1) {
          // A child whose parent id matches no parent does not appear in the result.
          if (yqLesson.getId() == lessonLists1.getParentId()) {
            lessonLists1.setTypeName(yqLesson.getName());
            tempLesson.add(lessonLists1);
          }
        }
        Collections.sort(tempLesson);
        // The parent goes in at index 0 after its children are sorted, so it heads its own group.
        tempLesson.add(0, yqLesson);
        // A parent with no children is dropped, and the numbering does not advance for it.
        if (tempLesson.size() > 1) {
          lessonSort += 1;
          tempLesson.get(1).setSortShown(String.valueOf(lessonSort));
          for (int j = 2; j < tempLesson.size(); j++) {
            ++lessonSort;
            tempLesson.get(j).setSortShown(String.valueOf(lessonSort));
          }
          tempAllLessons.addAll(tempLesson);
        }
      }
    } else {
      // With no parents, the children are sorted and numbered 1..n as a flat list.
      Collections.sort(yqLessonLists1);
      if (yqLessonLists1.size() > 0) {
        int lessonSort = 1;
        yqLessonLists1.get(0).setSortShown(String.valueOf(lessonSort));
        for (int i = 1; i < yqLessonLists1.size(); i++) {
          ++lessonSort;
          yqLessonLists1.get(i).setSortShown(String.valueOf(lessonSort));
        }
        tempAllLessons.addAll(yqLessonLists1);
      }
    }
    return tempAllLessons;
  }

  public Status getStatus() {
    // This local holds the TimeUtils clock and hides the parsed serverTime field.
    long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
    // A refund in progress or a completed refund forces COURSE_BUY_PRICE, ignoring progress and
    // privileges.
    if (!isCourseRefunding() && !isCourseRefundSuccess()) {
      if (progress != null
          && progress.getIsBought() == 1
          && progress.getStatus() == 0
          && progress.getExpiration() > serverTime) {
        // Bought, status 0 and not expired. This must come before LOCAL_NO_ORDER_ADD, which has
        // the same test without the status check.
        status = Status.LOCAL_HAD_ORDER_ADD;
      } else if (progress != null
          && progress.getIsBought() == 0
          && progress.getStatus() == 0
          && getUserMaxEndTimeInCourseVips() > serverTime
          && courseData.isVip()) {
        status = Status.LOCAL_HAD_PRIVILEGE_ADD;
      } else if (progress != null
          && progress.getIsBought() == 1
          && progress.getExpiration() > serverTime) {
        // Bought and not expired, but with a progress status other than 0.
        status = Status.LOCAL_NO_ORDER_ADD;
      } else if (progress != null
          && progress.getIsBought() == 0
          && getUserMaxEndTimeInCourseVips() > serverTime
          && courseData.isVip()) {
        status = Status.LOCAL_NO_PRIVILEGE_ADD;
      } else if (progress != null
          && progress.getIsBought() == 0
          && progress.getExpiration() > serverTime) {
        // Not bought and no matching VIP, but the expiration is still in the future.
        status = Status.COURSE_NOVICE_TRYING;
      } else {
        // Reached only when progress is null or none of the checks above match. Group buying wins
        // over every sale-time rule.
        if (courseData.isCollageGroupBuy()) {
          status = Status.COURSE_ON_GROUP_BUYING;
        } else {
          // Before the sale opens, a matching VIP that is still valid gives HAD_PRIVILEGE.
          // Otherwise a price of 0 or less means the course is free.
          if (courseData.getStartSaleTime() > serverTime) {
            if (getUserMaxEndTimeInCourseVips() > serverTime && courseData.isVip()) {
              status = Status.COURSE_NOT_ON_SALE_HAD_PRIVILEGE;
            } else {
              if (courseData.getCurrentPrice() > 0) {
                status = Status.COURSE_NOT_ON_SALE_NO_PRIVILEGE;
              } else {
                status = Status.COURSE_NOT_ON_SALE_NO_PRIVILEGE_FREE;
              }
            }
          } else {
            if (courseData.getHasAllReserved() == COURSE_HAS_ALL_RESERVED) {
              status = Status.COURSE_HAS_ALL_RESERVED;
            } else {
              if (getUserMaxEndTimeInCourseVips() > serverTime && courseData.isVip()) {
                status = Status.COURSE_PRIVILEGE_USER_HAS;
              } else {
                // A full seat-limited course returns at once, before the sale end time is checked.
                if (courseData.isSeatLimited()) {
                  if (courseData.getPeopleNumber() >= courseData.getSeatNumber()) {
                    status = Status.COURSE_HAS_FULL;
                    return status;
                  }
                }
                // An end time of 0 means the sale never closes by time.
                if (courseData.getEndSaleTime() != 0 && (serverTime >= courseData.getEndSaleTime())) {
                  status = Status.COURSE_BEYOND_SALE_TIME;
                } else {
                  if (courseData.getCurrentPrice() > 0) {
                    status = Status.COURSE_BUY_PRICE;
                  } else {
                    status = Status.COURSE_BUY_FREE;
                  }
                }
              }
            }
          }
        }
      }
    } else {
      status = Status.COURSE_BUY_PRICE;
    }
    return status;
  }

  public int getUserFreeTryNumber() {
    if (getProgress() != null) {
      return getProgress().getLessonTryWatchCount();
    }
    return 0;
  }

  /**
   * Matches the user's VIP list against the course's allowed VIPs by vid and returns the latest
   * end time among the matches, or 0. Example: the user has vid 1 ending 500 and vid 2 ending 900,
   * and the course allows only vid 1, so the result is 500. The list includes entries that are no
   * longer valid, so callers compare the result with the server time.
   */
  public long getUserMaxEndTimeInCourseVips() {
    YQVIPStatusModel currentUserVistStatusModel = YQUserPrivilege.getInstance().getModel();
    // Before AppContext is ready, this returns the model's latest valid VIP end time without
    // checking the course's allowed list.
    if (!AppContext.getInstance().isReady()) {
      return currentUserVistStatusModel.getValidVipsMaxEndTime();
    }
    List<YQVIPStatusModel.VIPBean> currentUserVists = currentUserVistStatusModel.getVipList();
    List<YQVIPStatusModel.VIPBean> courseVips = courseData.getAllowedVips();
    if (currentUserVists.isEmpty()) {
      return 0;
    }
    if (courseVips.isEmpty()) {
      return 0;
    }
    YQVIPStatusModel.VIPBean maxVid = null;
    for (YQVIPStatusModel.VIPBean userVip : currentUserVists) {
      for (YQVIPStatusModel.VIPBean courseVip : courseVips) {
        if (userVip.getVid() == courseVip.getVid()) {
          if ((maxVid == null) || (userVip.getEndTime() > maxVid.getEndTime())) {
            maxVid = userVip;
          }
        }
      }
    }
    if (maxVid == null) {
      return 0;
    }
    return maxVid.getEndTime();
  }

  /**
   * Same vid matching as getUserMaxEndTimeInCourseVips, but returns the matching bean. Returns
   * null when either list is empty or nothing matches.
   */
  public YQVIPStatusModel.VIPBean getUserMaxEndTimeVipInCourseVips() {
    YQVIPStatusModel currentUserVistStatusModel = YQUserPrivilege.getInstance().getModel();
    if (!AppContext.getInstance().isReady()) {
      return currentUserVistStatusModel.getVip();
    }
    List<YQVIPStatusModel.VIPBean> currentUserVists = currentUserVistStatusModel.getVipList();
    List<YQVIPStatusModel.VIPBean> courseVips = courseData.getAllowedVips();
    if (currentUserVists.isEmpty()) {
      return null;
    }
    if (courseVips.isEmpty()) {
      return null;
    }
    YQVIPStatusModel.VIPBean maxVid = null;
    for (YQVIPStatusModel.VIPBean userVip : currentUserVists) {
      for (YQVIPStatusModel.VIPBean courseVip : courseVips) {
        if (userVip.getVid() == courseVip.getVid()) {
          if ((maxVid == null) || (userVip.getEndTime() > maxVid.getEndTime())) {
            maxVid = userVip;
          }
        }
      }
    }
    return maxVid;
  }

  /**
   * Matches only the user's valid VIPs. Before AppContext is ready, it returns the first valid VIP
   * without checking the course.
   */
  public YQVIPStatusModel.VIPBean getUserValidMaxEndTimeVipBeanInCourseVips() {
    YQVIPStatusModel currentUserVistStatusModel = YQUserPrivilege.getInstance().getModel();
    if (!AppContext.getInstance().isReady()) {
      if (currentUserVistStatusModel.getValidVips().isEmpty()) {
        return null;
      }
      return currentUserVistStatusModel.getValidVips().get(0);
    }
    List<YQVIPStatusModel.VIPBean> currentUserVists = currentUserVistStatusModel.getValidVips();
    List<YQVIPStatusModel.VIPBean> courseVips = courseData.getAllowedVips();
    if (currentUserVists.isEmpty()) {
      return null;
    }
    if (courseVips.isEmpty()) {
      return null;
    }
    YQVIPStatusModel.VIPBean maxVid = null;
    for (YQVIPStatusModel.VIPBean userVip : currentUserVists) {
      for (YQVIPStatusModel.VIPBean courseVip : courseVips) {
        if (userVip.getVid() == courseVip.getVid()) {
          if ((maxVid == null) || (userVip.getEndTime() > maxVid.getEndTime())) {
            maxVid = userVip;
          }
        }
      }
    }
    return maxVid;
  }

  /**
   * Unlike getStatus, a sale start equal to the current second still counts as not on sale. If no
   * branch matches, the previously stored status is returned, which is null if none was ever
   * computed.
   */
  public Status getVipFreeEntranceStatus() {
    long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
    if (courseData.getStartSaleTime() >= serverTime) {
      status = Status.COURSE_NOT_ON_SALE_HAD_PRIVILEGE;
    } else if (progress != null && progress.getStatus() == 0 && getUserMaxEndTimeInCourseVips() > serverTime) {
      status = Status.LOCAL_HAD_PRIVILEGE_ADD;
    } else if (progress != null && progress.getIsBought() == 0 && getUserMaxEndTimeInCourseVips() > serverTime) {
      status = Status.LOCAL_NO_PRIVILEGE_ADD;
    } else if (isCourseVipUserHave()) {
      status = Status.COURSE_PRIVILEGE_USER_HAS;
    }
    return status;
  }

  /**
   * Appends courseId and classId query parameters to the class link. Returns an empty string when
   * there is no class progress.
   */
  public String getWxGroupPath() {
    String WxKey = "";
    if (getProgress() != null && getProgress().getClassInCourseProgress() != null) {
      WxKey = getProgress().getClassInCourseProgress().getWxLink()
          + "?courseId=" + getCourseData().getId()
          + "&classId=" + getProgress().getClassInCourseProgress().getId();
    }
    return WxKey;
  }

  public String getWxKey() {
    String WxKey = "";
    if (getProgress() != null && getProgress().getClassInCourseProgress() != null) {
      WxKey = getProgress().getClassInCourseProgress().getWxKey();
    }
    return WxKey;
  }

  /**
   * Does the same as setHomework.
   */
  public void initHomework(List<YQHomework> itsHomework) {
    this.homework = itsHomework;
  }

  /**
   * Progress must be non-null here because it is dereferenced directly. A VIP end time exactly
   * equal to now is false here and also false in isAddCourseByVipExpirationEnd.
   */
  public boolean isAddCourseByVip() {
    return courseData.isVip()
        && progress.isVip()
        && getUserMaxEndTimeInCourseVips() > TimeUtils.getInstance().getServerTimeSeconds();
  }

  public boolean isAddCourseByVipExpirationEnd() {
    return courseData.isVip()
        && progress.isVip()
        && getUserMaxEndTimeInCourseVips() < TimeUtils.getInstance().getServerTimeSeconds();
  }

  public boolean isCanAssistantCode() {
    return getCourseData().isAllowPromotion();
  }

  /**
   * Calls getStatus up to twice, recomputing it each time, and needs a bought status plus a
   * non-empty protocol list.
   */
  public boolean isCheckFirstProtocolTab() {
    boolean hadBuy = getStatus() == Status.LOCAL_HAD_ORDER_ADD || getStatus() == Status.LOCAL_NO_ORDER_ADD;
    return getCourseData().showNormalClass()
        && isShowProtocolClass()
        && getCourseData().getCourseProtocolDatas() != null
        && !getCourseData().getCourseProtocolDatas().isEmpty() && hadBuy;
  }

  public boolean isCourseRefundSuccess() {
    return progress != null && progress.getExtraInfo() != null && progress.getExtraInfo().isRefundSuccess();
  }

  public boolean isCourseRefunding() {
    return progress != null && progress.getExtraInfo() != null && progress.getExtraInfo().isRefunding();
  }

  /**
   * Before AppContext is ready, any valid VIP counts for a VIP course. Once ready, a valid user
   * VIP must share a vid with the course's allowed list.
   */
  public boolean isCourseVipUserHave() {
    if (!AppContext.getInstance().isReady()) {
      if (!courseData.isVip()) {
        return false;
      }
      return YQUserPrivilege.getInstance().getModel().isHasValidVip();
    }
    List<YQVIPStatusModel.VIPBean> currentUserVists = YQUserPrivilege.getInstance().getModel().getValidVips();
    List<YQVIPStatusModel.VIPBean> courseVips = courseData.getAllowedVips();
    if (currentUserVists.isEmpty()) {
      return false;
    }
    if (courseVips.isEmpty()) {
      return false;
    }
    for (YQVIPStatusModel.VIPBean userVip : currentUserVists) {
      for (YQVIPStatusModel.VIPBean courseVip : courseVips) {
        if (userVip.getVid() == courseVip.getVid()) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean isHasAttachment() {
    return progress != null && progress.getExtraInfo() != null && progress.getExtraInfo().isHasAttachment();
  }

  public boolean isHasCourseEvaluation() {
    return getCourseData() != null
        && getCourseData().getMetadata() != null
        && getCourseData().getMetadata().getIsCourseEvaluate() == 1;
  }

  public boolean isHasProtocol() {
    return courseData.getHasProtocol() == 1;
  }

  public boolean isHasWxKey() {
    return getCourseData().isAssignClassroom()
        && getProgress() != null
        && getProgress().getClassInCourseProgress() != null
        && !TextUtils.isEmpty(getProgress().getClassInCourseProgress().getWxKey());
  }

  /**
   * Needs a protocol and a sale phase of ON_SELLING, ON_STARTING or BEFORE_START_TIME.
   * Seat-limited courses also need seats at least equal to the people count. Each call to
   * getCourseSaleState overwrites saleStatus.
   */
  public boolean isShowAgreeTag() {
    if (getCourseData().isSeatLimited()) {
      return (isHasProtocol()
          && getCourseSaleState() == SaleStatus.ON_SELLING
          && getCourseData().getSeatNumber() >= getCourseData().getPeopleNumber())
          || (isHasProtocol()
          && getCourseSaleState() == SaleStatus.ON_STARTING
          && getCourseData().getSeatNumber() >= getCourseData().getPeopleNumber())
          || (isHasProtocol()
          && getCourseSaleState() == SaleStatus.BEFORE_START_TIME
          && getCourseData().getSeatNumber() >= getCourseData().getPeopleNumber());
    }

    return
        (isHasProtocol() && getCourseSaleState() == SaleStatus.ON_SELLING)
            || ((isHasProtocol() && getCourseSaleState() == SaleStatus.ON_STARTING))
            || ((isHasProtocol() && getCourseSaleState() == SaleStatus.BEFORE_START_TIME));
  }

  /**
   * Needs protocol data and a buy flag of 0, plus either an open or upcoming sale phase or an
   * order-based status.
   */
  public boolean isShowProtocolClass() {
    SaleStatus buy = getCourseSaleState();
    Status status = getStatus();
    return courseData.getCourseProtocolData() != null
        && (courseData.getProtocolBuyFlag() == 0)
        && (buy == SaleStatus.ON_SELLING || buy == SaleStatus.ON_STARTING || buy == SaleStatus.BEFORE_START_TIME
        || status == Status.LOCAL_HAD_ORDER_ADD || status == Status.LOCAL_NO_ORDER_ADD);
  }

  public boolean isSoonSale() {
    return courseData.getStartSaleTime() > TimeUtils.getInstance().getServerTimeSeconds();
  }

  /**
   * Before AppContext is ready, the last condition alone covers the two middle ones. So the result
   * is: VIP course and either an unexpired purchase or a VIP end time later than now.
   */
  public boolean isVipFreeEntranceShow() {
    if (!AppContext.getInstance().isReady()) {
      if (!courseData.isVip()) {
        return false;
      }
      long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
      if ((progress != null && progress.getIsBought() == 1 && progress.getExpiration() > serverTime)
          || (progress != null && progress.getStatus() == 0 && getUserMaxEndTimeInCourseVips() > serverTime)
          || (progress != null && progress.getIsBought() == 0 && getUserMaxEndTimeInCourseVips() > serverTime)
          || (getUserMaxEndTimeInCourseVips() > serverTime)) {
        return true;
      } else {
        return false;
      }
    } else {
      // Once ready, the course must be VIP, must allow VIPs, and the user must hold a matching
      // valid VIP.
      if (courseData.isVip() && courseData.isAllowVips()) {
        return isCourseVipUserHave();
      }
      return false;
    }
  }

  public void setCourseData(YQCourseData courseData) {
    this.courseData = courseData;
  }

  public void setHomework(List<YQHomework> itsHomework) {
    this.homework = itsHomework;
  }

  public void setNewUserDeadline(long newUserDeadline) {
    this.newUserDeadline = newUserDeadline;
  }

  public void setParentId(String parentId) {
    this.parentId = parentId;
  }

  public void setProgress(YQProgressInCourse itsProgress) {
    this.progress = itsProgress;
  }

  /**
   * Returns true as soon as any homework has comment status 3. getHomework never returns null
   * because it creates the list lazily.
   */
  public boolean workIsReturn() {
    if (getHomework() != null) {
      for (YQHomework homework : getHomework()) {
        if (homework.getCommentStatus() == 3) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Enums are written as ordinals, with -1 standing for null. The write order must match the
    // Parcel constructor.
    dest.writeInt(this.saleStatus == null ? -1 : this.saleStatus.ordinal());
    dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    dest.writeInt(this.protocolStatus == null ? -1 : this.protocolStatus.ordinal());
    dest.writeParcelable(this.progress, flags);
    dest.writeParcelable(this.courseData, flags);
    dest.writeTypedList(this.homework);
    dest.writeLong(this.serverTime);
    dest.writeStringList(this.privilegeStrings);
    dest.writeString(this.parentId);
    dest.writeLong(this.newUserDeadline);
  }

  /**
   * Reads the fields in the same order writeToParcel wrote them. Each ordinal indexes values(),
   * and -1 is restored as null.
   */
  protected YQCourse(Parcel in) {
    int tmpSaleStatus = in.readInt();
    this.saleStatus = tmpSaleStatus == -1 ? null : SaleStatus.values()[tmpSaleStatus];
    int tmpStatus = in.readInt();
    this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
    int tmpProtocolStatus = in.readInt();
    this.protocolStatus = tmpProtocolStatus == -1 ? null : ProtocolStatus.values()[tmpProtocolStatus];
    this.progress = in.readParcelable(YQProgressInCourse.class.getClassLoader());
    this.courseData = in.readParcelable(YQCourseData.class.getClassLoader());
    this.homework = in.createTypedArrayList(YQHomework.CREATOR);
    this.serverTime = in.readLong();
    this.privilegeStrings = in.createStringArrayList();
    this.parentId = in.readString();
    this.newUserDeadline = in.readLong();
  }

}
