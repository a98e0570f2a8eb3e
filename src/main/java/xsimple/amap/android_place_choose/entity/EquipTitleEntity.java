package xsimple.amap.android_place_choose.entity;

import com.solsavan.entity.MxmEquipNumResult;

import java.io.Serializable;

/**
 * The equipment counters of a map's title bar, with the selection they were counted for.
 */
public class EquipTitleEntity extends MxmEquipNumResult implements Serializable {
    private String status;
    private String orgId;
    private String userId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
