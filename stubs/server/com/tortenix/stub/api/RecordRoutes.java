// Stand-in for the app's API server, records part (the routes that com.tortenix.cr.service.UploadService,
// PDFPresenterImpl and the report download call): upload of an ECG record (its .ecg file, then its data),
// and the report PDF of an uploaded record, made here from the record and its file.
package com.tortenix.stub.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes:
 * <ul>
 * <li>{@code POST /api/uploadEcgFile?token=&ossKey=}: the body is the .ecg file; kept in
 * {@code ecg/} of the data folder under its OSS key.</li>
 * <li>{@code POST /api/uploadEcgData}: the record's data as JSON (the app's UploadBean: token, ossKey,
 * acOssKey, sportType, filePath, userInfo, fileHeader, proSport, sportLog, feedback); needs the file of
 * the same OSS key. Creates the patient's record (or updates the one of the same OSS key) in the
 * fields of the app's HolterEcg, which getHolterEcg lists.</li>
 * <li>{@code GET /api/downloadReport?token=&fileCode=}: the report PDF of the patient's record with
 * that file code; 404 when there is no such record.</li>
 * </ul>
 */
public class RecordRoutes {

    public static void register(ApiServer server) {
        server.route("/api/uploadEcgFile", ex -> {
            Map<String, String> q = query(ex);
            if (server.accountOfToken(value(q, "token")) == null) {
                return ApiServer.result(ApiServer.CODE_BAD_TOKEN, "登录已失效，请重新登录");
            }
            String ossKey = value(q, "ossKey");
            if (ossKey.isEmpty()) {
                return ApiServer.result(ApiServer.CODE_FAIL, "缺少OSS key");
            }
            byte[] data = ApiServer.readBody(ex);
            File dir = new File(server.dataDir(), "ecg");
            dir.mkdirs();
            Files.write(ecgFile(server, ossKey).toPath(), data);
            return ApiServer.ok();
        });
        server.route("/api/uploadEcgData", ex -> {
            JsonObject b = ApiServer.body(ex);
            ApiServer.Account a = server.accountOfToken(ApiServer.str(b, "token"));
            if (a == null) {
                return ApiServer.result(ApiServer.CODE_BAD_TOKEN, "登录已失效，请重新登录");
            }
            String ossKey = ApiServer.str(b, "ossKey");
            File file = ecgFile(server, ossKey);
            if (ossKey.isEmpty() || !file.isFile()) {
                return ApiServer.result(ApiServer.CODE_FAIL, "心电文件未上传");
            }
            JsonObject header = object(b, "fileHeader");
            ApiServer.Store store = server.store();
            synchronized (store) {
                JsonObject r = null;
                for (JsonObject it : store.records) {
                    if (ossKey.equals(ApiServer.str(it, "ossKey"))) {
                        r = it;
                    }
                }
                if (r == null) {
                    r = new JsonObject();
                    r.addProperty("id", store.nextId++);
                    store.records.add(r);
                }
                String fileCode = new File(ApiServer.str(b, "filePath")).getName().replace(".ecg", "");
                r.addProperty("patientId", a.patientId);
                r.addProperty("collectTime", ApiServer.str(header, "collectTime").replace(" ", "T"));
                r.addProperty("status", 1);
                r.addProperty("reportPath", "api/downloadReport?fileCode=" + fileCode);
                r.addProperty("channel", ApiServer.num(header, "chs"));
                r.addProperty("fileCode", fileCode);
                r.addProperty("userid", ApiServer.str(object(b, "userInfo"), "userID"));
                r.addProperty("eventCount", ApiServer.num(header, "eventCount"));
                r.addProperty("proSport", ApiServer.str(b, "proSport"));
                r.addProperty("sportLog", ApiServer.str(b, "sportLog"));
                r.addProperty("feedback", ApiServer.str(b, "feedback"));
                r.addProperty("length", ApiServer.str(header, "length"));
                r.addProperty("opType", ApiServer.num(b, "sportType"));
                r.addProperty("ossKey", ossKey);
                r.addProperty("acOssKey", ApiServer.str(b, "acOssKey"));
                r.addProperty("fileSize", file.length());
                r.add("userInfo", object(b, "userInfo"));
                store.save();
            }
            return ApiServer.ok();
        });
        server.route("/api/downloadReport", ex -> {
            Map<String, String> q = query(ex);
            ApiServer.Account a = server.accountOfToken(value(q, "token"));
            JsonObject record = null;
            if (a != null) {
                synchronized (server.store()) {
                    for (JsonObject it : server.store().records) {
                        if (ApiServer.num(it, "patientId") == a.patientId
                                && value(q, "fileCode").equals(ApiServer.str(it, "fileCode"))) {
                            record = it;
                        }
                    }
                }
            }
            if (record == null) {
                ApiServer.send(ex, 404, "no report".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                ApiServer.send(ex, 200, reportPdf(record), "application/pdf");
            }
            return null;
        });
    }

    private static File ecgFile(ApiServer server, String ossKey) {
        return new File(new File(server.dataDir(), "ecg"), ossKey.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static String value(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    // ---- the report ----

    static final int LINES_PER_PAGE = 46;

    /**
     * The report of a record: page 1 the patient and the record, then the exercise prescription, the
     * exercise log and the feedback, as many pages as their lines need.
     */
    static byte[] reportPdf(JsonObject r) {
        JsonObject user = object(r, "userInfo");
        List<String> first = new ArrayList<>();
        first.add("Cardiac Rehabilitation Report");
        first.add("");
        first.add("Patient");
        first.add("  Account: " + ApiServer.str(user, "account"));
        first.add("  Name: " + ApiServer.str(user, "userName"));
        first.add("  Gender: " + ("1".equals(ApiServer.str(user, "gender")) ? "male" : "female"));
        first.add("  Age: " + ApiServer.str(user, "age") + "   Height: " + ApiServer.str(user, "height")
                + " cm   Weight: " + ApiServer.str(user, "weight") + " kg");
        first.add("");
        first.add("Record");
        first.add("  File code: " + ApiServer.str(r, "fileCode"));
        first.add("  Collect time: " + ApiServer.str(r, "collectTime").replace("T", " "));
        first.add("  Length: " + ApiServer.str(r, "length"));
        first.add("  Channels: " + ApiServer.str(r, "channel") + "   Events: " + ApiServer.str(r, "eventCount"));
        first.add("  Sport type: " + ApiServer.str(r, "opType"));
        first.add("  ECG file: " + ApiServer.str(r, "fileSize") + " bytes");

        List<String> log = new ArrayList<>();
        log.add("Exercise prescription");
        addField(log, ApiServer.str(r, "proSport"));
        log.add("");
        log.add("Exercise log");
        addField(log, ApiServer.str(r, "sportLog"));
        log.add("");
        log.add("Feedback");
        addField(log, ApiServer.str(r, "feedback"));

        List<List<String>> pages = new ArrayList<>();
        pages.add(first);
        for (int i = 0; i < log.size(); i += LINES_PER_PAGE) {
            pages.add(log.subList(i, Math.min(log.size(), i + LINES_PER_PAGE)));
        }
        return pdf(pages);
    }

    /**
     * One line per row of a field (rows split by "#"), cells ("|") separated by spaces, long lines
     * wrapped.
     */
    private static void addField(List<String> lines, String value) {
        if (value.isEmpty()) {
            lines.add("  -");
            return;
        }
        for (String row : value.split("#")) {
            String line = "  " + row.replace("|", "  ");
            while (line.length() > 90) {
                lines.add(line.substring(0, 90));
                line = "  " + line.substring(90);
            }
            lines.add(line);
        }
    }

    /**
     * A PDF 1.4 file with one A4 page per list of lines, in Helvetica (characters outside Latin-1
     * shown as "?").
     */
    static byte[] pdf(List<List<String>> pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        // 1 catalog, 2 pages, 3 font, then a page and its content for each page
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages.size(); i++) {
            StringBuilder text = new StringBuilder("BT\n/F1 11 Tf\n14 TL\n50 800 Td\n");
            for (String line : pages.get(i)) {
                text.append('(').append(escape(line)).append(") Tj T*\n");
            }
            text.append("ET\n");
            byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length + " >>\nstream\n" + text + "endstream");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) {
            x.append(String.format("%010d 00000 n \n", off));
        }
        x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 32 || c > 255) {
                b.append('?');
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
