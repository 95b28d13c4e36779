/*
 * Models a response that Gson fills with an untyped result, a status string and a list of
 * advertisement entries under the key submit_result_ad. getTypeSubmitResultAd copies the entries
 * whose type matches into a new list and hands it to sortList, which orders it with larger sort
 * values first. Each entry nests an ObjectBean, which carries a list of TimeSpanBean hour and
 * minute ranges. The getters for the entry list and for an entry's object create and store empty
 * values on first call when none were parsed.
 */
package com.zalravia.logicprocessor.model.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQRecommendedModule {

    /**
     * Declared as Object, so Gson stores whatever structure the JSON holds, such as a
     * LinkedTreeMap for an object or an ArrayList for an array, and callers must cast.
     */
    private Object result;
    private String status;

    @SerializedName("submit_result_ad")
    private List<SubmitResultAdBean> submitResultAd;

    public Object getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public List<SubmitResultAdBean> getSubmitResultAd() {
        if (submitResultAd == null) {
            submitResultAd = new ArrayList<>();
        }
        return submitResultAd;
    }

    /**
     * Returns a new list on each call holding the same entry objects as the source, whose order is
     * not changed; for example entries with types 1, 2, 1 and sorts 5, 9, 7 and searchType 1 give
     * the two type-1 entries ordered sort 7, then sort 5.
     */
    public List<SubmitResultAdBean> getTypeSubmitResultAd(int searchType) {
        List<SubmitResultAdBean> typeList = new ArrayList<>();
        // Stores the empty list in the field as getSubmitResultAd does, so with no parsed entries
        // the result is an empty list.
        if (submitResultAd == null) {
            submitResultAd = new ArrayList<>();
        }

        for (SubmitResultAdBean submitResult : submitResultAd) {
            if (submitResult.getType() == searchType) {
                typeList.add(submitResult);
            }
        }

        sortList(typeList);
        return typeList;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmitResultAd(List<SubmitResultAdBean> submitResultAd) {
        this.submitResultAd = submitResultAd;
    }

    // 按 sort 从大到小排序
    public void sortList(List<SubmitResultAdBean> data) {
        // Sorts the given list in place; Collections.sort is stable, so entries with equal sort
        // values keep their relative order.
        Collections.sort(data, new Comparator<SubmitResultAdBean>() {
            @Override
            public int compare(SubmitResultAdBean o1, SubmitResultAdBean o2) {
                // A positive result puts o1 after o2, so an entry with sort 9 comes before one
                // with sort 5.
                return o2.getSort() - o1.getSort();
            }
        });
    }

    public static class ResultBean {
        private int id;
        private int map_id;
        private int level_id;
        private int chapter_id;
    }


    /**
     * One advertisement entry; type is what getTypeSubmitResultAd filters on and sort what
     * sortList orders by, while id, mapId and realLevelId are kept as strings.
     */
    public static class SubmitResultAdBean {
        private String id;
        private int type;
        private String contents;
        @SerializedName("map_id")
        private String mapId;
        @SerializedName("real_level_id")
        private String realLevelId;
        private int sort;

        private ObjectBean object;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getContents() {
            return contents;
        }

        public String getMapId() {
            return mapId;
        }

        public String getRealLevelId() {
            return realLevelId;
        }

        public int getSort() {
            return sort;
        }

        /**
         * With no object in the JSON this creates and stores a blank ObjectBean whose int is 0 and
         * whose strings and list are null, so callers get a non-null holder but must still check
         * its contents.
         */
        public ObjectBean getObject() {
            if (object == null) {
                object = new ObjectBean();
            }
            return object;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setMapId(String mapId) {
            this.mapId = mapId;
        }

        public void setRealLevelId(String realLevelId) {
            this.realLevelId = realLevelId;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setObject(ObjectBean object) {
            this.object = object;
        }

        public static class ObjectBean {
            @SerializedName("object_type")
            private int objectType;
            @SerializedName("object_id")
            private String objectId;
            @SerializedName("android_key")
            private String androidKey;
            private String param;
            @SerializedName("time_span")
            private List<TimeSpanBean> timeSpan;

            public int getObjectType() {
                return objectType;
            }

            public String getObjectId() {
                return objectId;
            }

            public String getAndroidKey() {
                return androidKey;
            }

            public String getParam() {
                return param;
            }

            /**
             * Unlike the other list getters in this file, returns null when no time_span key was
             * parsed.
             */
            public List<TimeSpanBean> getTimeSpan() {
                return timeSpan;
            }

            public void setObjectType(int objectType) {
                this.objectType = objectType;
            }

            public void setObjectId(String objectId) {
                this.objectId = objectId;
            }

            public void setAndroidKey(String androidKey) {
                this.androidKey = androidKey;
            }

            public void setParam(String param) {
                this.param = param;
            }

            public void setTimeSpan(List<TimeSpanBean> timeSpan) {
                this.timeSpan = timeSpan;
            }

            /**
             * Hours and minutes are kept as strings exactly as parsed, so any time comparison
             * needs them converted first.
             */
            public static class TimeSpanBean {
                @SerializedName("time_span_object_id")
                private String timeSpanObjectId;
                @SerializedName("start_hour")
                private String startHour;
                @SerializedName("start_minute")
                private String startMinute;
                @SerializedName("end_hour")
                private String endHour;
                @SerializedName("end_minute")
                private String endMinute;

                public String getTimeSpanObjectId() {
                    return timeSpanObjectId;
                }

                public String getStartHour() {
                    return startHour;
                }

                public String getStartMinute() {
                    return startMinute;
                }

                public String getEndHour() {
                    return endHour;
                }

                public String getEndMinute() {
                    return endMinute;
                }

                public void setTimeSpanObjectId(String timeSpanObjectId) {
                    this.timeSpanObjectId = timeSpanObjectId;
                }

                public void setStartHour(String startHour) {
                    this.startHour = startHour;
                }

                public void setStartMinute(String startMinute) {
                    this.startMinute = startMinute;
                }

                public void setEndHour(String endHour) {
                    this.endHour = endHour;
                }

                public void setEndMinute(String endMinute) {
                    this.endMinute = endMinute;
                }
            }
        }
    }
}
