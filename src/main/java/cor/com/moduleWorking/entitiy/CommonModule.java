package cor.com.moduleWorking.entitiy;

import cor.com.moduleWorking.database.table.SpaceCommonApplication;

import java.util.List;

/**
 * The common apps' module of the server's answer.
 */
public class CommonModule {
    private List<SpaceCommonApplication> appList;

    public List<SpaceCommonApplication> getAppList() {
        return appList;
    }
}
