package com.miritor.passionet.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Attachments uploaded with their fingerprints, as the circle and social parts of the server take them: a
 * fingerprint check answers which files are already held, an upload stores the rest.
 */
final class Uploads {
    private final StubServer server;
    /** What the app puts before each path. */
    private final String host;
    /** How many thumbnail paths each file lists. */
    private final int thumbs;
    /** The status of a request that is not a multipart upload. */
    private final int errorStatus;
    /** fingerprint -> uploaded file path (relative to the host). */
    private final Map<String, String> fingerprints = new ConcurrentHashMap<>();

    Uploads(StubServer server, String host, int thumbs, int errorStatus) {
        this.server = server;
        this.host = host;
        this.thumbs = thumbs;
        this.errorStatus = errorStatus;
    }

    private Map<String, Object> fileInfo(String fingerprint, String path, String name, long size) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fingerprint", fingerprint);
        m.put("name", name);
        m.put("size", size);
        m.put("path", path);
        m.put("thumbPath", path);
        m.put("thumbPaths", Collections.nCopies(thumbs, path));
        return m;
    }

    /** The uploads already held for the comma-joined fingerprints, and those still unknown. */
    Object fingerprint(String list) {
        List<Map<String, Object>> known = new ArrayList<>();
        List<String> unknown = new ArrayList<>();
        if (list != null) {
            for (String f : list.split(",")) {
                if (f.isEmpty()) continue;
                String path = fingerprints.get(f);
                if (path != null) {
                    byte[] bytes = server.files.get(path.substring(path.lastIndexOf('/') + 1));
                    known.add(fileInfo(f, path, null, bytes == null ? 0 : bytes.length));
                } else {
                    unknown.add(f);
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("host", host);
        m.put("paths", known);
        m.put("unknownFingerprint", unknown);
        return m;
    }

    /** Stores the file parts (several may share the name "file"), paired in order with the comma-joined fingerprint part. */
    Object upload(StubServer.Request req) {
        String type = req.headers.getOrDefault("content-type", "");
        if (!type.startsWith("multipart/")) throw new StubServer.Fail(errorStatus, "not a multipart upload");
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(req.body, StandardCharsets.ISO_8859_1);
        List<String[]> files = new ArrayList<>();
        String fingerprintList = null;
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
        for (String section : all.split("--" + Pattern.quote(boundary))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = section.substring(0, split);
            String content = section.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher fn = fileName.matcher(head);
            Matcher n = name.matcher(head);
            if (fn.find()) {
                files.add(new String[]{fn.group(1), content});
            } else if (n.find() && "fingerprint".equals(n.group(1))) {
                fingerprintList = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        String[] prints = fingerprintList == null ? new String[0] : fingerprintList.split(",");
        List<Map<String, Object>> paths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            byte[] bytes = files.get(i)[1].getBytes(StandardCharsets.ISO_8859_1);
            String path = server.storeFile(bytes).substring(host.length());
            String print = i < prints.length ? prints[i] : null;
            if (print != null) fingerprints.put(print, path);
            paths.add(fileInfo(print, path, files.get(i)[0], bytes.length));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("host", host);
        m.put("paths", paths);
        return m;
    }
}
