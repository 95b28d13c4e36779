/*
 * Holds one library record as Gson decodes it from JSON, and carries it between Android components
 * as a Parcelable. Snake-case JSON keys reach their camel-case fields through @SerializedName, and
 * every other field matches by its own name. Two nested Parcelable types, GroupsBean and
 * DocInArticleResp, are written inside the parent's parcel, so each writeToParcel must stay in
 * step with the constructor its CREATOR calls. Every field, nested ones included, is written and
 * read back in one fixed order.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YQLibraryRecordsInfo implements Parcelable {

    private int id;
    private String name;
    private int type;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("file_url")
    private String fileUrl;
    private String desc;
    private int driver;
    private int duration;
    @SerializedName("has_exercise")
    private int hasExercise;
    @SerializedName("has_handout")
    private int hasHandout;
    private int listed;
    @SerializedName("listed_time")
    private int listedTime;
    @SerializedName("sdk_id")
    private String sdkId;
    private int collected;
    private int liked;
    private int version;
    private int status;
    /**
     * May stay null when the JSON has no groups key. getGroups returns it as is, unlike
     * getDocInArticleResp, so callers must check for null.
     */
    private List<GroupsBean> groups;
    private int articleTypeEnum;
    /**
     * 预览图
     */
    private String[] previewImages;
    /**
     * 预览内容
     */
    private String previewContent;
    /**
     * Filled by Gson, by the setter or from a parcel. It may be null until getDocInArticleResp
     * first runs.
     */
    private DocInArticleResp docInArticleResp;
    /**
     * 创建时间
     */
    private long createdAt;
    /**
     * 点赞数
     */
    private int likeCount;

    /**
     * Leaves every field at its default (0 or null), and Gson or callers then fill the fields one
     * by one.
     */
    public YQLibraryRecordsInfo() {}

    public int getArticleTypeEnum() {
        return articleTypeEnum;
    }

    public int getCollected() {
        return collected;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * On the first call with no value set, creates and stores an empty DocInArticleResp so callers
     * never get null. That object has docId 0, docName null and documentType 0, and it is later
     * parcelled like any other value.
     */
    public DocInArticleResp getDocInArticleResp() {
        if (docInArticleResp == null)
            docInArticleResp = new DocInArticleResp();
        return docInArticleResp;
    }

    public int getDriver() {
        return driver;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public int getHasExercise() {
        return hasExercise;
    }

    public int getHasHandout() {
        return hasHandout;
    }

    public int getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getLiked() {
        return liked;
    }

    public int getListed() {
        return listed;
    }

    public int getListedTime() {
        return listedTime;
    }

    public String getName() {
        return name;
    }

    public String getPreviewContent() {
        return previewContent;
    }

    public String[] getPreviewImages() {
        return previewImages;
    }

    public String getSdkId() {
        return sdkId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setArticleTypeEnum(int articleTypeEnum) {
        this.articleTypeEnum = articleTypeEnum;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDocInArticleResp(DocInArticleResp docInArticleResp) {
        this.docInArticleResp = docInArticleResp;
    }

    public void setDriver(int driver) {
        this.driver = driver;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }

    public void setHasExercise(int hasExercise) {
        this.hasExercise = hasExercise;
    }

    public void setHasHandout(int hasHandout) {
        this.hasHandout = hasHandout;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setListed(int listed) {
        this.listed = listed;
    }

    public void setListedTime(int listedTime) {
        this.listedTime = listedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewContent(String previewContent) {
        this.previewContent = previewContent;
    }

    public void setPreviewImages(String[] previewImages) {
        this.previewImages = previewImages;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel passes the
     * parcel to the protected constructor, which must read fields in the order writeToParcel wrote
     * them.
     */
    public static final Creator<YQLibraryRecordsInfo> CREATOR = new
            Creator<YQLibraryRecordsInfo>() {
        @Override
        public YQLibraryRecordsInfo createFromParcel(Parcel in) {
            return new YQLibraryRecordsInfo(in);
        }

        @Override
        public YQLibraryRecordsInfo[] newArray(int size) {
            return new YQLibraryRecordsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, because a
        // Parcel stores no field names. Adding, removing or swapping a line here without the same
        // change there shifts every later value, so for example an int would be read where a
        // string was written.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.coverUrl);
        dest.writeString(this.fileUrl);
        dest.writeString(this.desc);
        dest.writeInt(this.driver);
        dest.writeInt(this.duration);
        dest.writeInt(this.hasExercise);
        dest.writeInt(this.hasHandout);
        dest.writeInt(this.listed);
        dest.writeInt(this.listedTime);
        dest.writeString(this.sdkId);
        dest.writeInt(this.collected);
        dest.writeInt(this.liked);
        dest.writeInt(this.version);
        dest.writeInt(this.status);
        // writeTypedList stores the size, or -1 for a null list, and then each GroupsBean through
        // its own writeToParcel. createTypedArrayList on the reading side turns -1 back into null.
        dest.writeTypedList(this.groups);
        dest.writeInt(this.articleTypeEnum);
        dest.writeStringArray(this.previewImages);
        dest.writeString(this.previewContent);
        // writeParcelable records the class name before the object. A null docInArticleResp is
        // written as a null marker, which readParcelable returns as null.
        dest.writeParcelable(this.docInArticleResp, flags);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.likeCount);
    }

    /**
     * Reached through CREATOR, and reads each value in exactly the order writeToParcel wrote it.
     */
    protected YQLibraryRecordsInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.coverUrl = in.readString();
        this.fileUrl = in.readString();
        this.desc = in.readString();
        this.driver = in.readInt();
        this.duration = in.readInt();
        this.hasExercise = in.readInt();
        this.hasHandout = in.readInt();
        this.listed = in.readInt();
        this.listedTime = in.readInt();
        this.sdkId = in.readString();
        this.collected = in.readInt();
        this.liked = in.readInt();
        this.version = in.readInt();
        this.status = in.readInt();
        // GroupsBean.CREATOR rebuilds each list element, and the list comes back null if null was
        // written.
        this.groups = in.createTypedArrayList(GroupsBean.CREATOR);
        this.articleTypeEnum = in.readInt();
        this.previewImages = in.createStringArray();
        this.previewContent = in.readString();
        // The class loader of DocInArticleResp lets readParcelable resolve the class name written
        // with the object.
        this.docInArticleResp = in.readParcelable(DocInArticleResp.class.getClassLoader());
        this.createdAt = in.readLong();
        this.likeCount = in.readInt();
    }

    /**
     * Element type of the groups list, written inside the parent's parcel by writeTypedList and
     * rebuilt through its own CREATOR.
     */
    public static class GroupsBean implements Parcelable {

        private int concerned;
        /**
         * 头像URL
         */
        @SerializedName("icon_url")
        private String iconUrl;
        private int listed;
        private int id;

        public int getConcerned() {
            return concerned;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getId() {
            return id;
        }

        public int getListed() {
            return listed;
        }

        public void setConcerned(int concerned) {
            this.concerned = concerned;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setListed(int listed) {
            this.listed = listed;
        }

        public static final Creator<GroupsBean> CREATOR = new
                Creator<GroupsBean>() {
            @Override
            public GroupsBean createFromParcel(Parcel in) {
                return new GroupsBean(in);
            }

            @Override
            public GroupsBean[] newArray(int size) {
                return new GroupsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes iconUrl, listed, id and concerned, which is not the declaration order. The
            // constructor below reads this same order, so both must change together.
            dest.writeString(this.iconUrl);
            dest.writeInt(this.listed);
            dest.writeInt(this.id);
            dest.writeInt(this.concerned);
        }

        protected GroupsBean(Parcel in) {
            this.iconUrl = in.readString();
            this.listed = in.readInt();
            this.id = in.readInt();
            this.concerned = in.readInt();
        }
    }

    /**
     * Nested Parcelable for docInArticleResp. Its public no-argument constructor lets
     * getDocInArticleResp build an empty instance on demand.
     */
    public static class DocInArticleResp implements Parcelable {

        private int docId;
        private String docName;
        private int documentType;

        public DocInArticleResp() {
        }

        public int getDocId() {
            return docId;
        }

        public String getDocName() {
            return docName;
        }

        public int getDocumentType() {
            return documentType;
        }

        public void setDocId(int docId) {
            this.docId = docId;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public void setDocumentType(int documentType) {
            this.documentType = documentType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes docId, docName and documentType in the same order the Parcel constructor
            // reads them.
            dest.writeInt(this.docId);
            dest.writeString(this.docName);
            dest.writeInt(this.documentType);
        }

        /**
         * Reads three fields from the parcel's current position, so the parcel must sit at data
         * that writeToParcel wrote.
         */
        public DocInArticleResp(Parcel in) {
            this.docId = in.readInt();
            this.docName = in.readString();
            this.documentType = in.readInt();
        }

        public static final Creator<DocInArticleResp> CREATOR = new
                Creator<DocInArticleResp>() {
            @Override
            public DocInArticleResp createFromParcel(Parcel source) {
                return new DocInArticleResp(source);
            }

            @Override
            public DocInArticleResp[] newArray(int size) {
                return new DocInArticleResp[size];
            }
        };
    }
}
