/*
 * Creates a single, lazily built access point to the workspace's encrypted greenDAO database and
 * wraps its DAOs for modules, applications, common applications, categories and the
 * application–category join table. Methods that read the user id from LogicEngine filter by that
 * user, so a logged-in user must exist before they run. The load-by-id, insert-or-replace and
 * full-listing methods and deleteSpaceCommonApplication do not filter by user. Sync methods take
 * the ids the server still reports and delete local rows outside that set. Application deletes go
 * through deleteApplicationAndCategory so that join rows are removed with them. The update methods
 * reconcile join rows against a new category list before upserting the application.
 */
package cor.com.moduleWorking.database;

import android.content.Context;

import com.solsavan.engine.LogicEngine;

import cor.com.moduleWorking.database.greendao.ApplicationCategoryDao;
import cor.com.moduleWorking.database.greendao.DaoMaster;
import cor.com.moduleWorking.database.greendao.DaoSession;
import cor.com.moduleWorking.database.greendao.JoinApplicationCategoryDao;
import cor.com.moduleWorking.database.greendao.ModuleDao;
import cor.com.moduleWorking.database.greendao.SpaceApplicationDao;
import cor.com.moduleWorking.database.greendao.SpaceCommonApplicationDao;
import cor.com.moduleWorking.database.table.ApplicationCategory;
import cor.com.moduleWorking.database.table.JoinApplicationCategory;
import cor.com.moduleWorking.database.table.Module;
import cor.com.moduleWorking.database.table.SpaceApplication;
import cor.com.moduleWorking.database.table.SpaceCommonApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class WorkingDBHelper {
    /**
     * Shared instance, created on the first getWorkingDBHelper call and reused for the life of the
     * process.
     */
    private static WorkingDBHelper mWorkingDBHelper;
    /**
     * Session and DAOs are built once in the constructor, and every method below works through
     * them.
     */
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private ModuleDao mModuleDao;
    private SpaceApplicationDao mSpaceApplicationDao;
    private SpaceCommonApplicationDao mSpaceCommonApplicationDao;
    private ApplicationCategoryDao mApplicationCategoryDao;
    private JoinApplicationCategoryDao mJoinApplicationCategoryDao;

    private WorkingDBHelper(Context context) {
        WorkDBHelper helper = new WorkDBHelper(context, "xsimple_workspace_e", null);
        // Opens the database through greenDAO's encrypted path, so reads and writes go through the
        // SQLCipher-backed connection rather than a plain SQLite one.
        mDaoMaster = new DaoMaster(helper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER"));
        // With no identity scope, each load or query returns fresh entity objects. Bulk SQL
        // deletes therefore leave no cached entities behind to detach.
        mDaoSession = mDaoMaster.newSession(IdentityScopeType.None);

        mModuleDao = mDaoSession.getModuleDao();
        mSpaceApplicationDao = mDaoSession.getSpaceApplicationDao();
        mSpaceCommonApplicationDao = mDaoSession.getSpaceCommonApplicationDao();
        mApplicationCategoryDao = mDaoSession.getApplicationCategoryDao();
        mJoinApplicationCategoryDao = mDaoSession.getJoinApplicationCategoryDao();
    }

    public static WorkingDBHelper getWorkingDBHelper(Context context) {
        if (mWorkingDBHelper == null) {
            // The application context is stored so the long-lived static helper does not keep an
            // Activity alive.
            mWorkingDBHelper = new WorkingDBHelper(context.getApplicationContext());
        }
        return mWorkingDBHelper;
    }

    //---------------------------------------- 公用库 -----------------------------------------------

    /**
     * 根据应用id从本地获取某个公用库或公用轻应用
     *
     * @param appId
     * @return
     */
    public SpaceApplication queryPublicPacket(String appId) {
        // In greenDAO, where and whereOr conditions are ANDed together. A row matches only if
        // appId and userId match and its type is either public library or public light app.
        // unique() returns null when nothing matches.
        String userId = LogicEngine.getInstance().getUser().getId();
        return mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.AppId.eq(appId)
                        , SpaceApplicationDao.Properties.UserId.eq(userId))
                .whereOr(SpaceApplicationDao.Properties.PackageType.eq("PUBLIC_PACKAGE_LIB")
                        , SpaceApplicationDao.Properties.PackageType.eq("PUBLIC_PACKAGE_LIGHT_APP"))
                .unique();
    }

    /**
     * 从本地获取公用库列表
     *
     * @return
     */
    public List<SpaceApplication> queryPublicLibPacket() {
        // Returns only the library type; public light apps are not included.
        String userId = LogicEngine.getInstance().getUser().getId();
        return mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.UserId.eq(userId)
                        , SpaceApplicationDao.Properties.PackageType.eq("PUBLIC_PACKAGE_LIB"))
                .list();
    }


    /**
     * 删除公用库与公用轻应用
     */
    public void deleteAllPublicPacket() {
        // Runs as a single SQL delete over both public package types for this user, without
        // loading the entities first.
        String userId = LogicEngine.getInstance().getUser().getId();
        mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.UserId.eq(userId))
                .whereOr(SpaceApplicationDao.Properties.PackageType.eq("PUBLIC_PACKAGE_LIGHT_APP")
                        , SpaceApplicationDao.Properties.PackageType.eq("PUBLIC_PACKAGE_LIB"))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    // 删除本地多余的公用库
    public void deleteLocalPublicPacketNetNotExist(List<String> appIdList) {
        // A null or empty list deletes nothing. It does not wipe every public package.
        if (appIdList == null || appIdList.isEmpty()) {
            return;
        }
        String userId = LogicEngine.getInstance().getUser().getId();
        // Example: with server ids [a, b] and local public packages a and c, only c is deleted.
        // Rows of type APP_PACKAGE are never matched here.
        mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.UserId.eq(userId)
                        , SpaceApplicationDao.Properties.AppId.notIn(appIdList))
                .whereOr(SpaceApplicationDao.Properties.PackageType.eq("PUBLIC_PACKAGE_LIGHT_APP")
                        , SpaceApplicationDao.Properties.PackageType.eq("PUBLIC_PACKAGE_LIB"))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    //---------------------------------------- 模块 -----------------------------------------------

    public Module queryModule(String moduleId) {
        // Matches on the server module id plus the current user. unique() yields null when absent.
        String userId = LogicEngine.getInstance().getUser().getId();
        return mModuleDao.queryBuilder()
                .where(ModuleDao.Properties.ModuleId.eq(moduleId)
                        , ModuleDao.Properties.UserId.eq(userId))
                .unique();
    }

    public Module queryModule(long localId) {
        // Primary-key lookup by local row id with no user filter. Returns null if the row does not
        // exist.
        return mModuleDao.load(localId);
    }

    public List<Module> queryAllModule() {
        // Lists modules of every user, not just the current one.
        return mModuleDao.queryBuilder().build().list();
    }

    // 删除本地多余的模块
    public void deleteLocalModuleNetNotExist(List<String> moduleIdList) {
        // An empty list returns early rather than deleting every module. Use the no-argument
        // overload to clear all of them.
        if (moduleIdList == null || moduleIdList.isEmpty()) {
            return;
        }
        String userId = LogicEngine.getInstance().getUser().getId();
        // First deletes this user's modules whose id is outside the list, then removes APP_PACKAGE
        // applications whose ModuleId is also outside it. Example: with list [m1] and local
        // modules m1 and m3, module m3 and its applications go.
        mModuleDao.queryBuilder()
                .where(ModuleDao.Properties.UserId.eq(userId), ModuleDao.Properties.ModuleId.notIn(moduleIdList))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
        // 删除该用户由于模块产生多余的非公用库
        List<SpaceApplication> applicationList = mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.UserId.eq(userId)
                        , SpaceApplicationDao.Properties.PackageType.eq("APP_PACKAGE")
                        , SpaceApplicationDao.Properties.ModuleId.notIn(moduleIdList))
                .build()
                .list();
        // Each application is loaded and deleted one by one so that its join rows are cleared too,
        // which a bulk delete would not do.
        deleteApplicationAndCategory(applicationList);
    }

    // 删除模块
    public void deleteLocalModuleNetNotExist() {
        // Clears every module of the current user, then every APP_PACKAGE application of that user
        // together with its join rows. Public packages are kept.
        String userId = LogicEngine.getInstance().getUser().getId();
        mModuleDao.queryBuilder()
                .where(ModuleDao.Properties.UserId.eq(userId))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
        // 删除该用户所有应用
        List<SpaceApplication> applicationList = mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.UserId.eq(userId)
                        , SpaceApplicationDao.Properties.PackageType.eq("APP_PACKAGE"))
                .build()
                .list();
        deleteApplicationAndCategory(applicationList);
    }


    public long insertOrReplaceModule(Module module) {
        // Returns the row id of the inserted or replaced module.
        return mModuleDao.insertOrReplace(module);
    }

    //---------------------------------------- 应用 -----------------------------------------------

    public void deleteSpaceApplicationAboutUser() {
        String userId = LogicEngine.getInstance().getUser().getId();
        // Covers every package type of the user, public ones included, each deleted with its join
        // rows.
        List<SpaceApplication> applicationList = mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.UserId.eq(userId))
                .list();
        if (applicationList != null) {
            deleteApplicationAndCategory(applicationList);
        }
    }

    public void deleteSpaceApplicationAboutUser(String packageType) {
        String userId = LogicEngine.getInstance().getUser().getId();
        // Same as the overload above but limited to one package type, for example APP_PACKAGE.
        List<SpaceApplication> applicationList = mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.UserId.eq(userId)
                        , SpaceApplicationDao.Properties.PackageType.eq(packageType))
                .list();
        if (applicationList != null) {
            deleteApplicationAndCategory(applicationList);
        }
    }

    public long insertOrReplaceSpaceApplication(SpaceApplication spaceApplication) {
        // Returns the row id. No user id is filled in here, so the caller sets it on the entity.
        return mSpaceApplicationDao.insertOrReplace(spaceApplication);
    }

    public long insertOrReplaceSpaceCommonApplication(SpaceCommonApplication spaceApplication) {
        return mSpaceCommonApplicationDao.insertOrReplace(spaceApplication);
    }

    /**
     * Behaves exactly like insertOrReplaceSpaceCommonApplication.
     */
    public long insertOrReplaceCommonSpaceApplication(SpaceCommonApplication spaceApplication) {
        return mSpaceCommonApplicationDao.insertOrReplace(spaceApplication);
    }

    public List<SpaceCommonApplication> querySpaceCommonApplication() {
        String userId = LogicEngine.getInstance().getUser().getId();
        return mSpaceCommonApplicationDao.queryBuilder()
                .where(SpaceCommonApplicationDao.Properties.UserId.eq(userId))
                .list();
    }

    /**
     * Loads by local row id without checking the user.
     */
    public SpaceApplication getSpaceApplication(Long localId) {
        return mSpaceApplicationDao.load(localId);
    }

    public SpaceApplication querySpaceApplicationByKey(String appCode) {
        String userId = LogicEngine.getInstance().getUser().getId();
        // Looks up by app code for the current user across all package types.
        return mSpaceApplicationDao.queryBuilder().where(SpaceApplicationDao.Properties.AppCode.eq(appCode), SpaceApplicationDao.Properties.UserId.eq(userId))
                .unique();
    }

    public SpaceCommonApplication querySpaceCommonApplicationByAppid(String appId) {
        String userId = LogicEngine.getInstance().getUser().getId();
        // A null appId returns null without querying.
        if (appId == null) {
            return null;
        } else {
            mSpaceCommonApplicationDao.queryBuilder().build().list();
            return mSpaceCommonApplicationDao.queryBuilder()
                    .where(SpaceCommonApplicationDao.Properties.AppId.eq(appId)
                            , SpaceCommonApplicationDao.Properties.UserId.eq(userId)).unique();
        }
    }

    public SpaceApplication querySpaceApplicationByAppid(String appId) {
        mSpaceApplicationDao.queryBuilder().build().list();
        String userId = LogicEngine.getInstance().getUser().getId();
        // Restricted to APP_PACKAGE, so a public package with the same appId is not returned.
        return mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.AppId.eq(appId)
                        , SpaceApplicationDao.Properties.UserId.eq(userId)
                        , SpaceApplicationDao.Properties.PackageType.eq("APP_PACKAGE"))
                .unique();
    }

    public List<SpaceApplication> querySpaceApplication() {
        String userId = LogicEngine.getInstance().getUser().getId();
        return mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.UserId.eq(userId)
                        , SpaceApplicationDao.Properties.PackageType.eq("APP_PACKAGE"))
                .list();
    }

    public void deleteSpaceApplicationByKey(String appCode) {
        String userId = LogicEngine.getInstance().getUser().getId();
        // Only the application row is deleted here, unlike deleteSpaceApplicationByAppId, which
        // also clears its join rows.
        SpaceApplication application = mSpaceApplicationDao.queryBuilder().where(SpaceApplicationDao.Properties.AppCode.eq(appCode), SpaceApplicationDao.Properties.UserId.eq(userId)
                , SpaceApplicationDao.Properties.PackageType.eq("APP_PACKAGE"))
                .unique();
        if (application != null) {
            mSpaceApplicationDao.delete(application);
        }
    }

    public void deleteSpaceApplicationByAppId(String appId) {
        String userId = LogicEngine.getInstance().getUser().getId();
        SpaceApplication application = mSpaceApplicationDao.queryBuilder().where(SpaceApplicationDao.Properties.AppId.eq(appId), SpaceApplicationDao.Properties.UserId.eq(userId)
                , SpaceApplicationDao.Properties.PackageType.eq("APP_PACKAGE"))
                .unique();
        // A missing application arrives as null and is ignored by deleteApplicationAndCategory.
        deleteApplicationAndCategory(application);
    }

    /**
     * 删除该模块下本地多余的应用
     *
     * @param moduleId 模块本地id
     * @param appIds
     */
    public void deleteLocalSpaceApplicationNetNotExist(long moduleId, List<String> appIds) {
        // Null means nothing to reconcile and deletes nothing.
        if (appIds == null) {
            return;
        }
        String userId = LogicEngine.getInstance().getUser().getId();
        // Filters on the module's local row id rather than its server id. Example: module 5 with
        // local apps x and y and server ids [x] leaves only y to delete.
        List<SpaceApplication> applicationList = mSpaceApplicationDao.queryBuilder()
                .where(SpaceApplicationDao.Properties.UserId.eq(userId)
                        , SpaceApplicationDao.Properties.ModuleLocalId.eq(moduleId)
                        , SpaceApplicationDao.Properties.PackageType.eq("APP_PACKAGE")
                        , SpaceApplicationDao.Properties.AppId.notIn(appIds))
                .build()
                .list();
        deleteApplicationAndCategory(applicationList);
    }

    public void deleteApplicationAndCategory(List<SpaceApplication> applicationList) {
        // A null list is a no-op, and each element goes through the single-application delete
        // below.
        if (applicationList == null) {
            return;
        }
        for (SpaceApplication application : applicationList) {
            deleteApplicationAndCategory(application);
        }
    }

    /**
     * 轻应用与其所有类别更新
     * @param application
     * @return
     */
    public long updateSpaceApplicationAndCategory(SpaceApplication application, List<ApplicationCategory> categoryList) {
        String userId = LogicEngine.getInstance().getUser().getId();
        // Three cases. With no new categories, all joins of this application are dropped. With
        // local categories, the join set is reconciled. With none local, everything is inserted
        // fresh. Category rows stay: other applications' joins share them.
        if (categoryList == null || categoryList.isEmpty()) {
            // 最新轻应用所属类别没有,删除该轻应用类别关联表
            mJoinApplicationCategoryDao.queryBuilder()
                    .where(JoinApplicationCategoryDao.Properties.UesrId.eq(userId)
                            , JoinApplicationCategoryDao.Properties.LocalId.eq(application.getLocalId()))
                    .buildDelete()
                    .forCurrentThread()
                    .executeDeleteWithoutDetachingEntities();
            return mSpaceApplicationDao.insertOrReplace(application);
        } else {
            // The application's current local categories decide between reconciling existing joins
            // and inserting all of them fresh.
            List<ApplicationCategory> categoryListInLocal = application.getCategoryIdList();
            if (categoryListInLocal != null && !categoryListInLocal.isEmpty()) {
                List<String> categoryIds = new ArrayList<>();
                // Null entries are removed from the caller's list itself.
                // updateApplicationCategory relies on this, because it does not skip nulls.
                for (Iterator<ApplicationCategory> iterator = categoryList.iterator(); iterator.hasNext(); ) {
                    ApplicationCategory category = iterator.next();
                    if (category == null) {
                        iterator.remove();
                        continue;
                    }
                    categoryIds.add(category.getCategoryId());
                }
                // 删除该应用所属关联类别表
                mJoinApplicationCategoryDao.queryBuilder()
                        .where(JoinApplicationCategoryDao.Properties.UesrId.eq(userId)
                                , JoinApplicationCategoryDao.Properties.LocalId.eq(application.getLocalId())
                                , JoinApplicationCategoryDao.Properties.CategoryId.notIn(categoryIds))
                        .buildDelete()
                        .forCurrentThread()
                        .executeDeleteWithoutDetachingEntities();
                updateApplicationCategory(application.getLocalId(), categoryList);
                // The application row is upserted only after its joins are settled, and its row id
                // is returned.
                return mSpaceApplicationDao.insertOrReplace(application);
            } else {
                // With nothing local there is nothing to remove, so each category and its join are
                // written directly. Null entries are skipped there.
                insertApplicationCategory(application.getLocalId(), categoryList);
                return mSpaceApplicationDao.insertOrReplace(application);
            }
        }
    }

   // 修改公用轻应用
    public long updateCommonSpaceApplicationAndCategory(SpaceCommonApplication application, List<ApplicationCategory> categoryList) {
        String userId = LogicEngine.getInstance().getUser().getId();
        if (categoryList == null || categoryList.isEmpty()) {
            // 最新轻应用所属类别没有,删除该轻应用类别和类别关联表
            List<ApplicationCategory> categoryListInLocal = application.getCategoryIdList();
            mJoinApplicationCategoryDao.queryBuilder()
                    .where(JoinApplicationCategoryDao.Properties.UesrId.eq(userId)
                            , JoinApplicationCategoryDao.Properties.LocalId.eq(application.getLocalId()))
                    .buildDelete()
                    .forCurrentThread()
                    .executeDeleteWithoutDetachingEntities();
            // Unlike the SpaceApplication variant, category rows left with no join for this user
            // are deleted as well.
            deleteCategoriesWithoutJoin(userId, categoryListInLocal);
            return mSpaceCommonApplicationDao.insertOrReplace(application);
        } else {
            List<ApplicationCategory> categoryListInLocal = application.getCategoryIdList();
            if (categoryListInLocal != null && !categoryListInLocal.isEmpty()) {
                List<String> categoryIds = new ArrayList<>();
                for (Iterator<ApplicationCategory> iterator = categoryList.iterator(); iterator.hasNext(); ) {
                    ApplicationCategory category = iterator.next();
                    if (category == null) {
                        iterator.remove();
                        continue;
                    }
                    categoryIds.add(category.getCategoryId());
                }
                // 删除该应用所属关联类别表
                mJoinApplicationCategoryDao.queryBuilder()
                        .where(JoinApplicationCategoryDao.Properties.UesrId.eq(userId)
                                , JoinApplicationCategoryDao.Properties.LocalId.eq(application.getLocalId())
                                , JoinApplicationCategoryDao.Properties.CategoryId.notIn(categoryIds))
                        .buildDelete()
                        .forCurrentThread()
                        .executeDeleteWithoutDetachingEntities();
                updateApplicationCategory(application.getLocalId(), categoryList);
                // Runs after the joins are brought up to date. Only categories with zero remaining
                // joins for this user are removed.
                deleteCategoriesWithoutJoin(userId, categoryListInLocal);
                return mSpaceCommonApplicationDao.insertOrReplace(application);
            } else {
                // With no local categories there are no orphans to check, so only inserts happen.
                insertApplicationCategory(application.getLocalId(), categoryList);
                return mSpaceCommonApplicationDao.insertOrReplace(application);
            }
        }
    }

    private void deleteCategoriesWithoutJoin(String userId, List<ApplicationCategory> categories) {
        if (categories == null) {
            return;
        }
        for (ApplicationCategory category : categories) {
            if (category == null) {
                continue;
            }
            // Counts this user's join rows for the category across all applications. Example: if A
            // is still joined by another application the count is 1 and A stays.
            long joinCount = mJoinApplicationCategoryDao.queryBuilder()
                    .where(JoinApplicationCategoryDao.Properties.UesrId.eq(userId)
                            , JoinApplicationCategoryDao.Properties.CategoryId.eq(category.getCategoryId()))
                    .count();
            if (joinCount == 0) {
                mApplicationCategoryDao.delete(category);
            }
        }
    }

    public void updateSpaceCommonApplication(SpaceCommonApplication spaceApplication) {
        // A null application is ignored instead of passed to the DAO.
        if (spaceApplication != null) {
            mSpaceCommonApplicationDao.insertOrReplace(spaceApplication);
        }
    }

    /**
     * 清空公用轻应用
     */
    public void deleteSpaceCommonApplication() {
        // Removes common applications of every user, not only the current one. Their join and
        // category rows are left as they are.
        mSpaceCommonApplicationDao.deleteAll();
    }

    //---------------------------------------- 类别 -----------------------------------------------

    public void insertApplicationCategory(long localId, List<ApplicationCategory> categoryList) {
        // Null list is a no-op and null entries are skipped. Each category is stamped with the
        // current user id, which changes the caller's object.
        if (categoryList == null) {
            return;
        }
        String userId = LogicEngine.getInstance().getUser().getId();
        for (ApplicationCategory category : categoryList) {
            if (category == null) {
                continue;
            }
            category.setUserId(userId);
            // The category row is upserted before its join, so the join always points at a stored
            // category.
            mApplicationCategoryDao.insertOrReplace(category);
            JoinApplicationCategory join = new JoinApplicationCategory();
            join.setUesrId(userId);
            join.setCategoryId(category.getCategoryId());
            // The join links user, category and the given application local id.
            join.setLocalId(localId);
            mJoinApplicationCategoryDao.insertOrReplace(join);
        }
    }


    private void updateApplicationCategory(long localId, List<ApplicationCategory> categoryList) {
        if (categoryList == null) {
            return;
        }
        String userId = LogicEngine.getInstance().getUser().getId();
        for (ApplicationCategory category : categoryList) {
            // Looks for an existing join for this user, category and application. Entries must be
            // non-null here.
            JoinApplicationCategory join = mJoinApplicationCategoryDao.queryBuilder()
                    .where(JoinApplicationCategoryDao.Properties.UesrId.eq(userId),
                            JoinApplicationCategoryDao.Properties.CategoryId.eq(category.getCategoryId()),
                            JoinApplicationCategoryDao.Properties.LocalId.eq(localId)).build().unique();
            // When no join exists, the category row is upserted and a new join is built. When one
            // exists, the category row itself is not rewritten.
            if (join == null) {
                category.setUserId(userId);
                mApplicationCategoryDao.insertOrReplace(category);
                join = new JoinApplicationCategory();
                join.setCategoryId(category.getCategoryId());
                join.setUesrId(userId);
                join.setLocalId(localId);
            }
            // Writes the new join, or rewrites the existing one unchanged.
            mJoinApplicationCategoryDao.insertOrReplace(join);
        }
    }

    /**
     * If the application has no category list, only the application row is removed. Otherwise each
     * category's join row for this application goes first, then the application; the category rows
     * stay for the other applications' joins.
     */
    public void deleteApplicationAndCategory(SpaceApplication application) {
        if (application == null) {
            return;
        }
        List<ApplicationCategory> categoryListInLocal = application.getCategoryIdList();
        // A null category list means there are no joins to clear.
        if (categoryListInLocal == null) {
            // Deletes through the entity's own DAO link, so the object must come from this
            // database's session, as query results here do.
            application.delete();
            return;
        }
        String userId = LogicEngine.getInstance().getUser().getId();
        for (ApplicationCategory category : categoryListInLocal) {
            if (category == null) {
                continue;
            }
            // Each delete is limited to this application's local id, so joins of other
            // applications to the same category survive. An empty list deletes only the
            // application.
            mJoinApplicationCategoryDao.queryBuilder()
                    .where(JoinApplicationCategoryDao.Properties.UesrId.eq(userId)
                            , JoinApplicationCategoryDao.Properties.LocalId.eq(application.getLocalId())
                            , JoinApplicationCategoryDao.Properties.CategoryId.eq(category.getCategoryId()))
                    .buildDelete()
                    .forCurrentThread()
                    .executeDeleteWithoutDetachingEntities();
        }
        application.delete();
    }

    public List<JoinApplicationCategory> queryJoinApplicationCategory() {
        // Lists join rows of every user.
        return mJoinApplicationCategoryDao.queryBuilder().list();
    }

    public List<ApplicationCategory> queryApplicationCategory() {
        // Lists category rows of every user.
        return mApplicationCategoryDao.queryBuilder().list();
    }
}
