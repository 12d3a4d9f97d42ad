// Stand-in for the PDF renderer (MuPDF's document core): opens a PDF file and counts its pages.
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

/**
 * A PDF document read from a file. Pages are the page objects of the file, in the order of the
 * page tree.
 */
public class MuPDFCore {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final Map<Integer, String> objects = new LinkedHashMap<Integer, String>();
    private final List<Integer> pages = new ArrayList<Integer>();
    private int pageCount;

    /** Opens the file; throws when it cannot be read or is not a PDF. */
    public MuPDFCore(Context context, String filename) throws Exception {
        // Pages are found by matching the raw file text with regular expressions, so the count can
        // differ from the real MuPDFCore, which parses the document with the native MuPDF library.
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
        // When no page object shows in plain text, the count falls back to the largest /Count
        // value anywhere in the file, which the real library does not need to do.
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
