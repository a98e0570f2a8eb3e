package cor.com.moduleWorking;

import com.cor.router.RouterService;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;

/**
 * The CRM's route (CorComponentCRM), which the workspace calls for its CRM app: its pages.
 */
public interface CRMRouterService extends RouterService {

    @RouterImp(impClass = CRMWebActivity.class)
    @RouterUri(value = "activity")
    void startWebActivity(@RouterParam("htmlPath") String htmlPath);
}
