// Stand-in for the youyi cloud file storage (OSS) client (not served by any registry): lists a folder of the stub OSS server.
package com.youyi.yyosssdklibrary.SDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class YYOSSSDK {
    public enum FileEnum {File}

    public interface OnOssSearchListener {
        void result(boolean isSuccess, String msg, List<FileBean> fileBeans);
    }

    public static class FileBean {
        private final String fileName, url;

        public FileBean(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
        }

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }
    }

    private static final YYOSSSDK INSTANCE = new YYOSSSDK();

    public static YYOSSSDK getInstance() {
        return INSTANCE;
    }

    /** Lists endpoint/folder/ on a background thread (endpoint: system property yyoss.endpoint) and answers there. */
    public void searchList(FileEnum fileEnum, final String folder, final OnOssSearchListener listener) {
        String ep = System.getProperty("yyoss.endpoint", "http://127.0.0.1:8090/");
        final String base = (ep.endsWith("/") ? ep : ep + "/") + folder + "/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileBean> list = new ArrayList<>();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(base).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() != 200) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (!line.trim().isEmpty()) {
                            list.add(new FileBean(line.trim(), base + line.trim()));
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    listener.result(false, "search failed: " + e, new ArrayList<FileBean>());
                    return;
                }
                listener.result(true, "ok", list);
            }
        }).start();
    }
}
