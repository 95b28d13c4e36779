/*
 * Reads an EPUB zip in one pass. container.xml gives the OPF path; the OPF gives the manifest, the
 * spine order and the NCX id; the NCX gives a flat table of contents with each entry's nesting
 * depth; and each spine document is stripped to plain text. openFile is the one entry point: it
 * builds the chapter list for the page view and the contents list for the settings panel, then
 * hands both over. A failure while reading is caught and shown as a single message, and in that
 * case neither view has been given anything yet.
 */
package com.zalravia.privilege.pdf;

import android.text.TextUtils;
import android.util.Xml;

import com.zalravia.privilege.epub.EBookChapter;
import com.zalravia.privilege.epub.EpubData;
import com.zalravia.privilege.epub.EpubTocItem;
import com.zalravia.privilege.epub.OpfData;
import com.zalravia.privilege.epub.YQEPubRealPageView;
import com.zalravia.privilege.view.YQVipEBookReaderActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens an EPUB file for the reader: reads its package (META-INF/container.xml, the OPF with its spine, the NCX
 * table of contents), turns each spine document into the plain text of a chapter, hands the chapters to the
 * page view at the saved position and the table of contents to the settings panel; turns the pages.
 */
public class EpubController {

    /**
     * Matches line breaks and the closing tags of block elements, in any letter case (for example
     * "<BR/>", "</p>" or "</h3>"); plainText turns each match into a newline so that paragraphs
     * become lines.
     */
    private static final Pattern BLOCK_END = Pattern.compile("(?i)<br\\s*/?>|</(p|div|h[1-6]|li|tr)>");
    /**
     * Matches any remaining tag; these are removed only after block ends have already become
     * newlines.
     */
    private static final Pattern TAG = Pattern.compile("(?s)<[^>]*>");
    /**
     * Matches numeric references (decimal or hex) and six named entities; any other named entity
     * stays in the text as written.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

    private final YQVipEBookReaderActivity activity;
    private final YQEPubRealPageView pageView;
    private final ReadSettingPanel menuController;
    /**
     * Chapter to open at; openFile clamps it down to the last chapter that exists.
     */
    private final int chapterIndex;
    /**
     * Position within that chapter, passed to the page view unchanged.
     */
    private final int chapterWordIndex;

    public EpubController(YQVipEBookReaderActivity activity, YQEPubRealPageView pageView, ReadSettingPanel menuController,
                          int lastChapterIndex, int chapterIndex, int chapterWordIndex) {
        this.activity = activity;
        this.pageView = pageView;
        this.menuController = menuController;
        this.chapterIndex = chapterIndex;
        this.chapterWordIndex = chapterWordIndex;
    }

    public void openFile(String filePath) {
        // The zip is closed when the try ends, which is safe because every chapter has been read
        // into a String before the hand-off.
        try (ZipFile zip = new ZipFile(filePath)) {
            OpfData opf = readOpf(zip);
            List<EpubTocItem> toc = readToc(zip, opf);
            List<EBookChapter> contents = new ArrayList<>();
            Map<String, String> titles = new HashMap<>();
            // Each entry becomes a panel row whose order is its depth. Titles are keyed by
            // document path without its #fragment ("ch1.xhtml#s2" becomes "ch1.xhtml"), so when
            // several entries point into one file, the last entry's title wins.
            for (EpubTocItem item : toc) {
                contents.add(new EBookChapter(item.getTitle(), item.getOrder()));
                titles.put(stripFragment(item.getPath()), item.getTitle());
            }
            List<EpubData> chapters = new ArrayList<>();
            // Spine hrefs are relative to the OPF folder; prefixing the parent path gives the zip
            // entry name, for example "OEBPS/" + "ch1.xhtml". An idref missing from the manifest
            // leaves a null href here, read finds no entry, and the whole open fails.
            for (String href : opf.getSpine()) {
                String path = opf.getParentPath() + href;
                EpubData chapter = new EpubData(plainText(read(zip, path)), EpubData.ContentType.TEXT, path);
                // The lookup uses the spine href exactly as written; a document with no matching
                // contents entry is titled with the book's title.
                chapter.setTitle(titles.containsKey(href) ? titles.get(href) : opf.getTitle());
                chapters.add(chapter);
            }
            menuController.setEpubChapters(contents);
            // Clamps the saved index: 7 with 5 chapters gives 4, and with no chapters it gives 0.
            pageView.setChapters(chapters, Math.min(chapterIndex, Math.max(0, chapters.size() - 1)), chapterWordIndex);
        } catch (Exception e) {
            e.printStackTrace();
            activity.showMessage("电子书打开失败");
        }
    }

    public void nextPage() {
        pageView.nextPage();
    }

    public void previousPage() {
        pageView.previousPage();
    }

    /**
     * Font size is applied by the activity, not by this controller or the page view.
     */
    public void setFontSize(int fontSize) {
        activity.setTextSize(fontSize);
    }

    /**
     * Decodes the whole entry as UTF-8 whatever encoding the document declares. A missing entry
     * becomes an IOException naming the path, so openFile's catch handles it.
     */
    private static String read(ZipFile zip, String path) throws IOException {
        ZipEntry entry = zip.getEntry(path);
        if (entry == null) {
            throw new IOException("missing " + path);
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Namespace processing is off, so prefixed names such as "dc:title" keep their prefix in
     * getName(); readOpf relies on this through endsWith("title").
     */
    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new java.io.StringReader(xml));
        return parser;
    }

