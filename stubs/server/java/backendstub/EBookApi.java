/*
 * Stand-in for the app's real backend (not available here): the VIP e-books (paths of
 * YQPrivilegeApiService): the list, a book and the reading progress the user saves, and the books'
 * EPUB files, made from the seeded chapters.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * E-book endpoints over the seeded "e_books" (id, name, desc, vip_ids, is_vip, exam_test_type, reader, chapters); the
 * user's reading progress is the shop state's "book_progress" ({book id: progress}).
 */
final class EBookApi {

    /** Where the files are served (GET); a book's file is "<id>.pdf.epub", the name the app downloads as an EPUB. */
    static final String FILES = "files/";

    private EBookApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("vip/book_list", EBookApi::bookList);
        routes.put("vip/book_detail", EBookApi::bookDetail);
        routes.put("vip/save_book_info", EBookApi::saveBookInfo);
    }

    /** A book as YQVipEBook reads it, with the user's progress. */
    static JsonObject bookView(Call call, JsonObject book) throws ApiError {
        JsonObject view = new JsonObject();
        view.addProperty("id", StubState.number(book, "id"));
        view.addProperty("name", StubState.text(book, "name"));
        view.addProperty("desc", StubState.text(book, "desc"));
        view.addProperty("is_vip", StubState.number(book, "is_vip"));
        view.addProperty("cover_url", "");
        view.addProperty("file_url", StubState.text(call.state.seed, "file_base_url") + StubState.number(book, "id") + fileEnding(book));
        view.addProperty("exam_test_type", StubState.text(book, "exam_test_type"));
        JsonArray types = new JsonArray();
        types.add(StubState.text(book, "exam_test_type"));
        view.add("exam_test_types", types);
        JsonArray vipList = new JsonArray();
        for (JsonElement vipId : StubState.array(book, "vip_ids")) {
            JsonObject card = ShopApi.vipCard(call, vipId.getAsInt());
            JsonObject vip = new JsonObject();
            vip.addProperty("vid", vipId.getAsInt());
            vip.addProperty("vip_name", StubState.text(card, "name"));
            vip.add("exam_test_type", types.deepCopy());
            vipList.add(vip);
        }
        view.add("vip_list", vipList);
        for (String key : new String[]{"provinces", "segments", "courses"}) {
            view.add(key, new JsonArray());
        }
        JsonObject progress = StubState.userObject(ShopApi.shop(call.user()), "book_progress");
        String key = String.valueOf(StubState.number(book, "id"));
        view.add("progress", progress.has(key) ? progress.get(key).deepCopy() : new JsonObject());
        return view;
    }

    /** The books of a VIP card (vip_id), or of the exam asked (exam + test_type). */
    private static JsonObject bookList(Call call) throws ApiError {
        String examTestType = call.str("exam") + call.str("test_type");
        JsonArray list = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "e_books")) {
            JsonObject book = element.getAsJsonObject();
            if (call.has("vip_id") ? StubState.array(book, "vip_ids").contains(call.body.get("vip_id"))
                    : examTestType.equals(StubState.text(book, "exam_test_type"))) {
                list.add(bookView(call, book));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    private static JsonObject book(Call call, int bookId) throws ApiError {
        JsonObject book = call.state.seeded("e_books", bookId);
        if (book == null) {
            throw new ApiError(ApiError.NOT_FOUND, "资料不存在");
        }
        return book;
    }

    /** One book (book_id). */
    private static JsonObject bookDetail(Call call) throws ApiError {
        JsonObject reply = new JsonObject();
        reply.add("book", bookView(call, book(call, call.integer("book_id", 0))));
        return reply;
    }

    /** Keeps the user's reading progress of a book ("book": {book_id, progress}). */
    private static JsonObject saveBookInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject saved = call.body.has("book") && call.body.get("book").isJsonObject() ? call.body.getAsJsonObject("book") : call.body;
        JsonObject book = book(call, StubState.number(saved, "book_id"));
        JsonObject progress = saved.has("progress") && saved.get("progress").isJsonObject() ? saved.getAsJsonObject("progress") : new JsonObject();
        StubState.userObject(ShopApi.shop(user), "book_progress").add(String.valueOf(StubState.number(book, "id")), progress.deepCopy());
        return new JsonObject();
    }

    /**
     * How a book's file name ends: "<id>.pdf.epub", which the app downloads for its own reader, or "<id>.epub" for
     * a book seeded with "reader": "web", which the app opens in its web reader.
     */
    private static String fileEnding(JsonObject book) {
        return "web".equals(StubState.text(book, "reader")) ? ".epub" : ".pdf.epub";
    }

    /** The EPUB file of a seeded book ("<id>.pdf.epub" or "<id>.epub", as its file_url names it), or null. */
    static byte[] file(StubState state, String name) throws IOException {
        if (!name.endsWith(".epub")) {
            return null;
        }
        JsonObject book;
        try {
            book = state.seeded("e_books", Integer.parseInt(name.substring(0, name.indexOf('.'))));
        } catch (NumberFormatException e) {
            return null;
        }
        if (book == null || !name.endsWith(fileEnding(book))) {
            return null;
        }
        JsonArray chapters = StubState.array(book, "chapters");
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (int i = 0; i < chapters.size(); i++) {
                JsonObject chapter = chapters.get(i).getAsJsonObject();
                String title = escape(StubState.text(chapter, "title"));
                StringBuilder body = new StringBuilder("<h1>" + title + "</h1>");
                for (JsonElement paragraph : StubState.array(chapter, "paragraphs")) {
                    body.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
                }
                put(zip, "OEBPS/chapter" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                        + title + "</title></head><body>" + body + "</body></html>");
                manifest.append("<item id=\"c").append(i).append("\" href=\"chapter").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>").append(title)
                        .append("</text></navLabel><content src=\"chapter").append(i).append(".xhtml\"/></navPoint>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + escape(StubState.text(book, "name")) + "</dc:title></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest + "</manifest>"
                    + "<spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                    + nav + "</navMap></ncx>");
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
