/*
 * Mutable record of one file transfer, with no logic beyond accessors and a toString for logs. The
 * byte range runs from start to end, with pos as the current offset. The setters accept any
 * values, so keeping start, pos and end in order is up to the caller.
 */
package com.solsavan.entity;

import java.util.Map;

/**
 * One file transfer: where it goes to and comes from, its byte range and position, and what the
 * server answered (netResult) for an upload.
 */
public class FileSubPackage {
    /**
     * Primitive, so it reads 0 until set.
     */
    private long fileSubPackageId;
    private String name;
    private String type;
    private String localPath;
    private String netPath;
    private String sha;
    private String netResult;
    private String callBackType;
    /**
     * The setter stores the caller's map itself, so later changes to that map show here; it is
     * null until set.
     */
    private Map<String, String> parameter;
    private int function;
    private boolean compulsive;
    /**
     * start, end and pos are longs, so offsets beyond the int range fit.
     */
    private long start;
    private long end;
    private long pos;

    public long getFileSubPackageId() {
        return fileSubPackageId;
    }

    public void setFileSubPackageId(long fileSubPackageId) {
        this.fileSubPackageId = fileSubPackageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getNetResult() {
        return netResult;
    }

    public void setNetResult(String netResult) {
        this.netResult = netResult;
    }

    public String getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(String callBackType) {
        this.callBackType = callBackType;
    }

    public Map<String, String> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, String> parameter) {
        this.parameter = parameter;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public boolean isCompulsive() {
        return compulsive;
    }

    public void setCompulsive(boolean compulsive) {
        this.compulsive = compulsive;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    @Override
    public String toString() {
        // Prints pos/end as progress and always netPath -> localPath in that order, whatever the
        // direction; for example pos 512 and end 2048 show 512/2048, and unset strings print as
        // null.
        return "FileSubPackage{" + name + ", " + netPath + " -> " + localPath + ", " + pos + "/" + end + "}";
    }
}
