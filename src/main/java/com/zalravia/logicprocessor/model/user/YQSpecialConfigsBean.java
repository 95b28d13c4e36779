/*
 * Holds one special configuration and its metadata entries, each of which carries a score and a
 * list of strings. getLessonTagByScore gathers tags from every metadata entry whose score matches,
 * using the YQLessonTag objects that getLessonTags builds from that entry's strings. Metadata is
 * never returned as null, and lesson tags are rebuilt from list on every call.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQSpecialConfigsBean {

    private String exam;
    private String desc;
    private int sort;
    /**
     * The underscore in the name lets Gson match the test_type key without an annotation.
     */
    private String test_type;
    private List<MetadataBean> metadata;

    public String getDesc() {
        return desc;
    }

    public String getExam() {
        return exam;
    }

    /**
     * Scans all metadata in list order and appends the tags of each entry whose score equals score
     * exactly. For example, entries with scores 1, 2, 1 and lists [a], [b], [c, d] give tags a, c,
     * d for score 1 and an empty list for score 3. The result is a new list, but its tag objects
     * are the ones just placed in each entry's lessonTags.
     */
    public List<YQLessonTag> getLessonTagByScore(int score) {

        List<YQLessonTag> yqLessonTags = new ArrayList<>();
        List<MetadataBean> metadataBeans = getMetadata();
        for (MetadataBean metadataBean : metadataBeans) {
            if (metadataBean.getScore() == score) {
                yqLessonTags.addAll(metadataBean.getLessonTags());
            }
        }
        return yqLessonTags;
    }

    /**
     * Creates and stores an empty list when metadata is null, so the loop in getLessonTagByScore
     * never sees null.
     */
    public List<MetadataBean> getMetadata() {

        if (metadata == null) {
            metadata = new ArrayList<>();
        }
        return metadata;
    }

    public int getSort() {
        return sort;
    }

    public String getTest_type() {
        return test_type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setMetadata(List<MetadataBean> metadata) {
        this.metadata = metadata;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }

    public static class MetadataBean {

        private String id;
        private String name;
        private int score;
        private List<String> list;

        @SerializedName("is_group")
        private int isGroup;

        private boolean isSelected = false;

        public int getIsGroup() {
            return isGroup;
        }

        public void setIsGroup(int isGroup) {
            this.isGroup = isGroup;
        }

        public String getId() {
            return id;
        }

        /**
         * Reused buffer for getLessonTags. A list given through setLessonTags is cleared and
         * refilled on the next getLessonTags call.
         */
        private List<YQLessonTag> lessonTags;

        // 每次按 list 重新生成标签
        public List<YQLessonTag> getLessonTags() {

            if (lessonTags == null) {
                lessonTags = new ArrayList<>();
            }
            // Clearing before refilling keeps tags from piling up across calls. Without it, each
            // call would append another copy of every string.
            lessonTags.clear();
            // A null list gives an empty tag list, never null.
            if (list == null) {
                return lessonTags;
            }
            // Creates one new YQLessonTag per string, in list order, so duplicate strings give
            // duplicate tags.
            for (String s : list) {
                YQLessonTag yqLessonTag = new YQLessonTag();
                yqLessonTag.setTag(s);
                lessonTags.add(yqLessonTag);
            }
            return lessonTags;

        }

        public List<String> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLessonTags(List<YQLessonTag> lessonTags) {
            this.lessonTags = lessonTags;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

    }
}
