/*
 * Holds one special-config entry and its nested metadata as plain data objects that Gson fills
 * from JSON. Reading metadata through its getter creates an empty MetadataBean when none is set
 * and keeps it, so the getter never returns null. MetadataBean's lessonTags are not kept as they
 * were stored. Each read rebuilds them from the plain string list, so that list is the real source
 * of the tags.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQSpecialConfigsBeanList {

    private String test_type;

    public String getTest_type() {
        return test_type;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }
    private String desc;
    private String exam;
    private MetadataBean metadata;
    private String name;
    private int scenes_id;
    private int sort;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public MetadataBean getMetadata() {
        // The new bean is stored in the field, so edits made on the returned object stay on this
        // entry and later calls return that same instance.
        if(metadata==null) {
            metadata = new MetadataBean();
        }
        return metadata;
    }

    public void setMetadata(MetadataBean metadata) {
        this.metadata = metadata;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScenes_id() {
        return scenes_id;
    }

    public void setScenes_id(int scenes_id) {
        this.scenes_id = scenes_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public static class MetadataBean {
        private YQFeedConsult consult;
        private String id;
        /**
         * This annotation belongs to isGroup even though a blank line follows it. Gson reads and
         * writes that field under the JSON key is_group.
         */
        @SerializedName("is_group")

        private int isGroup;
        private List<YQLessonTag> lessonTags;
        private List<String> list;
        private int score;
        /**
         * Each new bean starts unselected. No request or response shown here sets this flag.
         */
        private boolean isSelected=false;

        public YQFeedConsult getConsult() {
            return consult;
        }

        public void setConsult(YQFeedConsult consult) {
            this.consult = consult;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsGroup() {
            return isGroup;
        }

        public void setIsGroup(int isGroup) {
            this.isGroup = isGroup;
        }

        // Rebuilds the tag list from the plain string list on every call
        public List<YQLessonTag> getLessonTags() {
            // One list instance is reused and cleared on every call. A list passed to
            // setLessonTags is emptied and refilled on the next read, and a reference kept from an
            // earlier read changes with it.
            if(lessonTags==null){
                lessonTags = new ArrayList<>();
            }
            lessonTags.clear();
            // A null string list gives an empty list, never null. A list of "a" and "b" gives two
            // YQLessonTag objects whose tags are "a" and "b", in that order.
            if(list==null){
                return lessonTags;
            }
            for(String item:list){
                YQLessonTag resource =new YQLessonTag();
                resource.setTag(item);
                lessonTags.add(resource);
            }
            return lessonTags;
        }

        public void setLessonTags(List<YQLessonTag> lessonTags) {
            this.lessonTags = lessonTags;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
