/*
 * Holds a login response that Gson fills from JSON, using the @SerializedName keys where the JSON
 * names differ from the field names. It can also travel between Android components as a
 * Parcelable. YQUserLogin carries the session fields and nests a UserBean, which in turn nests an
 * ExtendBean profile, a list of UserServiceAgreement entries and a list of VIP entries. Each
 * Parcelable class writes its fields in writeToParcel and reads them back in its Parcel
 * constructor through its CREATOR, so each pair must keep the same field order and types. Nested
 * objects are written with writeParcelable and restored with the class loader of their own type.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are made either by the no-arg constructor or by the Parcel constructor through
 * CREATOR; every field has a setter except validateResult.
 */
public class YQUserLogin implements Parcelable {
  // 验证成功
  private static final int VALIDATE_SUCCESS = 1;
  private String token;
  /**
   * Nested user record, parcelled with writeParcelable so that a null user comes back as null
   * after the round trip.
   */
  private UserBean user;
  private String status;
  private String phone;

  /**
   * Filled from is_register; it is parcelled as a single byte, 1 or 0, and read back as true for
   * any non-zero byte.
   */
  @SerializedName("is_register")
  private boolean isRegister;

  @SerializedName("first_register")
  private boolean firstRegister;

  /**
   * Raw numeric result from the server, exposed only through isSamePhone, so its value comes from
   * JSON or from a parcel.
   */
  @SerializedName("validate_result")
  private int validateResult;

  public String getPhone() {
    return phone;
  }

  public String getStatus() {
    return status;
  }

  public String getToken() {
    return token;
  }

  public UserBean getUser() {
    return user;
  }

  public boolean isFirstRegister() {
    return firstRegister;
  }

  public boolean isRegister() {
    return isRegister;
  }

  /**
   * Compares validateResult with VALIDATE_SUCCESS: a value of 1 gives true, while 0 or 2 give
   * false.
   */
  public boolean isSamePhone() {
    return validateResult == VALIDATE_SUCCESS;
  }

