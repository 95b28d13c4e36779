/*
 * Stand-in for the app's real backend (not available here): what the home screen's light-learn
 * tab reads when first shown: the library tabs, library materials and the user's reading records,
 * the short-video tabs and video groups (paths of YQUserApiService and YQLightLearnApiService).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Light-learn endpoints, served from the seeded "library_tabs", "library_items", "video_tabs",
 * "video_groups" (the series of short videos, see VideoApi) and "learn_cards". The user's reads are the
 * user's "library_reads" ({item_id, time}), newest last; the user's learn cards are the seeded ones
 * marked "default" and those in the user's "material_ids". An article's comments (library/article_comment,
 * library/article_submit_comment) are kept on its library item ("comments", replies under their root).
 */
final class LibraryApi {

    private LibraryApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("library/tabs", LibraryApi::libraryTabs);
        routes.put("library/lists", LibraryApi::libraryLists);
        routes.put("library/records", LibraryApi::libraryRecords);
        routes.put("library/report", LibraryApi::libraryReport);
        routes.put("library/my_materials", LibraryApi::myMaterials);
        routes.put("library/material_query", LibraryApi::materialQuery);
        routes.put("library/material_list", LibraryApi::materialList);
        routes.put("material/submit_learn_progress", LibraryApi::submitLearnProgress);
        routes.put("library/article_query", LibraryApi::articleQuery);
        routes.put("library/article_like", LibraryApi::articleLike);
        routes.put("library/article_comment", LibraryApi::articleComments);
        routes.put("library/article_submit_comment", LibraryApi::articleSubmitComment);
        routes.put("video/tab_list", LibraryApi::videoTabList);
        routes.put("video/video_group_list", LibraryApi::videoGroupList);
    }

    /**
     * Items offset .. offset + size of a list (size 0 or less: the rest).
     */
    private static JsonArray page(JsonArray items, int offset, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < items.size() && (size <= 0 || page.size() < size); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static boolean examFits(JsonObject item, String examType) {
        String own = StubState.text(item, "exam_test_type");
        return examType.isEmpty() || own.isEmpty() || own.equals(examType);
    }

    /**
     * The library tabs (YQTabsBean) of the exam type ("exam" + "test type"), by sort.
     */
    private static JsonObject libraryTabs(Call call) {
        String examType = call.str("exam_type");
        JsonArray tabs = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "library_tabs")) {
            if (examFits(element.getAsJsonObject(), examType)) {
                tabs.add(element.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("tabs", tabs);
        return reply;
    }

    /**
     * A library item as YQLibraryRecordsBean, with how many users have read it (sum).
     */
    private static JsonObject itemView(Call call, JsonObject item) {
        JsonObject view = item.deepCopy();
        view.remove("library_id");
        view.remove("exam_test_type");
        view.addProperty("object_id", StubState.number(item, "id"));
        view.addProperty("sum", call.state.readCount(StubState.number(item, "id")));
        return view;
    }

    /**
     * One page of the materials of a library tab.
     */
    private static JsonObject libraryLists(Call call) {
        int libraryId = call.integer("library_id", 0);
        JsonArray items = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "library_items")) {
            JsonObject item = element.getAsJsonObject();
            if (StubState.number(item, "library_id") == libraryId && examFits(item, call.str("exam_type"))) {
                items.add(itemView(call, item));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", page(items, call.integer("offset", 0), call.integer("page_size", 0)));
        return reply;
    }

    /**
     * One page of the materials of a library tab the user has read, last read first; request_time
     * (when not 0) leaves out reads after it.
     */
    private static JsonObject libraryRecords(Call call) throws ApiError {
        JsonObject user = call.user();
        int libraryId = call.integer("library_id", 0);
        long before = call.integer("request_time", 0);
        JsonArray reads = StubState.array(user, "library_reads");
        JsonArray items = new JsonArray();
        for (int i = reads.size() - 1; i >= 0; i--) {
            JsonObject read = reads.get(i).getAsJsonObject();
            JsonObject item = call.state.seeded("library_items", StubState.number(read, "item_id"));
            if (item != null && StubState.number(item, "library_id") == libraryId
                    && (before == 0 || read.get("time").getAsLong() <= before)) {
                JsonObject view = itemView(call, item);
                view.addProperty("createdAt", read.get("time").getAsLong());
                items.add(view);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", page(items, call.integer("offset", 0), call.integer("page_size", 0)));
        return reply;
    }

    /**
     * Records that the user read a library item (resource_id); answers its read count. A book opened
     * outside the library (resource_id 0, the VIP e-books) is no library item: nothing is recorded.
     */
    private static JsonObject libraryReport(Call call) throws ApiError {
        JsonObject user = call.user();
        if (call.integer("resource_id", 0) == 0) {
            return new JsonObject();
        }
        JsonObject item = call.state.seeded("library_items", call.integer("resource_id", 0));
        if (item == null) {
            throw new ApiError(ApiError.NOT_FOUND, "资料不存在");
        }
        JsonArray reads = StubState.userArray(user, "library_reads");
        for (int i = reads.size() - 1; i >= 0; i--) {
            if (StubState.number(reads.get(i).getAsJsonObject(), "item_id") == StubState.number(item, "id")) {
                reads.remove(i);
            }
        }
        JsonObject read = new JsonObject();
        read.addProperty("item_id", StubState.number(item, "id"));
        read.addProperty("time", StubState.now());
        reads.add(read);
        JsonObject reply = new JsonObject();
        reply.addProperty("read_count", call.state.readCount(StubState.number(item, "id")));
        return reply;
    }

    /**
     * The user's learn cards of the exam type, without their chapters ({"materials": [...]} of
     * YQLearnCardTabBean).
     */
    private static JsonObject myMaterials(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray added = StubState.array(user, "material_ids");
        JsonArray materials = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "learn_cards")) {
            JsonObject card = element.getAsJsonObject();
            if (examFits(card, call.str("exam_type"))
                    && (StubState.number(card, "default") == 1 || added.contains(card.get("id")))) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"id", "name", "title", "sub_title", "desc"}) {
                    if (card.has(key)) {
                        item.add(key, card.get(key).deepCopy());
                    }
                }
                materials.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("materials", materials);
        return reply;
    }

    /**
     * The learn cards of the exam type for the card set (YQCardSetBean): those the user keeps
     * (default ones and the user's "material_ids") in added_list, the others in list.
     */
    private static JsonObject materialList(Call call) throws ApiError {
        JsonArray kept = myMaterials(call).getAsJsonArray("materials");
        JsonArray others = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "learn_cards")) {
            JsonObject card = element.getAsJsonObject();
            boolean isKept = false;
            for (JsonElement own : kept) {
                isKept |= own.getAsJsonObject().get("id").equals(card.get("id"));
            }
            if (!isKept && examFits(card, call.str("exam_type"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"id", "name", "title", "sub_title", "desc", "power", "add_time"}) {
                    if (card.has(key)) {
                        item.add(key, card.get(key).deepCopy());
                    }
                }
                others.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("added_list", kept);
        reply.add("list", others);
        return reply;
    }

    /**
     * Keeps the study records of learn card pages (type 1 the card details, 2 a test site) in the
     * user's "learn_progress".
     */
    private static JsonObject submitLearnProgress(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray progress = StubState.array(user, "learn_progress");
        JsonElement records = call.body.get("records");
        if (records == null || !records.isJsonArray()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少学习记录");
        }
        for (JsonElement record : records.getAsJsonArray()) {
            JsonObject kept = record.getAsJsonObject().deepCopy();
            kept.addProperty("type", call.integer("type", 0));
            progress.add(kept);
        }
        user.add("learn_progress", progress);
        return new JsonObject();
    }

    /**
     * One learn card with its chapters, levels and test sites ({"material": YQLearnCardListBean}).
     */
    private static JsonObject materialQuery(Call call) throws ApiError {
        JsonObject card = call.state.seeded("learn_cards", call.integer("material_id", 0));
        if (card == null) {
            throw new ApiError(ApiError.NOT_FOUND, "学习卡不存在");
        }
        JsonObject material = card.deepCopy();
        material.remove("exam_test_type");
        material.remove("default");
        JsonObject reply = new JsonObject();
        reply.add("material", material);
        return reply;
    }

    /**
     * The short-video tabs of the exam and test type.
     */
    private static JsonObject videoTabList(Call call) {
        JsonArray tabs = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "video_tabs")) {
            JsonObject tab = element.getAsJsonObject();
            if (MapApi.fits(tab, call.str("exam"), call.str("test_type"))) {
                JsonObject copy = tab.deepCopy();
                copy.remove("exam");
                copy.remove("test_type");
                tabs.add(copy);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("tabs", tabs);
        return reply;
    }

    /**
     * One page (offset, size) of a video tab's series with their videos (type_group 1), or of its
     * videos (otherwise), as the user sees them (see VideoApi).
     */
    private static JsonObject videoGroupList(Call call) {
        int tabId = call.integer("tab_id", 0);
        boolean series = call.integer("type_group", 0) == 1;
        JsonObject user = call.userOrNull();
        JsonArray groups = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "video_groups")) {
            JsonObject group = element.getAsJsonObject();
            if (StubState.number(group, "tab_id") == tabId) {
                JsonObject view = VideoApi.seriesView(user, group);
                if (series) {
                    groups.add(view);
                } else {
                    groups.addAll(view.getAsJsonArray("videos"));
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("video_groups", page(groups, call.integer("offset", 0), call.integer("size", 0)));
        reply.add("videos", new JsonArray());
        return reply;
    }

    /**
     * A seeded library item (article_id) as an article (YQLibraryArticleBean): its name as the
     * document's title and its description as the one paragraph of its content.
     */
    private static JsonObject articleQuery(Call call) throws ApiError {
        call.user();
        JsonObject item = call.state.seeded("library_items", call.integer("article_id", 0));
        if (item == null) {
            throw new ApiError(ApiError.NOT_FOUND, "文章不存在");
        }
        JsonObject info = item.getAsJsonObject("info");
        JsonObject document = new JsonObject();
        document.addProperty("docId", StubState.number(info, "id"));
        document.addProperty("docName", StubState.text(info, "name"));
        JsonObject article = new JsonObject();
        article.addProperty("id", StubState.number(item, "id"));
        article.addProperty("username", "题库");
        int likes = 0;
        for (JsonObject other : call.state.users()) {
            likes += StubState.array(other, "article_likes").contains(item.get("id")) ? 1 : 0;
        }
        article.addProperty("likeCount", likes);
        article.addProperty("isLike", StubState.array(call.user(), "article_likes").contains(item.get("id")));
        int comments = 0;
        for (JsonElement comment : StubState.array(item, "comments")) {
            comments += 1 + StubState.array(comment.getAsJsonObject(), "replys").size();
        }
        article.addProperty("comment_count", comments);
        article.addProperty("createdAt", 1000L * StubState.now());
        article.add("docInArticleResp", document);
        JsonObject text = new JsonObject();
        text.addProperty("unitType", 1);
        text.addProperty("text", StubState.text(info, "desc"));
        JsonArray content = new JsonArray();
        content.add(text);
        JsonObject element = new JsonObject();
        element.addProperty("elementType", 1);
        element.add("content", content);
        JsonArray elements = new JsonArray();
        elements.add(element);
        JsonObject paragraph = new JsonObject();
        paragraph.addProperty("type", 2);
        paragraph.add("contentElementList", elements);
        JsonArray paragraphs = new JsonArray();
        paragraphs.add(paragraph);
        JsonObject materials = new JsonObject();
        materials.addProperty("id", StubState.number(info, "id"));
        materials.addProperty("name", StubState.text(info, "name"));
        materials.add("documentContentList", paragraphs);
        JsonObject reply = new JsonObject();
        reply.add("article", article);
        reply.add("materials", materials);
        return reply;
    }

    /** The seeded library item (article_id) as an article, whose "comments" are kept on it. */
    private static JsonObject article(Call call) throws ApiError {
        JsonObject item = call.state.seeded("library_items", call.integer("article_id", 0));
        if (item == null) {
            throw new ApiError(ApiError.NOT_FOUND, "文章不存在");
        }
        return item;
    }

    /** One page (offset, size) of an article's comments, newest first, each with its replies. */
    private static JsonObject articleComments(Call call) throws ApiError {
        JsonArray comments = StubState.array(article(call), "comments");
        JsonArray page = new JsonArray();
        for (int i = comments.size() - 1 - call.integer("offset", 0); i >= 0 && page.size() < call.integer("size", 20); i--) {
            page.add(VideoApi.commentView(call.userOrNull(), comments.get(i).getAsJsonObject(), "like_count"));
        }
        JsonObject reply = new JsonObject();
        reply.add("comments", page);
        return reply;
    }

    /**
     * A new comment on an article, or (with comment_id) a reply kept under its root comment
     * (comment_root_id, else the comment replied to). Answers the new comment ({"comment": ...}).
     */
    private static JsonObject articleSubmitComment(Call call) throws ApiError {
        JsonObject user = call.user();
        String text = call.required("comment", "请输入评论内容");
        JsonArray comments = StubState.userArray(article(call), "comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", 830000 + call.state.countReport("library/article_submit_comment"));
        comment.addProperty("comment", text);
        comment.addProperty("comment_time", StubState.now());
        comment.addProperty("article_id", call.integer("article_id", 0));
        JsonObject author = new JsonObject();
        author.addProperty("user_id", user.get("id").getAsInt());
        author.addProperty("name", StubState.text(user, "username"));
        author.addProperty("photo", StubState.text(user, "photo_url"));
        comment.add("user", author);
        if (call.has("comment_id")) {
            JsonObject repliedTo = VideoApi.findComment(comments, call.integer("comment_id", 0));
            JsonObject root = repliedTo == null ? null : VideoApi.findComment(comments,
                    call.integer("comment_root_id", StubState.number(repliedTo, "comment_id")));
            if (root == null) {
                throw new ApiError(ApiError.NOT_FOUND, "该评论已删除");
            }
            comment.addProperty("parent_id", StubState.number(repliedTo, "comment_id"));
            comment.addProperty("comment_root_id", StubState.number(root, "comment_id"));
            StubState.userArray(root, "replys").add(comment);
        } else {
            comments.add(comment);
        }
        JsonObject reply = new JsonObject();
        reply.add("comment", VideoApi.commentView(user, comment, "like_count"));
        return reply;
    }

    /** Likes (is_like 1) or unlikes an article; the user's likes are kept in "article_likes". */
    private static JsonObject articleLike(Call call) throws ApiError {
        JsonArray likes = StubState.userArray(call.user(), "article_likes");
        JsonPrimitive id = new JsonPrimitive(call.integer("article_id", 0));
        likes.remove(id);
        if (call.integer("is_like", 0) == 1) {
            likes.add(id);
        }
        return new JsonObject();
    }
}
