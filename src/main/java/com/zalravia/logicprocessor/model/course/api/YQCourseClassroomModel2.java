/*
 * Splits classroom groups into kept and failed ones, then sorts the first room of each kept group
 * into a Gensee or non-Gensee download list by matching lesson ids. filterLessons fills
 * filterClassrooms, both download lists and status. getStatus and the getters read what it leaves,
 * so it must run first.
 */
package com.zalravia.logicprocessor.model.course.api;

import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;

import java.util.ArrayList;
import java.util.List;

public class YQCourseClassroomModel2 {
    public static final int ALL_DOWNLOAD = 0; //全部下载
    public static final int PART_DOWNLOAD = 1; //部分下载
    public static final int NOTHING_DOWNLOAD = 2;//未下载

    private List<YQRoom> polyvDownloadLessons; //不使用Gensee播放器的课程
    private List<YQRoom> GenseeDownloadLessons; //使用Gensee播放器的课程
    /**
     * Has no setter in this class, so filterLessons reads it as already filled, and a null list
     * throws at size().
     */
    private List<List<YQRoom>> classrooms;
    private List<List<YQRoom>> filterClassrooms;
    /**
     * Stays -1 until a group is dropped. filterLessons only ever sets PART_DOWNLOAD and never
     * resets it, so a second call keeps the earlier value.
     */
    private int status = -1;

    /**
     * Only the first room of each group decides whether the group is kept. An empty group throws,
     * is logged and skipped, and sets status to PART_DOWNLOAD. A null lessons list throws.
     */
    public void filterLessons(List<YQLesson> lessons){
        // Rebuilt on each call, which discards earlier results.
        filterClassrooms = new ArrayList<>();
        if (classrooms.size() > 0){
           for (int i = 0; i < classrooms.size(); i++){
              try {
                 if (!classrooms.get(i).get(0).isError()){
                     filterClassrooms.add(classrooms.get(i));
                  }else{
                      status = PART_DOWNLOAD;
                  }
              }catch (Exception e){
                  e.printStackTrace();
                  status = PART_DOWNLOAD;
              }


           }

        }
        GenseeDownloadLessons = new ArrayList<>();
        polyvDownloadLessons = new ArrayList<>();
        for (int i = 0; i < filterClassrooms.size(); i++){
            for (int j = 0; j < lessons.size(); j++){
                // Each matching lesson adds the room once. For example, a room for lesson 5 with
                // lessons [5 using Gensee, 7] lands only in GenseeDownloadLessons, and a lesson id
                // listed twice adds the room twice.
                if (filterClassrooms.get(i).get(0).getLessonId() == lessons.get(j).getId() && !filterClassrooms.get(i).get(0).isError()){
                    if (!lessons.get(j).isUseGenseePlayer()){
                        polyvDownloadLessons.add(filterClassrooms.get(i).get(0));
                    }else{
                        GenseeDownloadLessons.add(filterClassrooms.get(i).get(0));
                    }
                }
            }

        }


    }

    public List<List<YQRoom>> getFilterClassrooms() {
        return filterClassrooms;
    }

    public List<YQRoom> getGenseeDownloadLessons() {
        return GenseeDownloadLessons;
    }

    public List<YQRoom> getPolyvDownloadLessons() {
        return polyvDownloadLessons;
    }

    /**
     * 3 groups with 1 error gives 2 vs 3 and returns PART_DOWNLOAD. Groups dropped by exceptions
     * also give PART_DOWNLOAD.
     */
    public int getStatus(){
        // Checked first, so an empty classrooms list reports NOTHING_DOWNLOAD rather than
        // ALL_DOWNLOAD, which 0 == 0 would otherwise give.
        if (filterClassrooms.isEmpty()){
            return NOTHING_DOWNLOAD;
        }
        if (filterClassrooms.size() == classrooms.size()){
            return ALL_DOWNLOAD;
        }
        return status;
    }

    public void setGenseeDownloadLessons(List<YQRoom> genseeDownloadLessons) {
        GenseeDownloadLessons = genseeDownloadLessons;
    }

    public void setPolyvDownloadLessons(List<YQRoom> polyvDownloadLessons) {
        this.polyvDownloadLessons = polyvDownloadLessons;
    }
}
