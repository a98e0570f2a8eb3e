package cor.com.moduleWorking.entitiy;

import cor.com.moduleWorking.database.table.Module;
import cor.com.moduleWorking.database.table.SpaceApplication;

import java.util.List;

/**
 * The server's workspace (api/v4/workspace/list): the public packages and the modules with their apps.
 */
public class WorkSpaceResult {
    private List<SpaceApplication> publicPackList;
    private List<Module> workSpaceList;

    public List<SpaceApplication> getPublicPackList() {
        return publicPackList;
    }

    public List<Module> getWorkSpaceList() {
        return workSpaceList;
    }
}
