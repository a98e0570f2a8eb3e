/*
 * Holds one member's stored fields, which MemberDao writes to and reads from the MEMBER table in
 * declaration order, alongside fields that have no column and are kept only in memory. The
 * organizations the member belongs to are fetched lazily: getOrganizations asks the session's
 * OrganizationDao on first use and caches the list until resetOrganizations clears it. That lookup
 * needs the session that MemberDao passes in through __setDaoSession; a Member made with new that
 * has not gone through MemberDao has none.
 */
package com.solsavan.database.table;

import com.solsavan.database.greendao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: a member of the address book, and the logged-in user as login answers it
 * (with its session token, roles and extra card fields, which are not stored).
 */
public class Member {
    /**
     * id is the primary key of the MEMBER row and must be set before insert. The fields from here
     * down to hidePhone are the eighteen stored columns, in column order.
     */
    private String id;
    private String userId;
    private String loginName;
    private String userName;
    private String pinyinName;
    private String phone;
    private String telephone;
    private String email;
    private String imageAddress;
    private String orgName;
    private String orgPath;
    private String positionName;
    private String positionPath;
    private String leaderName;
    private String companyName;
    private String type;
    private String collectionFlag;
    private String hidePhone;

    /** Not stored: the login's session. */
    private String userToken;
    /**
     * Like userToken, these fields have no column in MemberDao, so they are null on a Member read
     * from the database.
     */
    private String userSystem;
    private String jwt;
    private List<RoleList> roles;
    private List<MemberExtendField> netMemberExtendField;

    /**
     * Cached result of getOrganizations; null means it has not been loaded yet or has been reset.
     */
    private List<Organization> organizations;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Used by MemberDao.readEntity, which passes all eighteen values by position, so the parameter
     * order must match the column order.
     */
    public Member(String id, String userId, String loginName, String userName, String pinyinName, String phone, String telephone, String email, String imageAddress, String orgName, String orgPath, String positionName, String positionPath, String leaderName, String companyName, String type, String collectionFlag, String hidePhone) {
        this.id = id;
        this.userId = userId;
        this.loginName = loginName;
        this.userName = userName;
        this.pinyinName = pinyinName;
        this.phone = phone;
        this.telephone = telephone;
        this.email = email;
        this.imageAddress = imageAddress;
        this.orgName = orgName;
        this.orgPath = orgPath;
        this.positionName = positionName;
        this.positionPath = positionPath;
        this.leaderName = leaderName;
        this.companyName = companyName;
        this.type = type;
        this.collectionFlag = collectionFlag;
        this.hidePhone = hidePhone;
    }

    /**
     * Leaves every field null, including id, which must be set before the member can be inserted.
     */
    public Member() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionPath() {
        return positionPath;
    }

    public void setPositionPath(String positionPath) {
        this.positionPath = positionPath;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCollectionFlag() {
        return collectionFlag;
    }

    public void setCollectionFlag(String collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserSystem() {
        return userSystem;
    }

    public void setUserSystem(String userSystem) {
        this.userSystem = userSystem;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public List<RoleList> getRoles() {
        return roles;
    }

    public void setRoles(List<RoleList> roles) {
        this.roles = roles;
    }

    public List<MemberExtendField> getNetMemberExtendField() {
        return netMemberExtendField;
    }

    public void setNetMemberExtendField(List<MemberExtendField> netMemberExtendField) {
        this.netMemberExtendField = netMemberExtendField;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Organization> getOrganizations() {
        // A cached list, even an empty one, is returned without querying again; only null triggers
        // the lookup.
        if (organizations == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown when no session has been attached, as for a Member built with new that
                // never went through MemberDao.
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both run it. The synchronized
            // block below stores only the first list, and both threads then return that one.
            List<Organization> organizationsNew = daoSession.getOrganizationDao()._queryMember_Organizations(id);
            synchronized (this) {
                if (organizations == null) {
                    organizations = organizationsNew;
                }
            }
        }
        return organizations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOrganizations() {
        // Needed after this member's join rows change, because writes to the database do not
        // update the cached list.
        organizations = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Called from MemberDao.attachEntity. Passing null detaches the member, after which
        // getOrganizations throws unless a list is already cached.
        this.daoSession = daoSession;
    }
}
