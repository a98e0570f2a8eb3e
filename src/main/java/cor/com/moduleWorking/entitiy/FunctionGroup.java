/*
 * Rows of a sectioned app list. A header row is built from a flag and its text, and an app row
 * wraps a DownloadItem. Each row can link to a parent and to children.
 */
package cor.com.moduleWorking.entitiy;

import cor.com.module.widget.recycleview.adapter.entity.SectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the app list: a module's header, with its apps as children, or an app under its header.
 */
public class FunctionGroup extends SectionEntity<DownloadItem<Function>> {
    private FunctionGroup parentFunctionGroup;
    private final List<FunctionGroup> sunFunctionGroup = new ArrayList<>();

    public FunctionGroup(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public FunctionGroup(DownloadItem<Function> downloadItem) {
        super(downloadItem);
    }

    public DownloadItem<Function> getDownloadItem() {
        return t;
    }

    public FunctionGroup getParentFunctionGroup() {
        return parentFunctionGroup;
    }

    /**
     * Only this side is set; the parent's child list must be updated separately through
     * addSunFunctionGroup.
     */
    public void setParentFunctionGroup(FunctionGroup parentFunctionGroup) {
        this.parentFunctionGroup = parentFunctionGroup;
    }

    /**
     * The live list comes back, so callers that change it change this group's children.
     */
    public List<FunctionGroup> getSunFunctionGroup() {
        return sunFunctionGroup;
    }

    public void addSunFunctionGroup(FunctionGroup functionGroup) {
        sunFunctionGroup.add(functionGroup);
    }

    public void removeSunFunctionGroup(FunctionGroup functionGroup) {
        // Removes the first child equal to the given row and leaves that child's parent link
        // unchanged.
        sunFunctionGroup.remove(functionGroup);
    }
}
