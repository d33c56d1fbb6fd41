/*
 * Public fields with no logic. Each FileInfo names one file to fetch by floor, type and file name,
 * and an empty list means nothing is downloaded.
 */
package com.cytaren.cloudcorelibrary.bean;

import java.util.List;

/**
 * The map server's answer to a version check: the files to download (empty when the stored
 * version is current), the map file, the spot file and the version they make up.
 */
public class DownFileBean {
    public List<FileInfo> list;
    public String link;
    public String jsonlink;
    public String current_version;

    public static class FileInfo {
        public String floor;
        public String type;
        public String filenm;
    }
}
