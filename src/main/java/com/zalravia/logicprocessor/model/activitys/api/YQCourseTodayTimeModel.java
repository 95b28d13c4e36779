/*
 * Holds one day's lessons in three lists, live, back and preview, and carries them across Android
 * Parcels. The getters create an empty bean or list on first use, so readers never get null, and
 * getAllLessonsList joins the lists in the order live, back, preview. The nested bean decides
 * which paid lessons are shown. filterFreeCourse sorts a list into kept and hidden sets using
 * price, the try flag, remaining tries, purchase and today's time window. isUserFreeTryNumber caps
 * a lesson's free tries by how many lessons in its list count as paid.
 */
package com.zalravia.logicprocessor.model.activitys.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.ArrayList;
import java.util.List;

public class YQCourseTodayTimeModel implements Parcelable {

    private LessonsBean lessons;

    protected YQCourseTodayTimeModel(Parcel in) {
        lessons = in.readParcelable(LessonsBean.class.getClassLoader());
    }

    /**
     * Builds a new list on each call, so changing the result leaves the stored lists alone; if no
     * bean is set, an empty one is created first.
     */
    public List<YQLesson> getAllLessonsList() {
        List<YQLesson> tempList = new ArrayList<>();
        tempList.addAll(getLessons().getLive());
        tempList.addAll(getLessons().getBack());
        tempList.addAll(getLessons().getPreview());
        return tempList;
    }

    public LessonsBean getLessons() {
        if (lessons == null) {
            lessons = new LessonsBean();
        }
        return lessons;
    }

    public void setLessons(LessonsBean lessons) {
        this.lessons = lessons;
    }


    public static class LessonsBean implements Parcelable {
        private ArrayList<YQLesson> back;
        private ArrayList<YQLesson> live;
        private ArrayList<YQLesson> preview;

        protected LessonsBean() {
        }

        /**
         * True only while tries remain: the metadata total must be above zero and above the user's
         * watch count. For example, total 3 with 1 watched gives true, while total 3 with 3
         * watched, or total 0, gives false.
         */
        private boolean isUserTry(YQLesson model) {
            int totalTryNum = getFreeTryTotalNumber(model);
            int userTryNum = model.getUserTryWatchCount();
            return !(totalTryNum <= 0 || totalTryNum - userTryNum <= 0);
        }

        /**
         * Marks each lesson in place with whether free tries remain, judged against the whole list
         * by isUserFreeTryNumber, and returns the same list; a null or empty list comes back as
         * is.
         */
        private ArrayList<YQLesson> setFreeTryNumber(ArrayList<YQLesson> tempList, String courseId) {
            if (tempList != null && tempList.size() != 0) {
                for (YQLesson lesson : tempList) {
                    if (isUserFreeTryNumber(tempList, lesson, courseId)) {
                        lesson.setUserFreeTryNumber(true);
                    } else {
                        lesson.setUserFreeTryNumber(false);
                    }
                }
            }
            return tempList;
        }

