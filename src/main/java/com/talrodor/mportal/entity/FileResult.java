/*
 * Holds a list of file paths, stored by reference as passed in.
 */
package com.talrodor.mportal.entity;

import java.util.List;

public class FileResult {
    private List<String> filePaths;

    public FileResult(List<String> filePaths) {
        this.filePaths = filePaths;
    }
}
