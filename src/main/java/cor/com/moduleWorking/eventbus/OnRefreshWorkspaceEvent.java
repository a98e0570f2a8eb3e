/*
 * Carries the state of a workspace refresh, and the constructor used picks the type. The
 * no-argument constructor gives START_REFRESH, an ErrorResult gives REFRESH_FAIL, a FunctionGroup
 * list gives REFRESH_SUCCESS, and the String constructor accepts any type. Only the failure event
 * has an error, and only the success event has groups.
 */
package cor.com.moduleWorking.eventbus;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.event.BaseEventBusAction;

import cor.com.moduleWorking.entitiy.FunctionGroup;

import java.util.List;

public class OnRefreshWorkspaceEvent extends BaseEventBusAction {

    /**
     * Works as a holder of string constants, which are implicitly public static final; the
     * annotation marks values expected to be one of them.
     */
    public @interface OnRefreshWorkspaceType {

        String START_REFRESH = "START_REFRESH";

        String REFRESH_SUCCESS = "REFRESH_SUCCESS";

        String REFRESH_FAIL = "REFRESH_FAIL";
        String NOTIFY_ITEMCHANGED = "notifyItemChanged";

    }

    public ErrorResult getErrorResult() {
        return mErrorResult;
    }

    /**
     * Null unless the ErrorResult constructor was used.
     */
    private ErrorResult mErrorResult;

    @OnRefreshWorkspaceType
    private String mType;

    public List<FunctionGroup> getFunctionGroup() {
        return mFunctionGroup;
    }

    /**
     * Null unless the list constructor was used.
     */
    private List<FunctionGroup> mFunctionGroup;

    public OnRefreshWorkspaceEvent() {
        mType = OnRefreshWorkspaceType.START_REFRESH;
    }

    public OnRefreshWorkspaceEvent(@OnRefreshWorkspaceType String type) {
        this.mType = type;
    }

    public OnRefreshWorkspaceEvent(ErrorResult errorResult) {
        this.mErrorResult = errorResult;
        this.mType = OnRefreshWorkspaceType.REFRESH_FAIL;
    }

    public OnRefreshWorkspaceEvent(List<FunctionGroup> functionGroup) {
        this.mFunctionGroup = functionGroup;
        this.mType = OnRefreshWorkspaceType.REFRESH_SUCCESS;
    }
    public @OnRefreshWorkspaceType String getType() {
        return mType;
    }
}
