/*
 * Stand-in for the app's real backend (not available here): a course's personal study plan (paths
 * of YQCourseApiService's study_plan calls, question/query_by_scene and question/submit_by_scene).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Map;

/**
 * The seeded "study_plans" ({course_id, stages: [{stage, days: [{start_in_days, name, tasks}]}]}):
 * a day's date is today plus start_in_days; a task is a paper of the course's seeded homework
 * (scene_key: the homework id), finished once the user has submitted that homework.
 */
final class StudyPlanApi {

    private StudyPlanApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("study_plan/calendar", StudyPlanApi::calendar);
        routes.put("study_plan/tasks", StudyPlanApi::tasks);
        routes.put("question/query_by_scene", StudyPlanApi::queryByScene);
        routes.put("question/submit_by_scene", StudyPlanApi::submitByScene);
    }

    private static JsonObject plan(Call call) throws ApiError {
        JsonObject plan = null;
        for (JsonElement element : StubState.array(call.state.seed, "study_plans")) {
            if (StubState.number(element.getAsJsonObject(), "course_id") == call.integer("course_id", 0)) {
                plan = element.getAsJsonObject();
            }
        }
        if (plan == null) {
            throw new ApiError(ApiError.NOT_FOUND, "该课程没有学习计划");
        }
        return plan;
    }

    private static long dayStart(JsonObject day) {
        return StubState.todayStart() + StubState.number(day, "start_in_days") * 86400L;
    }

    private static boolean finished(JsonObject user, JsonObject task) {
        JsonObject homeworks = StubState.userObject(user, "homeworks");
        String key = String.valueOf(StubState.number(task, "scene_key"));
        return homeworks.has(key) && StubState.number(homeworks.getAsJsonObject(key), "is_finished") == 1;
    }

    /** The plan's stages with their days (task counts and types), the study dates and the days done. */
    private static JsonObject calendar(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray study = new JsonArray();
        JsonArray dates = new JsonArray();
        int days = 0;
        int completed = 0;
        for (JsonElement stageElement : StubState.array(plan(call), "stages")) {
            JsonObject stage = stageElement.getAsJsonObject();
            JsonArray calendar = new JsonArray();
            for (JsonElement dayElement : StubState.array(stage, "days")) {
                JsonObject day = dayElement.getAsJsonObject();
                JsonArray types = new JsonArray();
                int done = 0;
                for (JsonElement task : StubState.array(day, "tasks")) {
                    done += finished(user, task.getAsJsonObject()) ? 1 : 0;
                    if (!types.contains(task.getAsJsonObject().get("type"))) {
                        types.add(task.getAsJsonObject().get("type"));
                    }
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("name", StubState.text(day, "name"));
                bean.addProperty("start_time", dayStart(day));
                bean.addProperty("finish_task_count", done);
                bean.addProperty("total_task_count", StubState.array(day, "tasks").size());
                bean.add("task_types", types);
                calendar.add(bean);
                dates.add(dayStart(day));
                days++;
                completed += done == StubState.array(day, "tasks").size() ? 1 : 0;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("stage", StubState.number(stage, "stage"));
            entry.add("calendar", calendar);
            study.add(entry);
        }
        JsonObject reply = new JsonObject();
        reply.add("study", study);
        reply.add("study_plan_date_list", dates);
        reply.addProperty("completed_plan_day", completed);
        reply.addProperty("of_customized_plan_day", days);
        return reply;
    }

    /** The tasks of the plan's day on the date (yyyy-MM-dd), each with whether the user finished it. */
    private static JsonObject tasks(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray data = new JsonArray();
        for (JsonElement stage : StubState.array(plan(call), "stages")) {
            for (JsonElement dayElement : StubState.array(stage.getAsJsonObject(), "days")) {
                JsonObject day = dayElement.getAsJsonObject();
                String date = Instant.ofEpochSecond(dayStart(day)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
                if (date.equals(call.str("date"))) {
                    for (JsonElement element : StubState.array(day, "tasks")) {
                        JsonObject task = element.getAsJsonObject().deepCopy();
                        task.addProperty("finished", finished(user, task));
                        data.add(task);
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** The seeded homework that a plan task's scene_key names. */
    private static JsonObject sceneHomework(Call call) throws ApiError {
        for (JsonElement course : StubState.array(call.state.seed, "courses")) {
            for (JsonElement homework : StubState.array(course.getAsJsonObject(), "homework")) {
                if (StubState.number(homework.getAsJsonObject(), "id") == call.integer("scene_key", 0)) {
                    return homework.getAsJsonObject();
                }
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "试卷不存在");
    }

    /** The paper of a plan task: the seeded homework that scene_key names, with the user's submission. */
    private static JsonObject queryByScene(Call call) throws ApiError {
        return HomeworkApi.withUserState(call.user(), sceneHomework(call));
    }

    /**
     * A plan task's paper submitted (data: the answers, each question's id under id): the answers are
     * marked and kept as the homework's submission (the task is then finished), and the result is kept
     * among the user's plan results of the course ("plan_results"), which the reply's plan_result lists.
     */
    private static JsonObject submitByScene(Call call) throws ApiError {
        JsonObject homework = sceneHomework(call);
        JsonObject reply = HomeworkApi.keep(call, homework, call.array("data"), "id");
        JsonObject result = reply.getAsJsonObject("submit_result");
        JsonArray results = StubState.userArray(call.user(), "plan_results");
        JsonObject planResult = new JsonObject();
        planResult.addProperty("course_id", StubState.number(homework, "course_id"));
        planResult.addProperty("name", StubState.text(homework, "name"));
        planResult.addProperty("scene_id", call.integer("scene_id", 0));
        planResult.addProperty("question_group_id", StubState.number(homework, "id"));
        planResult.addProperty("total_number", StubState.number(result, "total_count"));
        planResult.addProperty("correct_number", StubState.number(result, "success_count"));
        planResult.addProperty("cost_time", StubState.number(result, "elapsed_time"));
        planResult.addProperty("time", StubState.now());
        planResult.addProperty("sort", results.size() + 1);
        results.add(planResult);
        JsonArray ofCourse = new JsonArray();
        for (JsonElement element : results) {
            if (StubState.number(element.getAsJsonObject(), "course_id") == StubState.number(homework, "course_id")) {
                ofCourse.add(element.deepCopy());
            }
        }
        reply.add("plan_result", ofCourse);
        return reply;
    }
}
