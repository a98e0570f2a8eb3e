package com.solsavan.database.table;

import com.solsavan.database.greendao.DaoSession;
import com.solsavan.database.greendao.MemberDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: an organisation of the tree, with its children (PARENT_ID) and its members
 * (through OrgMemberJoin).
 */
public class Organization {
    private String id;
    private String name;
    private String parentId;

    private Organization parentOrg;
    private List<Organization> childrenOrg;
    private List<Member> members;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Organization(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public Organization() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Organization getParentOrg() {
        return parentOrg;
    }

    public void setParentOrg(Organization parentOrg) {
        this.parentOrg = parentOrg;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Organization> getChildrenOrg() {
        if (childrenOrg == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Organization> childrenOrgNew = daoSession.getOrganizationDao()._queryOrganization_ChildrenOrg(id);
            synchronized (this) {
                if (childrenOrg == null) {
                    childrenOrg = childrenOrgNew;
                }
            }
        }
        return childrenOrg;
    }

    public void setChildrenOrg(List<Organization> childrenOrg) {
        this.childrenOrg = childrenOrg;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChildrenOrg() {
        childrenOrg = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Member> getMembers() {
        if (members == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MemberDao targetDao = daoSession.getMemberDao();
            List<Member> membersNew = targetDao._queryOrganization_Members(id);
            synchronized (this) {
                if (members == null) {
                    members = membersNew;
                }
            }
        }
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMembers() {
        members = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
