/*
 * Holds a list of video entries, each with its own list of groups, and lets the whole tree travel
 * through an Android Parcel. The outer bean writes its list with writeList, so every VideosBean
 * goes in as a value tagged with its class and comes back through VideosBean.CREATOR. Each
 * VideosBean writes ten scalar fields in a fixed order and then writes its groups the same way.
 * Groups are Serializable rather than Parcelable, so they travel as serialized objects. Every
 * reading constructor must consume values in exactly the order its writeToParcel wrote them.
 */
package com.zalravia.logicprocessor.model.lightlearn;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class YQDetailsAnthologyBean implements Parcelable {

    /**
     * Null on a bean made with the no-arg constructor until it is set; after unparceling it is
     * always a list, because the Parcel constructor assigns one before reading.
     */
    private List<VideosBean> videos;

    public List<VideosBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    public static class VideosBean implements Parcelable {
        private String cover_url;
        private int driver;
        private int duration;
        private int has_exercise;
        private int has_handout;
        private int id;
        private int listed;
        private int listed_time;
        private String name;
        private String sdk_id;
        private List<GroupsBean> groups;

        public String getCover_url() {
            return cover_url;
        }

        public int getDriver() {
            return driver;
        }

        public int getDuration() {
            return duration;
        }

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public int getHas_exercise() {
            return has_exercise;
        }

        public int getHas_handout() {
            return has_handout;
        }

        public int getId() {
            return id;
        }

        public int getListed() {
            return listed;
        }

        public int getListed_time() {
            return listed_time;
        }

        public String getName() {
            return name;
        }

        public String getSdk_id() {
            return sdk_id;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public void setDriver(int driver) {
            this.driver = driver;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setGroups(List<GroupsBean> groups) {
            this.groups = groups;
        }

        public void setHas_exercise(int has_exercise) {
            this.has_exercise = has_exercise;
        }

        public void setHas_handout(int has_handout) {
            this.has_handout = has_handout;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setListed(int listed) {
            this.listed = listed;
        }

        public void setListed_time(int listed_time) {
            this.listed_time = listed_time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSdk_id(String sdk_id) {
            this.sdk_id = sdk_id;
        }

        public static class GroupsBean implements Serializable {
            /**
             * Declared as Object, so serializing the enclosing group inside a parcel succeeds only
             * when this is null or holds a Serializable value.
             */
            private Object icon_url;
            private int id;
            private int listed;
            private String name;

            public Object getIcon_url() {
                return icon_url;
            }

            public int getId() {
                return id;
            }

            public int getListed() {
                return listed;
            }

            public String getName() {
                return name;
            }

            public void setIcon_url(Object icon_url) {
                this.icon_url = icon_url;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setListed(int listed) {
                this.listed = listed;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Returns 0 because no field holds a file descriptor, which is the only special content
         * this mask reports; the same holds for the outer bean.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is cover_url, the seven ints from driver to listed_time, then name, sdk_id and
            // groups. A parcel keeps no field names, so any change here needs the same change in
            // the Parcel constructor, or every later value lands in the wrong field.
            dest.writeString(this.cover_url);
            dest.writeInt(this.driver);
            dest.writeInt(this.duration);
            dest.writeInt(this.has_exercise);
            dest.writeInt(this.has_handout);
            dest.writeInt(this.id);
            dest.writeInt(this.listed);
            dest.writeInt(this.listed_time);
            dest.writeString(this.name);
            dest.writeString(this.sdk_id);
            dest.writeList(this.groups);
        }

        public VideosBean() {
        }

        protected VideosBean(Parcel in) {
            this.cover_url = in.readString();
            this.driver = in.readInt();
            this.duration = in.readInt();
            this.has_exercise = in.readInt();
            this.has_handout = in.readInt();
            this.id = in.readInt();
            this.listed = in.readInt();
            this.listed_time = in.readInt();
            this.name = in.readString();
            this.sdk_id = in.readString();
            // readList appends to a list it is given rather than returning one, so an empty
            // ArrayList must exist first; the GroupsBean class loader lets each serialized group
            // resolve its class.
            this.groups = new ArrayList<>();
            in.readList(this.groups, GroupsBean.class.getClassLoader());
        }

        /**
         * Android looks up this public static field by name to rebuild a VideosBean, including
         * when readList meets one inside the outer list; newArray supplies typed arrays.
         */
        public static final Creator<VideosBean> CREATOR = new Creator<VideosBean>() {
            @Override
            public VideosBean createFromParcel(Parcel source) {
                return new VideosBean(source);
            }

            @Override
            public VideosBean[] newArray(int size) {
                return new VideosBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.videos);
    }

    public YQDetailsAnthologyBean() {
    }

    protected YQDetailsAnthologyBean(Parcel in) {
        // Same pattern as for groups: the list must exist before readList fills it, and the
        // VideosBean class loader is used to find that class's CREATOR for each entry.
        this.videos = new ArrayList<>();
        in.readList(this.videos, VideosBean.class.getClassLoader());
    }

    public static final Creator<YQDetailsAnthologyBean> CREATOR = new Creator<YQDetailsAnthologyBean>() {
        @Override
        public YQDetailsAnthologyBean createFromParcel(Parcel source) {
            return new YQDetailsAnthologyBean(source);
        }

        @Override
        public YQDetailsAnthologyBean[] newArray(int size) {
            return new YQDetailsAnthologyBean[size];
        }
    };
}
