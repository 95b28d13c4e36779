/*
 * Stand-in for the app's real backend (not available here): the homework of a course's lessons,
 * its submission and the upload of an answer file (paths of YQCourseApiService's homework calls),
 * and the files a lesson hands out: its PDFs and the uploaded answers (GET), and the PDFs of exported mistakes.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

/**
 * Homework: the seeded "homework" of the courses, each with the user's submission merged in (the user
 * record's "homeworks", by homework id: is_finished, finish_time, contents, submit_result). An
 * objective submission's choices are marked against the seeded answers, its written answers by the
 * verdict the app sends; an uploaded file is kept under
 * {@link #FILES} and served from there. A lesson PDF's seeded pdf_url is a path on the stand-in
 * ("pdf/<id>.pdf"), sent as a full address; its file is a one-page PDF naming it.
 */
final class HomeworkApi {

    static final String FILES = "homework_files/";
    static final String PDFS = "pdf/";

    private HomeworkApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("homework/query", HomeworkApi::query);
        routes.put("homework/submit", HomeworkApi::submit);
        routes.put("homework/upload", HomeworkApi::upload);
    }

    /** The homework as the user sees it: the seeded one with the user's submission. */
    static JsonObject withUserState(JsonObject user, JsonObject homework) {
        JsonObject view = homework.deepCopy();
        String key = String.valueOf(StubState.number(homework, "id"));
        if (user != null && StubState.userObject(user, "homeworks").has(key)) {
            for (Map.Entry<String, JsonElement> field : StubState.userObject(user, "homeworks").getAsJsonObject(key).entrySet()) {
                view.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        return view;
    }

    /** A course's homework as the user sees it. */
    static JsonArray ofCourse(JsonObject user, JsonObject course) {
        JsonArray list = new JsonArray();
        for (JsonElement homework : StubState.array(course, "homework")) {
            list.add(withUserState(user, homework.getAsJsonObject()));
        }
        return list;
    }

    private static JsonObject seeded(Call call) throws ApiError {
        int id = call.integer("homework_id", 0);
        for (JsonElement course : StubState.array(call.state.seed, "courses")) {
            for (JsonElement homework : StubState.array(course.getAsJsonObject(), "homework")) {
                if (StubState.number(homework.getAsJsonObject(), "id") == id) {
                    return homework.getAsJsonObject();
                }
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "作业不存在");
    }

    private static JsonObject query(Call call) throws ApiError {
        JsonObject reply = new JsonObject();
        reply.add("homework", withUserState(call.user(), seeded(call)));
        return reply;
    }

    /**
     * Keeps the submission: the answer text, the submit result the app sends (file, images, counts)
     * and, for objective answers, each answer marked: a choice against the seeded one, a written one
     * by the verdict the app sends.
     */
    private static JsonObject submit(Call call) throws ApiError {
        JsonObject reply = new JsonObject();
        reply.add("homework", keep(call, seeded(call), call.array("objective_contents"), "question_id"));
        return reply;
    }

    /**
     * Keeps the user's submission of the homework (answers: their question id under idKey) and
     * answers the homework as the user now sees it.
     */
    static JsonObject keep(Call call, JsonObject homework, JsonArray answers, String idKey) throws ApiError {
        JsonObject user = call.user();
        JsonObject result = call.body.has("submit_result") && call.body.get("submit_result").isJsonObject()
                ? call.body.getAsJsonObject("submit_result").deepCopy() : new JsonObject();
        if (answers.size() > 0 || result.has("total_count")) { // objective answers, none answered too
            JsonArray marked = new JsonArray();
            int right = 0;
            int answered = 0;
            for (JsonElement element : answers) {
                JsonObject answer = element.getAsJsonObject().deepCopy();
                String expected = answerOf(homework, StubState.number(answer, idKey));
                // a subjective answer is written in long_answer; a blank answer is not answered, never right
                String given = StubState.text(answer, "long_answer").isEmpty()
                        ? StubState.text(answer, "user_answer") : StubState.text(answer, "long_answer");
                // a written answer counts by the verdict the app sends (its self-grade); a choice answer by its key
                boolean correct = !given.isEmpty() && (subjective(homework, StubState.number(answer, idKey))
                        ? StubState.number(answer, "correct") == 1 : given.equals(expected));
                answer.addProperty("correct", correct ? 1 : 0);
                answer.addProperty("answer", expected);
                right += correct ? 1 : 0;
                answered += given.isEmpty() ? 0 : 1;
                marked.add(answer);
            }
            int total = StubState.array(homework, "questions").size();
            result.add("questions", marked);
            result.addProperty("total_count", total);
            result.addProperty("success_count", right);
            result.addProperty("fail_count", answered - right);
            result.addProperty("missed_count", total - answered);
            result.addProperty("accuracy", String.valueOf(total == 0 ? 0 : Math.round(right * 100.0 / total)));
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("is_finished", 1);
        mine.addProperty("finish_time", StubState.now());
        mine.addProperty("submit_time", StubState.now());
        if (call.has("contents")) {
            mine.addProperty("contents", call.str("contents"));
        }
        mine.add("submit_result", result);
        StubState.userObject(user, "homeworks").add(String.valueOf(StubState.number(homework, "id")), mine);
        return withUserState(user, homework);
    }

    private static boolean subjective(JsonObject homework, int questionId) {
        for (JsonElement question : StubState.array(homework, "questions")) {
            if (StubState.number(question.getAsJsonObject(), "id") == questionId) {
                return StubState.number(question.getAsJsonObject(), "subjective") == 1;
            }
        }
        return false;
    }

    private static String answerOf(JsonObject homework, int questionId) {
        for (JsonElement question : StubState.array(homework, "questions")) {
            if (StubState.number(question.getAsJsonObject(), "id") == questionId) {
                return StubState.text(question.getAsJsonObject().getAsJsonObject("answer"), "answer");
            }
        }
        return null;
    }

    /** An answer file (file_data in Base64): kept, and answered with the address it is served at. */
    private static JsonObject upload(Call call) throws ApiError {
        JsonObject user = call.user();
        String name = call.required("file_name", "请选择文件");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(call.str("file_data"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "文件格式错误");
        }
        JsonArray files = StubState.userArray(user, "homework_files");
        String path = FILES + user.get("id").getAsInt() + "-" + files.size() + "-" + name.replace('/', '_');
        JsonObject file = new JsonObject();
        file.addProperty("path", path);
        file.addProperty("data", Base64.getEncoder().encodeToString(data));
        files.add(file);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", baseUrl(call.state) + path);
        reply.addProperty("other", call.str("file_type"));
        reply.addProperty("file_name", name);
        return reply;
    }

    static String baseUrl(StubState state) {
        String files = StubState.text(state.seed, "file_base_url");
        return files.substring(0, files.length() - EBookApi.FILES.length());
    }

    /** Sends the seeded PDFs' paths on the stand-in as full addresses (once, at start). */
    static void resolvePdfUrls(StubState state) {
        for (JsonElement course : StubState.array(state.seed, "courses")) {
            for (JsonElement lesson : StubState.array(course.getAsJsonObject(), "lessons")) {
                for (JsonElement pdf : StubState.array(lesson.getAsJsonObject(), "pdf_info")) {
                    String url = StubState.text(pdf.getAsJsonObject(), "pdf_url");
                    if (url.startsWith(PDFS)) {
                        pdf.getAsJsonObject().addProperty("pdf_url", baseUrl(state) + url);
                    }
                }
            }
        }
    }

    static boolean serves(String route) {
        return route.startsWith(FILES) || route.startsWith(PDFS);
    }

    /** The file at that path: an uploaded answer, an exported mistakes PDF or a seeded lesson PDF; null when there is none. */
    static byte[] file(StubState state, String route) {
        for (JsonObject user : state.users()) {
            for (JsonElement file : StubState.array(user, "homework_files")) {
                if (route.equals(StubState.text(file.getAsJsonObject(), "path"))) {
                    return Base64.getDecoder().decode(StubState.text(file.getAsJsonObject(), "data"));
                }
            }
        }
        for (JsonObject user : state.users()) {
            for (JsonElement record : StubState.array(user, "question_exports")) {
                if (route.equals(StubState.text(record.getAsJsonObject(), "path"))) {
                    return Base64.getDecoder().decode(StubState.text(record.getAsJsonObject(), "data"));
                }
            }
        }
        for (JsonElement course : StubState.array(state.seed, "courses")) {
            for (JsonElement lesson : StubState.array(course.getAsJsonObject(), "lessons")) {
                for (JsonElement pdf : StubState.array(lesson.getAsJsonObject(), "pdf_info")) {
                    if (StubState.text(pdf.getAsJsonObject(), "pdf_url").endsWith("/" + route)) {
                        return pdfOfSize(StubState.number(pdf.getAsJsonObject(), "pdf_size"),
                                "Lecture " + StubState.number(pdf.getAsJsonObject(), "id"));
                    }
                }
            }
        }
        return null;
    }

    /** A one-page PDF showing these lines (ASCII), the first a title. */
    static byte[] pdf(String... lines) {
        return pdf(0, lines);
    }

    /** The same PDF made up to the size a lecture announces (its pdf_size) by comment lines after its header. */
    static byte[] pdfOfSize(long size, String... lines) {
        byte[] pdf = pdf(lines);
        int padding = (int) (size - pdf.length);
        for (int i = 0; i < 3 && padding > 0 && pdf.length != size; i++) {
            pdf = pdf(padding, lines);
            padding -= (int) (pdf.length - size);
        }
        return pdf;
    }

    private static byte[] pdf(int padding, String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 24 Tf 72 720 Td (" + lines[0] + ") Tj /F1 16 Tf");
        for (int i = 1; i < lines.length; i++) {
            text.append(" 0 -28 Td (").append(lines[i]).append(") Tj");
        }
        String stream = text.append(" ET").toString();
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        for (int left = padding; left > 0; left -= 80) {
            out.append(left == 1 ? "" : "%" + " ".repeat(Math.min(left, 80) - 2)).append('\n');
        }
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }
}