        /**
         * Checks run in order, and the first that passes keeps the lesson: zero price, a non-zero
         * try flag in progress, remaining tries from isUserTry, then a bought progress. The flag
         * chooses the result: false returns the hidden list and true returns the kept list.
         */
        public ArrayList<YQLesson> filterFreeCourse(boolean isPaid, ArrayList<YQLesson> lessonArrayList) {
            ArrayList<YQLesson> tempData = new ArrayList<>();
            ArrayList<YQLesson> hiddenData = new ArrayList<>();
            long nowTime = TimeUtils.getInstance().getServerTimeSeconds();
            long lastDayTime = TimeUtils.getInstance().getDayStartSeconds();
            // Today runs from the day start for 86400 seconds, so a day start of 1000 gives a
            // window that ends before 87400.
            long nextDayTime = TimeUtils.getInstance().getDayStartSeconds() + 86400L;
            if (lessonArrayList != null && lessonArrayList.size() != 0) {
                for (YQLesson lesson : lessonArrayList) {
                    if (lesson.getPrice() == 0) {
                        tempData.add(lesson);
                    } else {
                        if (lesson.getProgress() != null && lesson.getProgress().getIsTry() != 0) {// 是否试听
                            tempData.add(lesson);
                        } else {
                            if (isUserTry(lesson)) {
                                tempData.add(lesson);
                            } else {
                                if (lesson.getProgress() != null && lesson.getProgress().isBought()) {
                                    tempData.add(lesson);
                                } else {
                                    // A paid, untried, unbought lesson that has not ended yet is
                                    // hidden. One that has ended is kept only if it started at or
                                    // after the day start and ended before the next day. For
                                    // example, with day start 1000 and now 50000, a lesson from
                                    // 2000 to 5000 is kept, while one starting at 500 is hidden.
                                    if (lesson.getEndTime() < nowTime) {
                                        if (lesson.getEndTime() < nextDayTime && lesson.getStartTime() >= lastDayTime) {
                                            tempData.add(lesson);
                                        } else {
                                            hiddenData.add(lesson);
                                        }
                                    } else {
                                        hiddenData.add(lesson);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!isPaid) {
                return hiddenData;
            }
            return tempData;
        }

        /**
         * Passes its flag unchanged as the isPaid argument of filterFreeCourse, so true returns
         * the kept lessons and false the hidden ones.
         */
        public ArrayList<YQLesson> freeLiveLive(boolean isFree, ArrayList<YQLesson> lessonArrayList) {
            return filterFreeCourse(isFree, lessonArrayList);
        }

        public ArrayList<YQLesson> getBack() {
            if (back == null) {
                back = new ArrayList<>();
            }
            return back;
        }

        /**
         * Counts lessons whose resolved status is LESSON_PRICE or LESSON_TRIED, plus TODAY_RECORD
         * lessons with a non-zero price. Each lesson is resolved once against the given course id,
         * and the list is only read.
         */
        public int getCoursePaidCount(List<YQLesson> lessonArrayList, String courseId) {
            LessonStatusResolver lessonStatusResolver = new LessonStatusResolver(false);
            List<YQLesson> tempList = new ArrayList<>();
            for (int x = 0; x < lessonArrayList.size(); x++) {
                YQLesson lesson = lessonArrayList.get(x);
                LessonStatusResolver.LessonStatus lType = lessonStatusResolver.resolveStatus(lesson, courseId);
                if (lType == LessonStatusResolver.LessonStatus.LESSON_PRICE || lType == LessonStatusResolver.LessonStatus.LESSON_TRIED) {
                    tempList.add(lesson);
                }
                if (lType == LessonStatusResolver.LessonStatus.TODAY_RECORD) {//回看
                    // 回看公开课不计入
                    if (lesson.getPrice() != 0) {
                        tempList.add(lesson);
                    }
                }
            }
            return tempList.size();
        }

        public int getFreeTryTotalNumber(YQLesson model) {
            if (model.getMetadata() != null) {
                return model.getMetadata().getLessonTryWatchCount();
            }
            return 0;
        }

        public ArrayList<YQLesson> getLive() {
            if (live == null) {
                live = new ArrayList<>();
            }
            return live;
        }

        public ArrayList<YQLesson> getPreview() {
            if (preview == null) {
                preview = new ArrayList<>();
            }
            return preview;
        }

        /**
         * Uses the lesson's own try total and used count, not the metadata total from
         * getFreeTryTotalNumber. A positive total is first lowered to the paid count of the whole
         * list. For example, total 5 with two paid lessons and one used gives 2 - 1 = 1, so true;
         * with two used it gives false. The paid count is recomputed on every call.
         */
        public boolean isUserFreeTryNumber(List<YQLesson> list, YQLesson model, String courseId) {
            int totalTryNum = model.getFreeTryTotalNumber();//免费试听的次数
            if (totalTryNum > 0) {
                int userTryNum = model.getUserFreeTryNumber();// 已观看的次数
                int coursePaidNum = getCoursePaidCount(list, courseId);
                if (totalTryNum > coursePaidNum) {
                    totalTryNum = coursePaidNum;
                }
                if (totalTryNum - userTryNum > 0) {
                    return true;
                }
            } else {
                return false;
            }
            return false;
        }

        public void setBack(ArrayList<YQLesson> back) {
            this.back = back;
        }

        public void setLive(ArrayList<YQLesson> live) {
            this.live = live;
        }

        public void setPreview(ArrayList<YQLesson> preview) {
            this.preview = preview;
        }

        /**
         * Must read live, back, preview in the same order that writeToParcel writes them, or the
         * lists would arrive swapped.
         */
        protected LessonsBean(Parcel in) {
            live = in.createTypedArrayList(YQLesson.CREATOR);
            back = in.createTypedArrayList(YQLesson.CREATOR);
            preview = in.createTypedArrayList(YQLesson.CREATOR);
        }

        public static final Creator<LessonsBean> CREATOR = new Creator<LessonsBean>() {
            @Override
            public LessonsBean createFromParcel(Parcel in) {
                return new LessonsBean(in);
            }

            @Override
            public LessonsBean[] newArray(int size) {
                return new LessonsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(live);
            dest.writeTypedList(back);
            dest.writeTypedList(preview);
        }
    }

    public static final Creator<YQCourseTodayTimeModel> CREATOR = new Creator<YQCourseTodayTimeModel>() {
        @Override
        public YQCourseTodayTimeModel createFromParcel(Parcel in) {
            return new YQCourseTodayTimeModel(in);
        }

        @Override
        public YQCourseTodayTimeModel[] newArray(int size) {
            return new YQCourseTodayTimeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(lessons, flags);
    }

}