  public void setFirstRegister(boolean firstRegister) {
    this.firstRegister = firstRegister;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setRegister(boolean register) {
    isRegister = register;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUser(UserBean user) {
    this.user = user;
  }

  /**
   * User profile nested in the login result; it is Parcelable so it can ride inside YQUserLogin's
   * parcel through writeParcelable.
   */
  public static class UserBean implements Parcelable {
    private int id;
    private String username;

    @SerializedName("photo_url")
    private String photoUrl;

    private int gender;
    private String phone;

    @SerializedName("create_time")
    private int createTime;

    private int status;
    private int crystals;

    @SerializedName("is_black")
    private int isBlack;

    private ExtendBean extend;

    @SerializedName("assistant_code")
    private String assistantCode;

    @SerializedName("data_center_id")
    private int dataCenterId;

    @SerializedName("is_teacher")
    private boolean isTeacher;

    /**
     * Identity strings; getUserIdentity never returns null because it creates and stores an empty
     * list when none is set.
     */
    @SerializedName("user_identity")
    private ArrayList<String> userIdentity;

    /**
     * Agreement entries read by isAgreeDisCuss; this class has no getter or setter for them, so
     * the list arrives only through JSON or a parcel.
     */
    @SerializedName("user_service_agreement")
    private List<UserServiceAgreement> userServiceAgreements;

    /**
     * VIP entries are parcelled with the untyped writeList, which records each element's class, so
     * readArrayList needs VIPBean's class loader to rebuild them.
     */
    private ArrayList<YQVIPStatusModel.VIPBean> vip;

    @SerializedName("vip_sign_id")
    private int vipSignId;

    @SerializedName("vip_is_consent")
    private String vipIsConsent;

    @SerializedName("encode_id")
    private String encodeId;

    /** 注销状态 */
    @SerializedName("is_cancel")
    private boolean isCancel;

    public String getAssistantCode() {
      return assistantCode;
    }

    public int getCreateTime() {
      return createTime;
    }

    public int getCrystals() {
      return crystals;
    }

    public int getDataCenterId() {
      return dataCenterId;
    }

    public String getEncodeId() {
      return encodeId;
    }

    public ExtendBean getExtend() {
      return extend;
    }

    public int getGender() {
      return gender;
    }

    public int getId() {
      return id;
    }

    public int getIsBlack() {
      return isBlack;
    }

    public String getPhone() {
      return phone;
    }

    public String getPhotoUrl() {
      return photoUrl;
    }

    public int getStatus() {
      return status;
    }

    /**
     * Replaces a null list with an empty one and keeps it, so later calls return the same instance
     * and anything a caller adds to it stays in the bean.
     */
    public ArrayList<String> getUserIdentity() {
      if (this.userIdentity == null) {
        this.userIdentity = new ArrayList<>();
      }
      return userIdentity;
    }

    public String getUsername() {
      return username;
    }

    public ArrayList<YQVIPStatusModel.VIPBean> getVip() {
      return vip;
    }

    public String getVipIsConsent() {
      return vipIsConsent;
    }

    public int getVipSignId() {
      return vipSignId;
    }

    /**
     * Scans the agreement list for an entry whose agreementId is 1 and returns at the first match.
     * A null or empty list, or one holding only other ids, yields false. For example, ids [3, 1]
     * return true on the second entry, while [3, 2] return false.
     */
    public boolean isAgreeDisCuss() {
      if (userServiceAgreements != null) {
        for (UserServiceAgreement userServiceAgreement : userServiceAgreements) {
          if (userServiceAgreement.agreementId == 1) {
            return true;
          }
        }
      }
      return false;
    }

    public boolean isCancel() {
      return isCancel;
    }

    public boolean isTeacher() {
      return isTeacher;
    }

    public void setAssistantCode(String assistantCode) {
      this.assistantCode = assistantCode;
    }

    public void setCancel(boolean cancel) {
      isCancel = cancel;
    }

    public void setCreateTime(int createTime) {
      this.createTime = createTime;
    }

    public void setCrystals(int crystals) {
      this.crystals = crystals;
    }

    public void setDataCenterId(int dataCenterId) {
      this.dataCenterId = dataCenterId;
    }

    public void setEncodeId(String encodeId) {
      this.encodeId = encodeId;
    }

    public void setExtend(ExtendBean extend) {
      this.extend = extend;
    }

    public void setGender(int gender) {
      this.gender = gender;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setIsBlack(int isBlack) {
      this.isBlack = isBlack;
    }

    public void setPhone(String phone) {
      this.phone = phone;
    }

    public void setPhotoUrl(String photoUrl) {
      this.photoUrl = photoUrl;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public void setTeacher(boolean teacher) {
      isTeacher = teacher;
    }

    public void setUserIdentity(ArrayList<String> userIdentity) {
      this.userIdentity = userIdentity;
    }

    public void setUsername(String username) {
      this.username = username;
    }

    public void setVip(ArrayList<YQVIPStatusModel.VIPBean> vip) {
      this.vip = vip;
    }

    public void setVipIsConsent(String vipIsConsent) {
      this.vipIsConsent = vipIsConsent;
    }

    public void setVipSignId(int vipSignId) {
      this.vipSignId = vipSignId;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.id);
      dest.writeString(this.username);
      dest.writeString(this.photoUrl);
      dest.writeInt(this.gender);
      dest.writeString(this.phone);
      dest.writeInt(this.createTime);
      dest.writeInt(this.status);
      dest.writeInt(this.crystals);
      dest.writeInt(this.isBlack);
      dest.writeString(this.assistantCode);
      dest.writeInt(this.dataCenterId);
      dest.writeStringList(this.userIdentity);
      // writeTypedList writes each agreement through its own writeToParcel without class names, so
      // the reader must supply UserServiceAgreement.CREATOR.
      dest.writeTypedList(this.userServiceAgreements);
      dest.writeInt(this.vipSignId);
      dest.writeString(this.vipIsConsent);
      dest.writeString(this.encodeId);
      // A boolean goes out as one byte, 1 for true and 0 for false, and comes back as true for any
      // non-zero byte.
      dest.writeByte(this.isCancel ? (byte) 1 : (byte) 0);
      // Writes the ExtendBean class name before its fields so that readParcelable can find its
      // CREATOR; a null extend is written as null and read back as null.
      dest.writeParcelable(this.extend, flags);
      dest.writeByte(this.isTeacher ? (byte) 1 : (byte) 0);
      dest.writeList(this.vip);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; CREATOR calls it to rebuild a
     * UserBean.
     */
    protected UserBean(Parcel in) {
      this.id = in.readInt();
      this.username = in.readString();
      this.photoUrl = in.readString();
      this.gender = in.readInt();
      this.phone = in.readString();
      this.createTime = in.readInt();
      this.status = in.readInt();
      this.crystals = in.readInt();
      this.isBlack = in.readInt();
      this.assistantCode = in.readString();
      this.dataCenterId = in.readInt();
      this.userIdentity = in.createStringArrayList();
      // Needs the CREATOR because the typed list carries no class names.
      this.userServiceAgreements = in.createTypedArrayList(UserServiceAgreement.CREATOR);
      this.vipSignId = in.readInt();
      this.vipIsConsent = in.readString();
      this.encodeId = in.readString();
      this.isCancel = in.readByte() != 0;
      // Uses ExtendBean's class loader to resolve the class name that writeParcelable recorded.
      this.extend = in.readParcelable(ExtendBean.class.getClassLoader());
      this.isTeacher = in.readByte() != 0;
      // readArrayList returns a raw list, so this assignment depends on the parcel holding only
      // VIPBean entries written by writeList.
      this.vip = in.readArrayList(YQVIPStatusModel.VIPBean.class.getClassLoader());
    }

    /**
     * Factory Android uses to rebuild UserBean instances, and arrays of them, from a parcel.
     */
    public static final Creator<UserBean> CREATOR =
        new Creator<UserBean>() {
          @Override
          public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
          }

          @Override
          public UserBean[] newArray(int size) {
            return new UserBean[size];
          }
        };

    /**
     * Extended profile block made of plain values; its own parcel layout is embedded inside
     * UserBean's through writeParcelable.
     */
    public static class ExtendBean implements Parcelable {
      @SerializedName("userinfo_finish")
      private int userInfoFinish;

      @SerializedName("exam_finish")
      private int examFinish;

      private String course;
      private String exam;
      private String segment;
      private int birthday;
      private String province;
      private String parttime;
      private String education;
      private String college;
      private String major;

      @SerializedName("graduate_date")
      private String graduateDate;

      @SerializedName("worker_student")
      private String workerStudent;

      @SerializedName("test_type")
      private String testType;

      @SerializedName("has_attend")
      private int hasAttend;

      @SerializedName("has_read_policy")
      private int hasReadPolicy;

      @SerializedName("userpassword_finish")
      private int userpasswordFinish;

      /** 用户所在城市 */
      private String city;

      public int getBirthday() {
        return birthday;
      }

      public String getCity() {
        return city;
      }

      public String getCollege() {
        return college;
      }

      public String getCourse() {
        return course;
      }

      public String getEducation() {
        return education;
      }

      public String getExam() {
        return exam;
      }

      public int getExamFinish() {
        return examFinish;
      }

      public String getGraduateDate() {
        return graduateDate;
      }

      public int getHasAttend() {
        return hasAttend;
      }

      public String getMajor() {
        return major;
      }

      public String getParttime() {
        return parttime;
      }

      public String getProvince() {
        return province;
      }

      public String getSegment() {
        return segment;
      }

      public String getTestType() {
        return testType;
      }

      public int getUserInfoFinish() {
        return userInfoFinish;
      }

      public int getUserpasswordFinish() {
        return userpasswordFinish;
      }

      public String getWorkerStudent() {
        return workerStudent;
      }

      public void setBirthday(int birthday) {
        this.birthday = birthday;
      }

      public void setCity(String city) {
        this.city = city;
      }

      public void setCollege(String college) {
        this.college = college;
      }

      public void setCourse(String course) {
        this.course = course;
      }

      public void setEducation(String education) {
        this.education = education;
      }

      public void setExam(String exam) {
        this.exam = exam;
      }

      public void setExamFinish(int examFinish) {
        this.examFinish = examFinish;
      }

      public void setGraduateDate(String graduateDate) {
        this.graduateDate = graduateDate;
      }

      public void setHasAttend(int hasAttend) {
        this.hasAttend = hasAttend;
      }

      public void setMajor(String major) {
        this.major = major;
      }

      public void setParttime(String parttime) {
        this.parttime = parttime;
      }

      public void setProvince(String province) {
        this.province = province;
      }

      public void setSegment(String segment) {
        this.segment = segment;
      }

      public void setTestType(String testType) {
        this.testType = testType;
      }

      public void setUserInfoFinish(int userInfoFinish) {
        this.userInfoFinish = userInfoFinish;
      }

      public void setUserpasswordFinish(int userpasswordFinish) {
        this.userpasswordFinish = userpasswordFinish;
      }

      public void setWorkerStudent(String workerStudent) {
        this.workerStudent = workerStudent;
      }

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.examFinish);
        dest.writeInt(this.userInfoFinish);
        dest.writeString(this.course);
        dest.writeString(this.exam);
        dest.writeString(this.segment);
        dest.writeInt(this.birthday);
        dest.writeString(this.province);
        dest.writeString(this.parttime);
        dest.writeString(this.education);
        dest.writeString(this.college);
        dest.writeString(this.major);
        dest.writeString(this.graduateDate);
        dest.writeString(this.workerStudent);
        dest.writeString(this.testType);
        dest.writeInt(this.hasAttend);
        dest.writeInt(this.hasReadPolicy);
        dest.writeInt(this.userpasswordFinish);
        dest.writeString(this.city);
      }

      /**
       * Restores the eighteen fields in the order writeToParcel used.
       */
      protected ExtendBean(Parcel in) {
        this.examFinish = in.readInt();
        this.userInfoFinish = in.readInt();
        this.course = in.readString();
        this.exam = in.readString();
        this.segment = in.readString();
        this.birthday = in.readInt();
        this.province = in.readString();
        this.parttime = in.readString();
        this.education = in.readString();
        this.college = in.readString();
        this.major = in.readString();
        this.graduateDate = in.readString();
        this.workerStudent = in.readString();
        this.testType = in.readString();
        this.hasAttend = in.readInt();
        this.hasReadPolicy = in.readInt();
        this.userpasswordFinish = in.readInt();
        this.city = in.readString();
      }

      public static final Creator<ExtendBean> CREATOR =
          new Creator<ExtendBean>() {
            @Override
            public ExtendBean createFromParcel(Parcel source) {
              return new ExtendBean(source);
            }

            @Override
            public ExtendBean[] newArray(int size) {
              return new ExtendBean[size];
            }
          };
    }

    /**
     * One agreement record; isAgreeDisCuss reads its agreementId, and version is parcelled with it
     * but not inspected in this class.
     */
    public static class UserServiceAgreement implements Parcelable {

      @SerializedName("agreement_id")
      private int agreementId;

      private int version;

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.agreementId);
        dest.writeInt(this.version);
      }

      protected UserServiceAgreement(Parcel in) {
        this.agreementId = in.readInt();
        this.version = in.readInt();
      }

      public static final Creator<UserServiceAgreement> CREATOR =
          new Creator<UserServiceAgreement>() {
            @Override
            public UserServiceAgreement createFromParcel(Parcel source) {
              return new UserServiceAgreement(source);
            }

            @Override
            public UserServiceAgreement[] newArray(int size) {
              return new UserServiceAgreement[size];
            }
          };
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.token);
    // Delegates to UserBean.writeToParcel, which nests the whole user, with its extend block and
    // lists, inside this parcel.
    dest.writeParcelable(this.user, flags);
    dest.writeString(this.status);
    dest.writeString(this.phone);
    dest.writeByte(this.isRegister ? (byte) 1 : (byte) 0);
    dest.writeByte(this.firstRegister ? (byte) 1 : (byte) 0);
    dest.writeInt(this.validateResult);
  }

  /**
   * No-arg constructor for Gson and plain creation; fields keep their Java defaults until they are
   * filled.
   */
  public YQUserLogin() {}

  /**
   * Mirror of writeToParcel; the UserBean class loader lets readParcelable resolve the nested
   * class name.
   */
  protected YQUserLogin(Parcel in) {
    this.token = in.readString();
    this.user = in.readParcelable(UserBean.class.getClassLoader());
    this.status = in.readString();
    this.phone = in.readString();
    this.isRegister = in.readByte() != 0;
    this.firstRegister = in.readByte() != 0;
    this.validateResult = in.readInt();
  }

  /**
   * Entry point Android uses to unparcel YQUserLogin objects and arrays of them.
   */
  public static final Creator<YQUserLogin> CREATOR =
      new Creator<YQUserLogin>() {
        @Override
        public YQUserLogin createFromParcel(Parcel source) {
          return new YQUserLogin(source);
        }

        @Override
        public YQUserLogin[] newArray(int size) {
          return new YQUserLogin[size];
        }
      };
}
