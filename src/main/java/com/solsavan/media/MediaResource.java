package com.solsavan.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsavan.entity.FileInfo;

import java.util.List;

/**
 * A picture or file to show: its address, its file's details, where it comes from (a chat or a
 * person), and whether it may be forwarded. Lists travel between screens as JSON.
 */
public class MediaResource {

    /** Where a resource comes from: id and name of the chat or person, tag the kind of source. */
    public static class From {
        private String id;
        private String name;
        private String tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    private String netPath;
    private FileInfo fileInfo;
    private boolean canTranspond;
    private From from;

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public boolean isCanTranspond() {
        return canTranspond;
    }

    public void setCanTranspond(boolean canTranspond) {
        this.canTranspond = canTranspond;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public static String mediaResourceListToJson(List<MediaResource> list) {
        return new Gson().toJson(list);
    }

    public static List<MediaResource> jsonToMediaResourceList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<MediaResource>>() {
        }.getType());
    }
}
