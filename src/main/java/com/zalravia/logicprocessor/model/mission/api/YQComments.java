/*
 * Models a list of comments as Gson parses them and passes them between Android components as
 * Parcelables. YQComments holds a status and the list. Each CommentsBean holds one comment with
 * its counters, its author as a UserBean, nested replies of the same type, and view-state fields
 * such as page and isOpenReply whose defaults are set in its constructors. Several getters store
 * and return an empty list or user when the field is null, so callers get an object they can add
 * to. Each class reads its Parcel in the exact order it writes it.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class YQComments implements Parcelable {
    private String status;
    private List<CommentsBean> comments;

    public YQComments() {
    }

    /**
     * A null list, as when the JSON has no comments key or a null list comes out of a Parcel, is
     * replaced by a new empty list stored in the field, so later calls return that same list.
     */
    public List<CommentsBean> getComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        // A null list is written as a null marker, so createTypedArrayList in the Parcel
        // constructor gives back null, and getComments then turns that into an empty list.
        dest.writeTypedList(comments);
    }

    protected YQComments(Parcel in) {
        status = in.readString();
        comments = in.createTypedArrayList(CommentsBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YQComments> CREATOR = new Creator<YQComments>() {
        @Override
        public YQComments createFromParcel(Parcel in) {
            return new YQComments(in);
        }

        @Override
        public YQComments[] newArray(int size) {
            return new YQComments[size];
        }
    };

    @Getter
    @Setter
    public static class CommentsBean implements Parcelable {
        private String comment;
        @SerializedName(value = "comment_time") private long commentTime;
        @SerializedName(value = "comment_id") private int commentId;
        @SerializedName(value = "like_count") private int likeCount;
        @SerializedName(value = "parent_id") private int parentId;
        @SerializedName(value = "is_like") private int isLike;
        @SerializedName(value = "reply_count") private int replyCount;
        /**
         * No setter is generated for objectId; Gson fills it from question_id or from any of the
         * alternate keys video_id, article_id, exam_id or lesson_id.
         */
        @Setter(AccessLevel.NONE)
        @SerializedName(value = "question_id", alternate = {"video_id", "article_id","exam_id","lesson_id"}) private int objectId;
        private UserBean user;
        private List<CommentsBean> replys;
        private boolean isOpenReply;
        private int page;
        private boolean isHighlight;
        private int openReplyCount;
        @SerializedName(value = "comment_root_id") private int commentRootId;
        @Setter(AccessLevel.NONE)
        @SerializedName(value = "image_url") private List<String> imageUrl;
        private int courseId;
        @SerializedName(value = "comment_type") private int commentType;
        private boolean isCommentAnimation;
        @Setter(AccessLevel.NONE)
        @SerializedName(value = "posts_id") private int postsId;
        @Setter(AccessLevel.NONE)
        @SerializedName("delete_type")
        private int deleteType;

        /**
         * Sets the view-state defaults: replies closed, not highlighted, no animation, page 1 and
         * openReplyCount 2.
         */
        public CommentsBean() {
            isOpenReply = false;
            isHighlight = false;
            openReplyCount = 2;
            page = 1;
            isCommentAnimation = false;
        }

        protected CommentsBean(Parcel in) {
            // The same defaults are set first, and all but isCommentAnimation are then overwritten
            // from the Parcel; writeToParcel never writes isCommentAnimation, so it is always
            // false after a round trip.
            isOpenReply = false;
            page = 1;
            isHighlight = false;
            openReplyCount = 2;
            isCommentAnimation = false;
            comment = in.readString();
            commentTime = in.readLong();
            commentId = in.readInt();
            likeCount = in.readInt();
            parentId = in.readInt();
            isLike = in.readInt();
            replyCount = in.readInt();
            objectId = in.readInt();
            user = in.readParcelable(UserBean.class.getClassLoader());
            // Replies are CommentsBean objects themselves, so each one is read through this same
            // CREATOR and constructor, to any depth.
            replys = in.createTypedArrayList(CommentsBean.CREATOR);
            isOpenReply = in.readByte() != 0;
            page = in.readInt();
            isHighlight = in.readByte() != 0;
            openReplyCount = in.readInt();
            commentRootId = in.readInt();
            imageUrl = in.createStringArrayList();
            courseId = in.readInt();
            commentType = in.readInt();
            postsId = in.readInt();
            deleteType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(comment);
            dest.writeLong(commentTime);
            dest.writeInt(commentId);
            dest.writeInt(likeCount);
            dest.writeInt(parentId);
            dest.writeInt(isLike);
            dest.writeInt(replyCount);
            dest.writeInt(objectId);
            // The write order must match the Parcel constructor exactly; for example, writing
            // courseId after commentType would swap the two values on the receiving side.
            dest.writeParcelable(user, flags);
            dest.writeTypedList(replys);
            dest.writeByte((byte) (isOpenReply ? 1 : 0));
            dest.writeInt(page);
            dest.writeByte((byte) (isHighlight ? 1 : 0));
            dest.writeInt(openReplyCount);
            dest.writeInt(commentRootId);
            dest.writeStringList(imageUrl);
            dest.writeInt(courseId);
            dest.writeInt(commentType);
            dest.writeInt(postsId);
            dest.writeInt(deleteType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CommentsBean> CREATOR = new Creator<CommentsBean>() {
            @Override
            public CommentsBean createFromParcel(Parcel in) {
                return new CommentsBean(in);
            }

            @Override
            public CommentsBean[] newArray(int size) {
                return new CommentsBean[size];
            }
        };

        /**
         * Declaring this getter stops Lombok from generating one for the field; a null replies
         * list is replaced by a stored empty list.
         */
        public List<CommentsBean> getReplys() {
            if (replys == null) {
                replys = new ArrayList<>();
            }
            return replys;
        }

        public int getCommentId() {
            return commentId;
        }

        /**
         * Returns a stored empty UserBean instead of null when no author is set, so callers can
         * read name or userId without a null check; those fields then hold null and 0.
         */
        public UserBean getUser() {
            if (user == null) {
                user = new UserBean();
            }
            return user;
        }

        @Getter
        @Setter
        public static class UserBean implements Parcelable {
            private String name;
            private String photo;
            @SerializedName(value = "user_id")private int userId;
            @SerializedName(value = "is_vip")private int isVip;
            @SerializedName(value = "user_identity")private ArrayList<String> userIdentity;

            public boolean isVip() {
                // Any value other than 1, including the default 0, counts as not VIP.
                return getIsVip() == 1;
            }

            /**
             * Returns true only when the identity list contains the string "1"; a null list is
             * first replaced by an empty one, which gives false.
             */
            public boolean isUserIdentity(){
                if (userIdentity == null) {
                    userIdentity = new ArrayList<>();
                }
                return userIdentity.contains("1");
            }

            public ArrayList<String> getUserIdentity() {
                if (userIdentity == null) {
                    userIdentity = new ArrayList<>();
                }
                return userIdentity;
            }

            public UserBean() {
            }

            protected UserBean(Parcel in) {
                userId = in.readInt();
                name = in.readString();
                photo = in.readString();
                isVip = in.readInt();
                userIdentity = in.createStringArrayList();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(userId);
                dest.writeString(name);
                dest.writeString(photo);
                dest.writeInt(isVip);
                dest.writeStringList(userIdentity);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
                @Override
                public UserBean createFromParcel(Parcel in) {
                    return new UserBean(in);
                }

                @Override
                public UserBean[] newArray(int size) {
                    return new UserBean[size];
                }
            };

            public int getUserId() {
                return userId;
            }

            public int getIsVip() {
                return isVip;
            }
        }

        /**
         * The JSON is_like flag is an int; this maps 1 to true and every other value, such as 0,
         * to false.
         */
        public boolean isLike() {
            return isLike == 1;
        }

        /**
         * Returns true only when commentType equals 100; any other value, including the default 0,
         * gives false.
         */
        public boolean isOfficial(){
            return commentType == 100;
        }
    }
}
