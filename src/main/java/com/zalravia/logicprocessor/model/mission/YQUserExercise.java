/*
 * Gson-mapped exercise progress as a three-deep tree: a list of levels, each with entries per
 * question type, each holding correct and wrong counts and a current index. Neither the lists nor
 * the stats object has a default, so a missing key leaves null at that layer, and readers must
 * check each layer before going deeper.
 */
package com.zalravia.logicprocessor.model.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's exercise progress per level and question type.
 */
public class YQUserExercise {
    /**
     * Null when the reply has no "levels" key.
     */
    private List<Levels> levels;

    public List<Levels> getLevels() {
        return levels;
    }

    public void setLevels(List<Levels> levels) {
        this.levels = levels;
    }

    /**
     * Static nested classes, so Gson can build them without an enclosing instance.
     */
    public static class Levels {
        private int id;
        private List<Types> types;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<Types> getTypes() {
            return types;
        }

        public void setTypes(List<Types> types) {
            this.types = types;
        }

        public static class Types {
            /**
             * A plain string; the code keeps no fixed set of allowed types.
             */
            private String type;
            private Stats stats;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public Stats getStats() {
                return stats;
            }

            public void setStats(Stats stats) {
                this.stats = stats;
            }

            public static class Stats {
                private int correct;
                /**
                 * Within Stats only this field renames its key to "current_index"; correct and
                 * wrong match their Java names.
                 */
                @SerializedName("current_index")
                private int currentIndex;
                private int wrong;

                public int getCorrect() {
                    return correct;
                }

                public void setCorrect(int correct) {
                    this.correct = correct;
                }

                public int getCurrentIndex() {
                    return currentIndex;
                }

                public void setCurrentIndex(int currentIndex) {
                    this.currentIndex = currentIndex;
                }

                public int getWrong() {
                    return wrong;
                }

                public void setWrong(int wrong) {
                    this.wrong = wrong;
                }
            }
        }
    }
}
