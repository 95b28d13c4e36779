/*
 * Holds the Gson-mapped crystal task page (task groups plus a lottery banner) and turns the groups
 * into flat lists for display and claiming. Several getters also rewrite state as they read:
 * getTaskGroups and getDailyTaskStatus copy each group's type onto its tasks, and getTaskGroups
 * collapses the advanced group to one task per name. getFilterTasks builds originalTasks and
 * filterTasks, which getAchievedTasks then edits in place, so getFilterTasks must run before any
 * claim. getTaskGetAllList adds unclaimed rewards into allRewards, and getTaskIsFinish stores the
 * matched task's code in taskCode.
 */
package com.zalravia.logicprocessor.model.crystal;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YQTaskMyModel {

    /**
     * type字段：任务标题类型
     */
    private static final String DAILY_TASK = "每日任务"; // 每日任务卡片
    private static final String ADVANCED_TASK = "进阶任务"; // 进阶任务卡片

    /**
     * status字段：进主页任务的状态
     */
    private static final int STATUS_DIAMOND_DID_NOT_RECEIVE = 0; // 未领取砖石
    private static final int STATUS_DIAMOND_HAS_BEEN_COLLECTED = 1; // 已经领取了砖石

    /**
     * Same value as STATUS_DIAMOND_HAS_BEEN_COLLECTED; getFilterTasks leaves out every task with
     * this status, so claimed tasks never reach the display list or the next-level lookup.
     */
    private static final int TASK_HAD_GOT = 1; // 任务已领取，

    @SerializedName("crystals_activity")
    private CrystalsActivity crystalsActivity; //抽奖图片

    @SerializedName("task_groups")
    private List<TaskGroups> taskGroups;
    /**
     * Display list built by getFilterTasks: a title row per group followed by its open tasks, with
     * advanced tasks deduplicated by name; getAchievedTasks shrinks it in place.
     */
    private List<TaskGroups.Tasks> filterTasks; // 过滤之后的，所有任务
    /**
     * Same rows as filterTasks but without the name deduplication; replaceElement searches it for
     * the next level of an advanced task.
     */
    private List<TaskGroups.Tasks> originalTasks; // 原始数据转换
    /**
     * Only grows: getTaskGetAllList adds to it on every call, so reset it with setAllRewards
     * before recounting.
     */
    private int allRewards = 0; // 所有任务领取的钻石总数

    private String taskCode;
    private int crystals; // 总钻石数量



    public int getCrystals() {
        return crystals;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setAllRewards(int allRewards) {
        this.allRewards = allRewards;
    }

    public int getAllRewards() {
        return allRewards;
    }

    public CrystalsActivity getCrystalsActivity() {
        return crystalsActivity;
    }

    /**
     * Yields an empty string when no activity was deserialized, so callers need no null check.
     */
    public String getLotteryTitle() {
        return crystalsActivity == null ? "" : crystalsActivity.getTitle();
    }

    public String getLotteryUrl() {
        return crystalsActivity == null ? "" : crystalsActivity.getUrl();
    }

    public void setCrystalsActivity(CrystalsActivity crystalsActivity) {
        this.crystalsActivity = crystalsActivity;
    }

    public void setTaskGroups(List<TaskGroups> taskGroups) {
        this.taskGroups = taskGroups;
    }


    /**
     * Returns a new empty list, not stored in the field, when no groups are set. Otherwise it
     * stamps each task with its group type, gathers the tasks of advanced groups and remembers the
     * last group index holding one; filterAdvancedTask then swaps that group for a copy keeping
     * the first task of each name. Example: advanced tasks A level 1, A level 2, B level 1 leave A
     * level 1 and B level 1. With no advanced tasks nothing is replaced.
     */
    public List<TaskGroups> getTaskGroups() {
        if (taskGroups == null) {
            return new ArrayList<>();
        }
        List<TaskGroups.Tasks> tempTasks = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < taskGroups.size(); i++) {
            if (taskGroups.get(i).getTasks() != null) {
                List<TaskGroups.Tasks> tasks = taskGroups.get(i).getTasks();
                for (TaskGroups.Tasks task : tasks) {
                    task.setType(taskGroups.get(i).getType());
                    // Calls equals on the group type, so every group with tasks must carry a
                    // non-null type.
                    if (taskGroups.get(i).getType().equals(ADVANCED_TASK)) {
                        tempTasks.add(task);
                        index = i;
                    }
                }
            }
        }
        filterAdvancedTask(index, tempTasks);
        return taskGroups;
    }

    /**
     * True when at least one task already typed as daily has status 1. The type tested is the
     * task's current one, from JSON or an earlier pass; the group type is copied onto the task
     * only after the test.
     */
    public boolean getDailyTaskStatus() {
        boolean status = false;
        if (taskGroups == null) {
            return false;
        }
        for (TaskGroups taskGroup : taskGroups) {
            List<TaskGroups.Tasks> tasksList = taskGroup.getTasks();
            if (tasksList != null) {
                for (TaskGroups.Tasks task : tasksList) {
                    if (DAILY_TASK.equals(task.getType()) && task.getStatus() == STATUS_DIAMOND_HAS_BEEN_COLLECTED) {
                        status = true;
                    }
                    task.setType(taskGroup.getType());
                }
            }
        }
        return status;
    }

    /**
     * Rebuilds both lists from scratch on each call, which discards any removals made by
     * getAchievedTasks. Each group contributes a title row even when it has no tasks, and among
     * advanced tasks a name seen in any earlier advanced group also counts as a duplicate.
     * Example: a daily group with d1 (status 0) and d2 (status 1) gives [daily title, d1].
     */
    public List<TaskGroups.Tasks> getFilterTasks() {
        originalTasks = new ArrayList<>();
        filterTasks = new ArrayList<>();
        if (taskGroups == null) {
            return filterTasks;
        }
        List<String> names = new ArrayList<>();
        for (TaskGroups taskGroup : taskGroups) {
            // Header row with only type and isSectionTitle set; its type equals the group's, which
            // removeLastTitle relies on to count a section.
            TaskGroups.Tasks title = new TaskGroups.Tasks();
            title.setType(taskGroup.getType());
            title.setIsSectionTitle(true);
            originalTasks.add(title);
            filterTasks.add(title);
            List<TaskGroups.Tasks> tasksList = taskGroup.getTasks();
            if (tasksList == null) {
                continue;
            }
            for (TaskGroups.Tasks task : tasksList) {
                if (task.getStatus() != TASK_HAD_GOT) {
                    task.setIsSectionTitle(false);
                    task.setType(taskGroup.getType());
                    originalTasks.add(task);
                    if (taskGroup.getType().equals(ADVANCED_TASK)) {
                        if (!names.contains(task.getName())) {
                            names.add(task.getName());
                            filterTasks.add(task);
                        }
                    } else {
                        filterTasks.add(task);
                    }

                }
            }
        }
        return filterTasks;
    }

    /**
     * Collects an id/code pair for every task with status 0 across all groups and adds each one's
     * rewards to allRewards. Example: unclaimed tasks worth 5 and 10 give two entries and raise
     * allRewards by 15; a second call raises it by another 15.
     */
    public List<YQTaskGetAll> getTaskGetAllList() {
        List<YQTaskGetAll> taskGetAllList = new ArrayList<>();
        if (taskGroups == null) {
            return taskGetAllList;
        }
        for (int i = 0; i < taskGroups.size(); i++) {
            List<TaskGroups.Tasks> tasksList = taskGroups.get(i).getTasks();
            if (tasksList != null) {
                for (TaskGroups.Tasks task : tasksList) {
                    if (task.getStatus() == 0) {
                        allRewards += task.getRewards();
                        taskGetAllList.add(new YQTaskGetAll(task.getId(), task.getCode()));
                    }
                }
            }
        }
        return taskGetAllList;
    }

    /*
     * 领取后从 filterTasks 中移除该任务，进阶任务则替换为下一阶段的任务
     * */
    public List<TaskGroups.Tasks> getAchievedTasks(int position) {
        // position indexes filterTasks, so getFilterTasks must have been called first. The row is
        // read before it is removed so removeLastTitle still knows its section type.
        TaskGroups.Tasks tasks = filterTasks.get(position);

        if (filterTasks.get(position).getType().equals(ADVANCED_TASK)) {
            replaceElement(position);  // 链接到下一个进阶任务
        } else {
            filterTasks.remove(position); // 每日任务的自动删除
        }
        removeLastTitle(tasks);
        return filterTasks;
    }

    /* 某类任务只剩标题的时候，该标题也删除*/
    private void removeLastTitle(TaskGroups.Tasks tasks) {
        // Counts rows of the claimed task's section, title row included, and remembers the last
        // one. A count of one means only the title is left, so it is removed. Example: [daily
        // title, d1] after removing d1 leaves only the daily title, which is dropped.
        int i = 0;
        int t = 0;
        for (int j = 0; j < filterTasks.size(); j++) {
            if (filterTasks.get(j).getType().equals(tasks.getType())) {
                i++;
                t = j;
            }
        }
        if (i == 1) {
            filterTasks.remove(t);
        }
    }

    /**
     * Looks in originalTasks for a task with the same name exactly one level higher and puts it at
     * position; if several match, the last one wins. Example: claiming level 2 of A swaps in A
     * level 3 if it is still unclaimed, otherwise the row is removed.
     */
    private void replaceElement(int position) {
        TaskGroups.Tasks tasks = filterTasks.get(position);
        int replace = 0;
        for (TaskGroups.Tasks task : originalTasks) {
            /*
            * 根据进阶任务的名称和等级，筛选出下一阶段的任务 ，
            * 如果筛选的条件不成立，自动删除进阶任务
            * */
            if (!task.isSectionTitle()) {
                if (task.getLevel() - tasks.getLevel() == 1) {
                    if (task.getName().equals(tasks.getName())) {
                        filterTasks.set(position, task);
                        replace++;
                    }
                }
            }
        }
        if (replace == 0) {
            filterTasks.remove(position); // 进阶任务的自动删除
        }
    }

    /**
     * Searches all groups for the first task with this id; on a match it stores that task's code
     * in taskCode and returns whether its status is 0. An unknown id returns false and leaves
     * taskCode unchanged.
     */
    public boolean getTaskIsFinish(int taskId) {
        if (taskGroups == null) {
            return false;
        }
        for (TaskGroups taskGroup : taskGroups) {
            List<TaskGroups.Tasks> tasksList = taskGroup.getTasks();
            if (tasksList == null) {
                continue;
            }
            for (TaskGroups.Tasks task : tasksList) {
                if (task.id == taskId) {
                    setTaskCode(task.getCode());
                    return task.getStatus() == 0 ;
                }
            }
        }
        return false;
    }


    /**
     * 进阶任务的过滤条件，同名任务只保留第一个
     */
    private void filterAdvancedTask(int i, List<TaskGroups.Tasks> tasks) {
        // Keeps the first task of each name in the given order and puts them in a new advanced
        // group at index i of the field; the local taskGroups below shadows the field, hence
        // this.taskGroups. An empty input leaves the groups untouched.
        List<String> names = new ArrayList<>();
        TaskGroups taskGroups = new TaskGroups();
        List<TaskGroups.Tasks> advancedTaskList = new ArrayList<>();
        for (TaskGroups.Tasks task : tasks) {
            if (!names.contains(task.getName())) {
                names.add(task.getName());
                advancedTaskList.add(task);
            }
        }
        if (advancedTaskList.size() == 0) {
            return;
        }
        taskGroups.setType(ADVANCED_TASK);
        taskGroups.setTasks(advancedTaskList);
        this.taskGroups.set(i, taskGroups);
    }

    /**
     * 抽奖图片类
     */
    public static class CrystalsActivity {

        /**
         * title : 标题
         * url : 链接
         */

        private String title;
        private String url;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 任务分组列表
     */
    public static class TaskGroups {

        /**
         * type : 每日任务
         * tasks : 任务列表
         */

        private String type;
        private List<Tasks> tasks;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Tasks> getTasks() {
            return tasks;
        }

        public void setTasks(List<Tasks> tasks) {
            this.tasks = tasks;
        }


        /**
         * One task row, or, with isSectionTitle set, a header row made by getFilterTasks.
         */
        public static class Tasks implements MultiItemEntity {

            /**
             * type : 每日任务（进阶任务）
             * rewards : 任务奖励
             * progress : 当前进度
             * code : 任务code
             * target :任务目标
             * related_api : 任务完成接口
             */
            @SerializedName("related_api")
            private String relatedApi;
            private int id;
            private int level;
            private String name;
            private String subtitle;
            private int rewards;
            private int progress;
            private String code;
            private int status;
            private String type;
            private int target;
            private boolean isSectionTitle;

            public int getId() {
                return id;
            }

            public int getLevel() {
                return level;
            }

            public int getRewards() {
                return rewards;
            }

            public void setRelatedApi(String relatedApi) {
                this.relatedApi = relatedApi;
            }

            public String getRelatedApi() {
                return relatedApi;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getName() {
                return name;
            }

            public int getProgress() {
                return progress;
            }

            public String getType() {
                return type;
            }

            public String getCode() {
                return code;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public int getTarget() {
                return target;
            }

            public boolean isSectionTitle() {
                return isSectionTitle;
            }

            private void setIsSectionTitle(boolean isSectionTitle) {
                this.isSectionTitle = isSectionTitle;
            }

            public void setType(String type) {
                this.type = type;
            }

            @Override
            public int getItemType() {
                // A daily section's title and tasks get 0; every row whose type is not the daily
                // label, including untyped rows, gets 1.
                return DAILY_TASK.equals(getType()) ? 0 : 1; /*切换不同的样式*/
            }
        }
    }

}
