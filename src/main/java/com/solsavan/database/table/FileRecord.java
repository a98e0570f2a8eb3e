package com.solsavan.database.table;

/**
 * greenDAO entity: a transferred file kept on this device, found again by its sha; function 1 is
 * a download, 2 an upload.
 */
public class FileRecord {
    private Long id;
    private String sha;
    private String localPath;
    private int function;

    public FileRecord(Long id, String sha, String localPath, int function) {
        this.id = id;
        this.sha = sha;
        this.localPath = localPath;
        this.function = function;
    }

    public FileRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }
}
