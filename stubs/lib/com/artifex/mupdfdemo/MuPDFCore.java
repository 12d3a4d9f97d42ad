// Stand-in for the PDF renderer (MuPDF's document core): opens a PDF file, counts its pages and
// reads the text each page shows.
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * A PDF document read from a file. Pages are the page objects of the file, in the order of the
 * page tree; the text of a page comes from its content streams (plain or Flate-compressed).
 */
public class MuPDFCore {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n(.*?)\\r?\\n?endstream", Pattern.DOTALL);

    private final Map<Integer, String> objects = new LinkedHashMap<Integer, String>();
    private final List<Integer> pages = new ArrayList<Integer>();
    private int pageCount;

    /** Opens the file; throws when it cannot be read or is not a PDF. */
    public MuPDFCore(Context context, String filename) throws Exception {
        String text = new String(read(new File(filename)), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new Exception("Cannot open document: " + filename + " is not a PDF");
        }
        Matcher m = OBJECT.matcher(text);
        while (m.find()) {
            objects.put(Integer.valueOf(m.group(1)), m.group(3));
        }
        Integer root = null;
        for (Map.Entry<Integer, String> e : objects.entrySet()) {
            if (PAGES.matcher(e.getValue()).find() && !e.getValue().contains("/Parent")) {
                root = e.getKey();
                break;
            }
        }
        if (root != null) {
            collect(root, 0);
        }
        if (pages.isEmpty()) {
            for (Map.Entry<Integer, String> e : objects.entrySet()) {
                if (PAGE.matcher(e.getValue()).find()) {
                    pages.add(e.getKey());
                }
            }
        }
        pageCount = pages.size();
        if (pageCount == 0) {
            // pages kept in compressed object streams: the page tree's count
            Matcher c = COUNT.matcher(text);
            while (c.find()) {
                pageCount = Math.max(pageCount, Integer.parseInt(c.group(1)));
            }
        }
    }

    private void collect(int number, int depth) {
        String body = objects.get(number);
        if (body == null || depth > 32) {
            return;
        }
        if (PAGE.matcher(body).find()) {
            pages.add(number);
            return;
        }
        Matcher kids = KIDS.matcher(body);
        if (kids.find()) {
            Matcher ref = REF.matcher(kids.group(1));
            while (ref.find()) {
                collect(Integer.parseInt(ref.group(1)), depth + 1);
            }
        }
    }

    public int countPages() {
        return pageCount;
    }

    /** The lines of text page (from 0) shows; empty when they cannot be read. */
    List<String> getPageText(int page) {
        List<String> lines = new ArrayList<String>();
        if (page < 0 || page >= pages.size()) {
            return lines;
        }
        Matcher contents = CONTENTS.matcher(objects.get(pages.get(page)));
        if (!contents.find()) {
            return lines;
        }
        StringBuilder line = new StringBuilder();
        Matcher ref = REF.matcher(contents.group(1));
        while (ref.find()) {
            String body = objects.get(Integer.valueOf(ref.group(1)));
            if (body == null) {
                continue;
            }
            Matcher stream = STREAM.matcher(body);
            if (!stream.find()) {
                continue;
            }
            byte[] data = stream.group(1).getBytes(StandardCharsets.ISO_8859_1);
            if (body.substring(0, stream.start()).contains("/FlateDecode")) {
                data = inflate(data);
                if (data == null) {
                    continue;
                }
            }
            readText(new String(data, StandardCharsets.ISO_8859_1), line, lines);
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }

    /** Strings shown by Tj, TJ, ' and "; a new line at each text positioning or text object end. */
    private static void readText(String content, StringBuilder line, List<String> lines) {
        int i = 0;
        int n = content.length();
        while (i < n) {
            char c = content.charAt(i);
            if (c == '(') {
                StringBuilder s = new StringBuilder();
                int depth = 1;
                i++;
                while (i < n && depth > 0) {
                    char d = content.charAt(i);
                    if (d == '\\' && i + 1 < n) {
                        char e = content.charAt(++i);
                        if (e == 'n') {
                            s.append('\n');
                        } else if (e == 't') {
                            s.append('\t');
                        } else if (e >= '0' && e <= '7') {
                            int end = i;
                            while (end < n && end < i + 3 && content.charAt(end) >= '0' && content.charAt(end) <= '7') {
                                end++;
                            }
                            s.append((char) Integer.parseInt(content.substring(i, end), 8));
                            i = end - 1;
                        } else {
                            s.append(e);
                        }
                    } else if (d == '(') {
                        depth++;
                        s.append(d);
                    } else if (d == ')') {
                        depth--;
                        if (depth > 0) {
                            s.append(d);
                        }
                    } else {
                        s.append(d);
                    }
                    i++;
                }
                line.append(s);
                continue;
            }
            if (Character.isLetter(c) || c == '\'' || c == '"' || c == '*') {
                int start = i;
                while (i < n && (Character.isLetter(content.charAt(i)) || content.charAt(i) == '*'
                        || content.charAt(i) == '\'' || content.charAt(i) == '"')) {
                    i++;
                }
                String op = content.substring(start, i);
                if (op.equals("Td") || op.equals("TD") || op.equals("T*") || op.equals("Tm")
                        || op.equals("ET") || op.equals("'") || op.equals("\"")) {
                    if (line.length() > 0) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                }
                continue;
            }
            i++;
        }
    }

    private static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int len = inflater.inflate(buf);
                if (len == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            return null;
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Releases the document. */
    public void onDestroy() {
        objects.clear();
        pages.clear();
        pageCount = 0;
    }
}
