package cor.com.moduleWorking.entitiy;

import cor.com.moduleWorking.database.table.SpaceApplication;

import java.util.List;

/**
 * The server's common apps (api/v4/workspace/preference_list): the public packages and one module
 * with the apps.
 */
public class WorkSpaceCommonResult {
    private List<SpaceApplication> publicPackList;
    private List<CommonModule> workSpaceList;

    public List<SpaceApplication> getPublicPackList() {
        return publicPackList;
    }

    public List<CommonModule> getWorkSpaceList() {
        return workSpaceList;
    }
}