    /** The package document: title, the spine's documents (relative to the package) and the NCX. */
    private static OpfData readOpf(ZipFile zip) throws Exception {
        // If there are several rootfile elements the last one wins. If there is none, opfPath
        // stays null, the code below throws, and openFile reports the failure.
        String opfPath = null;
        XmlPullParser container = parser(read(zip, "META-INF/container.xml"));
        for (int event = container.getEventType(); event != XmlPullParser.END_DOCUMENT; event = container.next()) {
            if (event == XmlPullParser.START_TAG && "rootfile".equals(container.getName())) {
                opfPath = container.getAttributeValue(null, "full-path");
            }
        }
        OpfData opf = new OpfData();
        // The parent path keeps its trailing slash: "OEBPS/content.opf" gives "OEBPS/", and an OPF
        // at the zip root gives "".
        opf.setParentPath(opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "");
        Map<String, String> manifest = new HashMap<>();
        List<String> spineIds = new ArrayList<>();
        String tocId = "";
        XmlPullParser parser = parser(read(zip, opfPath));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Takes the first element whose name ends in "title" while the stored title is still
            // null or empty, so a blank first title can be filled by a later one.
            if (name.endsWith("title") && TextUtils.isEmpty(opf.getTitle())) {
                opf.setTitle(parser.nextText().trim());
            } else if ("item".equals(name)) {
                // Manifest maps id to href; with a duplicate id, the later item wins.
                manifest.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
            } else if ("spine".equals(name)) {
                // Id of the NCX's manifest item; it is null when the spine has no toc attribute,
                // which the setNcx line handles.
                tocId = parser.getAttributeValue(null, "toc");
            } else if ("itemref".equals(name)) {
                spineIds.add(parser.getAttributeValue(null, "idref"));
            }
        }
        // Resolves idrefs in document order; an id that is not in the manifest adds a null entry.
        List<String> spine = new ArrayList<>();
        for (String id : spineIds) {
            spine.add(manifest.get(id));
        }
        opf.setSpine(spine);
        // With no toc id, or an id not in the manifest, the NCX is "", and readToc then returns an
        // empty list.
        opf.setNcx(tocId == null || !manifest.containsKey(tocId) ? "" : manifest.get(tocId));
        return opf;
    }

    /** The NCX table of contents: each entry's title, document (relative to the package) and depth. */
    private static List<EpubTocItem> readToc(ZipFile zip, OpfData opf) throws Exception {
        List<EpubTocItem> toc = new ArrayList<>();
        if (TextUtils.isEmpty(opf.getNcx())) {
            return toc;
        }
        XmlPullParser parser = parser(read(zip, opf.getParentPath() + opf.getNcx()));
        // Starts at -1 so that a top-level navPoint gets depth 0 and its children get 1; each end
        // tag steps back up. item always points at the most recently opened navPoint.
        int depth = -1;
        EpubTocItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // getName is null for non-tag events; each comparison calls equals on a literal, so
            // null is handled.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG && "navPoint".equals(name)) {
                depth++;
                item = new EpubTocItem();
                item.setOrder(depth);
                toc.add(item);
            } else if (event == XmlPullParser.END_TAG && "navPoint".equals(name)) {
                depth--;
            } else if (event == XmlPullParser.START_TAG && "text".equals(name) && item != null && item.getTitle() == null) {
                item.setTitle(parser.nextText().trim());
            } else if (event == XmlPullParser.START_TAG && "content".equals(name) && item != null) {
                item.setPath(parser.getAttributeValue(null, "src"));
            }
        }
        return toc;
    }

    /**
     * A null path gives "", and a path without "#" is returned unchanged.
     */
    private static String stripFragment(String path) {
        return path == null ? "" : path.contains("#") ? path.substring(0, path.indexOf('#')) : path;
    }

    /** A chapter document as text: its body, one paragraph a line, without markup. */
    static String plainText(String xhtml) {
        // Without a body tag the whole document is used. indexOf('>') skips the attributes of the
        // opening tag, so "<body class='x'>" is cut right after its '>'.
        String body = xhtml;
        int start = body.indexOf("<body");
        if (start >= 0) {
            body = body.substring(body.indexOf('>', start) + 1);
        }
        int end = body.indexOf("</body>");
        if (end >= 0) {
            body = body.substring(0, end);
        }
        // Whitespace is collapsed first so that newlines in the source never become line breaks;
        // only block ends do. For example, "<p>a\n b</p><p>c</p>" becomes "a b\nc\n" once tags are
        // stripped.
        body = BLOCK_END.matcher(body.replaceAll("\\s+", " ")).replaceAll("\n");
        body = TAG.matcher(body).replaceAll("");
        // Entities are decoded after tags are removed, so "&lt;p&gt;" survives as the literal text
        // "<p>".
        Matcher matcher = ENTITY.matcher(body);
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            String entity = matcher.group(1);
            String value;
            switch (entity) {
                case "amp": value = "&"; break;
                case "lt": value = "<"; break;
                case "gt": value = ">"; break;
                case "quot": value = "\""; break;
                case "apos": value = "'"; break;
                // A non-breaking space becomes a plain space, so the trim at the end removes it
                // from line ends.
                case "nbsp": value = " "; break;
                default:
                    boolean hex = entity.startsWith("#x");
                    // "#x41" is parsed in base 16 and "#65" in base 10, and both give "A"; toChars
                    // yields a surrogate pair for code points above the BMP.
                    value = new String(Character.toChars(Integer.parseInt(entity.substring(hex ? 2 : 1), hex ? 16 : 10)));
            }
            // quoteReplacement keeps a decoded "$" or "\" (for example from &#36;) from being read
            // as a group reference.
            matcher.appendReplacement(text, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(text);
        StringBuilder lines = new StringBuilder();
        // Each line is trimmed, blank lines are dropped, and the rest are joined with single
        // newlines, with no trailing newline.
        for (String line : text.toString().split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.append(lines.length() > 0 ? "\n" : "").append(line.trim());
            }
        }
        return lines.toString();
    }
}
