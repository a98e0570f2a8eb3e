/*
 * Plain holder for one organisation-member pairing, with no logic beyond accessors; the
 * no-argument constructor leaves all three fields null.
 */
package com.solsavan.database.table;

/**
 * greenDAO join entity: a member belongs to an organisation.
 */
public class OrgMemberJoin {
    /**
     * A boxed Long, so the id can stay null until one is assigned.
     */
    private Long id;
    private String orgId;
    private String memberId;

    public OrgMemberJoin(Long id, String orgId, String memberId) {
        this.id = id;
        this.orgId = orgId;
        this.memberId = memberId;
    }

    public OrgMemberJoin() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
