/*
 * Models exercise question statistics parsed from JSON: an overall count under "all_count" and,
 * for each real level id, a list of per-type statistics. Stats.getTypeStats(boolean) and
 * TypeStats.getStudyList(boolean) return new lists filtered by the subjective flag, where 1
 * selects subjective items and 0 selects objective ones. TypeStats also carries learn-card and
 * video state. It acts as a multi-type list item through the com.chad.library adapter's
 * MultiItemEntity and is Parcelable; the outer classes are not.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQExerciseQuestionStats {

    @SerializedName("all_count")
    private int allCount;

    private List<YQExerciseQuestionStats.Stats> stats;

    public int getAllCount() {
        return allCount;
    }

    public List<Stats> getStats() {
        return stats;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setStats(List<Stats> stats) {
        this.stats = stats;
    }

    public static class Stats {
        @SerializedName("real_level_id")
        private int realLevelId;

        private List<TypeStats> typeStats;

        public int getRealLevelId() {
            return realLevelId;
        }

        public List<TypeStats> getTypeStats() {
            return typeStats;
        }

        public void setRealLevelId(int realLevelId) {
            this.realLevelId = realLevelId;
        }

        public void setTypeStats(List<TypeStats> typeStats) {
            this.typeStats = typeStats;
        }

        /**
         * Returns a new list of the entries whose flag is 1 (subjective true) or 0 (subjective
         * false). An entry with any other flag value appears in neither result. Example: flags [1,
         * 0, 1] with true yield the first and third entries. Unlike getStudyList, this needs
         * typeStats to be non-null.
         */
        public List<TypeStats> getTypeStats(boolean subjective) {
            List<TypeStats> subjectiveTypeStats = new ArrayList<>();
            for (TypeStats typeStat : typeStats) {
                if ((subjective && typeStat.getSubjective() == 1)
                        || (!subjective && typeStat.getSubjective() == 0)) {
                    subjectiveTypeStats.add(typeStat);
                }
            }
            return subjectiveTypeStats;
        }

        /**
         * Holds count, correct and wrong totals for one question type, together with currentIndex,
         * an isOpen flag, learn-card fields, a video and its study-card children in studyList.
         */
        public static class TypeStats extends YQPracticeAbstractExpandableItem<YQStudyCardBean> implements Parcelable, MultiItemEntity {

            private String type;
            private int count;
            private int subjective;
            private int correct;
            private int wrong;
            private int currentIndex;
            private int learnCardId;
            private boolean isLearnCard = false;
            private boolean isLearnVideo = false;
            private int learnCardCount;
            private YQMapVideo video;
            private boolean isOpen;
            private List<YQStudyCardBean> studyList;

            public int getCorrect() {
                return correct;
            }

            public int getCount() {
                // Reports zero while the entry is a learn card, whatever count holds. setCount and
                // the Parcel still keep the raw value.
                return isLearnCard ? 0 : count;
            }

            public int getCurrentIndex() {
                return currentIndex;
            }

            public int getLearnCardCount() {
                return learnCardCount;
            }

            public int getLearnCardId() {
                return learnCardId;
            }

            /**
             * Applies the same 1/0 subjective filter as Stats.getTypeStats(boolean), but a null
             * studyList yields an empty list instead of failing.
             */
            public List<YQStudyCardBean> getStudyList(boolean subjective) {
                List<YQStudyCardBean> list = new ArrayList<>();
                if (studyList != null) {
                    for (YQStudyCardBean studyCardBean : studyList) {
                        if ((subjective && studyCardBean.getSubjective() == 1)
                                || (!subjective && studyCardBean.getSubjective() == 0)) {
                            list.add(studyCardBean);
                        }
                    }
                }

                return list;
            }

            public int getSubjective() {
                return subjective;
            }

            public String getType() {
                return type;
            }

            public YQMapVideo getVideo() {
                return video;
            }

            public int getWrong() {
                return wrong;
            }

            public boolean isLearnCard() {
                return isLearnCard;
            }

            public boolean isLearnVideo() {
                return isLearnVideo;
            }

            public boolean isOpen() {
                return isOpen;
            }

            public void setCorrect(int correct) {
                this.correct = correct;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setCurrentIndex(int currentIndex) {
                this.currentIndex = currentIndex;
            }

            public void setLearnCard(boolean learnCard) {
                isLearnCard = learnCard;
            }

            public void setLearnCardCount(int learnCardCount) {
                this.learnCardCount = learnCardCount;
            }

            public void setLearnCardId(int learnCardId) {
                this.learnCardId = learnCardId;
            }

            public void setLearnVideo(boolean learnVideo) {
                isLearnVideo = learnVideo;
            }

            public void setOpen(boolean open) {
                isOpen = open;
            }

            public void setStudyList(List<YQStudyCardBean> studyList) {
                this.studyList = studyList;
            }

            public void setSubjective(int subjective) {
                this.subjective = subjective;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setVideo(YQMapVideo video) {
                this.video = video;
            }

            public void setWrong(int wrong) {
                this.wrong = wrong;
            }

            /**
             * Every TypeStats reports item type 2 and level 2; neither value depends on the
             * instance's data.
             */
            @Override
            public int getItemType() {
                return 2;
            }

            @Override
            public int getLevel() {
                return 2;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.type);
                dest.writeInt(this.count);
                dest.writeInt(this.subjective);
                dest.writeInt(this.correct);
                dest.writeInt(this.wrong);
                dest.writeInt(this.currentIndex);
                dest.writeInt(this.learnCardId);
                dest.writeByte(this.isLearnCard ? (byte) 1 : (byte) 0);
                dest.writeInt(this.learnCardCount);
                dest.writeParcelable(this.video, flags);
                dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
                dest.writeByte(this.isLearnVideo ? (byte) 1 : (byte) 0);
                dest.writeTypedList(this.studyList);
            }

            public TypeStats() {
            }

            protected TypeStats(Parcel in) {
                this.type = in.readString();
                this.count = in.readInt();
                this.subjective = in.readInt();
                this.correct = in.readInt();
                this.wrong = in.readInt();
                this.currentIndex = in.readInt();
                this.learnCardId = in.readInt();
                this.isLearnCard = in.readByte() != 0;
                this.learnCardCount = in.readInt();
                // Uses YQMapVideo's class loader to rebuild the nested video; a null video written
                // by writeParcelable comes back as null.
                this.video = in.readParcelable(YQMapVideo.class.getClassLoader());
                this.isOpen = in.readByte() != 0;
                this.isLearnVideo = in.readByte() != 0;
                this.studyList = in.createTypedArrayList(YQStudyCardBean.CREATOR);
            }

            public static final Creator<TypeStats> CREATOR = new Creator<TypeStats>() {
                @Override
                public TypeStats createFromParcel(Parcel source) {
                    return new TypeStats(source);
                }

                @Override
                public TypeStats[] newArray(int size) {
                    return new TypeStats[size];
                }
            };
        }
    }
}
