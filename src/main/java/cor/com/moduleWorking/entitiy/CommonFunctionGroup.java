package cor.com.moduleWorking.entitiy;

import cor.com.module.widget.recycleview.adapter.entity.SectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the common apps: a header, with its apps as children, or an app.
 */
public class CommonFunctionGroup extends SectionEntity<DownloadCommonItem<CommonFuntion>> {
    private final List<CommonFunctionGroup> sunFunctionGroup = new ArrayList<>();

    public CommonFunctionGroup(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CommonFunctionGroup(DownloadCommonItem<CommonFuntion> downloadItem) {
        super(downloadItem);
    }

    public DownloadCommonItem<CommonFuntion> getDownloadItem() {
        return t;
    }

    public void addSunFunctionGroup(CommonFunctionGroup functionGroup) {
        sunFunctionGroup.add(functionGroup);
    }
}
