/*
 * Serves the contact directory: remote lookups of organisations, departments, cloud lists and
 * frequent contacts, local member queries, an incremental member sync and avatar refresh markers.
 * Each remote fetch builds a request entity and runs a RestTask whose doInBackground calls the API
 * synchronously through SyncSelvonoCallback, keeps the body with setmTag and returns the recorded
 * error, after which a BusinessControllerHandler passes the outcome on to the caller's callback.
 * getAllMember sends cached members from a greenDAO async query, asks the server how many members
 * changed since the watermark stored under "alterantEmployeeListTime", then fetches that many
 * pages, writes them to the database and sends the whole local table. upDateUserHeads keeps its
 * own "lastTime" watermark and stores a timestamp in shared preferences for each id the server
 * reports as changed.
 */
package com.solsavan.controller;

import android.text.TextUtils;

import com.cor.router.RouterCallback;
import com.solsavan.controller.callback.SelvonoCallback;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.SyncSelvonoCallback;
import com.solsavan.controller.callback.XCacheCallback;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.database.table.Organization;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.GetOrgResult;
import com.solsavan.entity.MemberListInfo;
import com.solsavan.entity.MxmAddressBookListEntity;
import com.solsavan.entity.MxmAddressBookListResult;
import com.solsavan.entity.MxmAddressBookListSizeEntity;
import com.solsavan.entity.MxmLoadCloudMemberResult;
import com.solsavan.entity.MxmLoadMemberEntity;
import com.solsavan.entity.MxmLoadMemberResult;
import com.solsavan.entity.MxmPagingEntity;
import com.solsavan.entity.MxmUpateEmpHeadsEntity;
import com.solsavan.entity.MxmUpateEmpHeadsResult;

import cor.com.module.AsyncUtil.AsyncProcess;
import cor.com.module.AsyncUtil.Marker;
import cor.com.module.AsyncUtil.RestTask;
import cor.com.module.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class ContactController extends BusinessController {

    /**
     * Page size for the incremental member sync; also the divisor that turns the changed-member
     * total into a page count in getEmployees.
     */
    private final int LOAD_CONTACT_SIZE = 1000;

    protected ContactController(BusinessController business) {
        super(business);
    }

    /**
     * A null or empty uuid returns null without touching the database; any other value is a local
     * lookup through queryMember, which may itself return null.
     */
    public Member getMember(String uuid) {
        return uuid != null && !uuid.isEmpty() ? mXDbManager.queryMember(uuid) : null;
    }

    /**
     * Unlike the cloud variants, the body is passed on unchecked, so onSuccess may receive null; a
     * null callback silently drops both outcomes. The task starts only when execute() is called.
     */
    public void getOrgList(MxmLoadMemberEntity entity, final XCallback<MxmLoadMemberResult, ErrorResult> callback) {
        getOrgListTask(entity, new BusinessController.BusinessControllerHandler<MxmLoadMemberResult>() {

                    @Override
                    public void onSuccess(MxmLoadMemberResult data, ErrorResult error) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(ErrorResult error) {
                        if (callback != null) {
                            callback.onFail(error);
                        }
                    }
                }).execute();
    }

    /**
     * The tag is set only for a non-null body; the returned ErrorResult is whatever the
     * synchronous call recorded, and the handler receives both.
     */
    private RestTask<MxmLoadMemberResult, ErrorResult> getOrgListTask(MxmLoadMemberEntity entity,
                                                                      RestTask.TaskListener<RestTask<MxmLoadMemberResult, ErrorResult>, ErrorResult> listener) {
        return new RestTask<MxmLoadMemberResult, ErrorResult>(listener) {
            @Override
            protected ErrorResult doInBackground(Void... voids) {
                SyncSelvonoCallback<MxmLoadMemberResult> tool = new SyncSelvonoCallback<>();
                MxmLoadMemberResult result = tool.execute(mMxmApiService.getOrgList(entity));
                if (result != null) {
                    setmTag(result);
                }
                return tool.getErrorResult();
            }
        };
    }


    /**
     * A null body or a body with a null list is turned into error code 1, so a caller's onSuccess
     * always gets a result whose getList() is non-null.
     */
    public void getCloudList(MxmLoadMemberEntity entity, final XCallback<MxmLoadCloudMemberResult, ErrorResult> callback) {
        getCloudListTask(entity, new BusinessController.BusinessControllerHandler<MxmLoadCloudMemberResult>() {

                    @Override
                    public void onSuccess(MxmLoadCloudMemberResult data, ErrorResult error) {
                        if (callback != null) {
                            if (data == null) {
                                callback.onFail(ErrorResult.error(1));
                            } else if (data.getList() == null) {
                                callback.onFail(ErrorResult.error(1));
                            } else {
                                callback.onSuccess(data);
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorResult error) {
                        if (callback != null) {
                            callback.onFail(error);
                        }
                    }
                }).execute();
    }


    /**
     * Same checks and error mapping as getCloudList, but the request goes to the getCloudOrgList
     * endpoint through its own task.
     */
    public void getCloudOrgList(MxmLoadMemberEntity entity, final XCallback<MxmLoadCloudMemberResult, ErrorResult> callback) {
        getCloudOrgListTask(entity, new BusinessController.BusinessControllerHandler<MxmLoadCloudMemberResult>() {

            @Override
            public void onSuccess(MxmLoadCloudMemberResult data, ErrorResult error) {
                if (callback != null) {
                    if (data == null) {
                        callback.onFail(ErrorResult.error(1));
                    } else if (data.getList() == null) {
                        callback.onFail(ErrorResult.error(1));
                    } else {
                        callback.onSuccess(data);
                    }
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        }).execute();
    }


    /**
     * Shared shape for the background tasks here: call the API on the task's thread, tag the
     * non-null body, return the error the sync helper captured.
     */
    private RestTask<MxmLoadCloudMemberResult, ErrorResult> getCloudListTask(MxmLoadMemberEntity entity,
                                                                             RestTask.TaskListener<RestTask<MxmLoadCloudMemberResult, ErrorResult>, ErrorResult> listener) {
        return new RestTask<MxmLoadCloudMemberResult, ErrorResult>(listener) {
            @Override
            protected ErrorResult doInBackground(Void... voids) {
                SyncSelvonoCallback<MxmLoadCloudMemberResult> tool = new SyncSelvonoCallback<>();
                MxmLoadCloudMemberResult result = tool.execute(mMxmApiService.getCloudList(entity));
                if (result != null) {
                    setmTag(result);
                }
                return tool.getErrorResult();
            }
        };
    }

    /**
     * Same as getCloudListTask but calls getCloudOrgList; the two differ only in that endpoint.
     */
    private RestTask<MxmLoadCloudMemberResult, ErrorResult> getCloudOrgListTask(MxmLoadMemberEntity entity,
                                                                             RestTask.TaskListener<RestTask<MxmLoadCloudMemberResult, ErrorResult>, ErrorResult> listener) {
        return new RestTask<MxmLoadCloudMemberResult, ErrorResult>(listener) {
            @Override
            protected ErrorResult doInBackground(Void... voids) {
                SyncSelvonoCallback<MxmLoadCloudMemberResult> tool = new SyncSelvonoCallback<>();
                MxmLoadCloudMemberResult result = tool.execute(mMxmApiService.getCloudOrgList(entity));
                if (result != null) {
                    setmTag(result);
                }
                return tool.getErrorResult();
            }
        };
    }

    /**
     * 获取组织人员
     *
     * @param callback
     */
    public void getRootOrganization(String enterpriseName, final XCallback<GetOrgResult, ErrorResult> callback) {
        //根组织 id 为空
        MxmLoadMemberEntity entity = new MxmLoadMemberEntity();
        // The request asks for org id "0", while the root built below is stored locally under the
        // empty id; only page 1 with up to 1000 entries is requested.
        entity.setOrgId("0");
        entity.setPage(1);
        entity.setLimit(1000);
        getOrgList(entity, new XCallback<MxmLoadMemberResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmLoadMemberResult data) {
                // A null body becomes error code 1; callback is used here without the null check
                // made further down.
                if (data == null) {
                    callback.onFail(ErrorResult.error(1));
                    return;
                }
                List<Organization> orgList = data.getOrgList();
                if (orgList != null) {
                    // Each child is re-parented to the empty id so it hangs under the synthetic
                    // root assembled below.
                    for (Organization organization : orgList) {
                        organization.setParentId("");
                    }
                }
                // An existing stored root row is reused if present, but its id, name, members and
                // children are overwritten either way; members are always empty and the member
                // count passed on is 0.
                Organization organization = mXDbManager.queryOrganization("");
                if (organization == null) {
                    organization = new Organization();
                }
                organization.setId("");
                organization.setName(enterpriseName);
                organization.setMembers(new ArrayList<>());
                organization.setChildrenOrg(orgList);
                if (callback != null) {
                    callback.onSuccess(new GetOrgResult(0, organization));
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                // The server's error is discarded and replaced with code 1.
                callback.onFail(ErrorResult.error(1));
            }
        });
    }


    /**
     * 获取企业下所有成员 包含 子部门下面的人员
     *
     * @param callback
     */
    public void getAllMember(XCacheCallback<MemberListInfo> callback) {
        // The cached read happens only with a callback, but the remote sync below starts
        // regardless and calls the callback without checking it.
        if (callback != null) {
            // A greenDAO async session runs queryList off the calling thread and hands the
            // finished operation to the listener; the result is cast unchecked to a member list.
            AsyncSession mSession = mXDbManager.getmDaoSession().startAsyncSession();
            mSession.setListener(new AsyncOperationListener() {
                @Override
                public void onAsyncOperationCompleted(AsyncOperation operation) {
                    MemberListInfo memberListInfo = new MemberListInfo();
                    List<Member> members = (List<Member>) operation.getResult();
                    memberListInfo.setAllMember(members);
                    callback.onLoaderCache(memberListInfo);
                }
            });
            // The listener is set before the query is queued so that its completion is reported to
            // it.
            mSession.queryList(mXDbManager.getAllMemberQuery());
        }

        //异步加载  请求更新数据
        long lastTime = SharedPrefsHelper.get("alterantEmployeeListTime", Long.valueOf(0L)).longValue();
        // A watermark of 0 means no sync has yet completed. Nothing here orders the cache delivery
        // against the network result, so onLoaderCache and onSuccess may arrive in either order.
        loadContactSize(lastTime, callback);
    }

    /**
     * Builds one level of the tree: direct sub-departments get orgId as their parent, null lists
     * become empty, and the name is set only when departmentName is non-empty.
     */
    public void getDepartment(final String orgId, String departmentName, final XCallback<GetOrgResult, ErrorResult> callback) {
        MxmLoadMemberEntity entity = new MxmLoadMemberEntity();
        entity.setOrgId(orgId);
        entity.setPage(1);
        entity.setLimit(1000);
        getOrgList(entity, new XCallback<MxmLoadMemberResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmLoadMemberResult data) {
                if (data == null) {
                    callback.onFail(ErrorResult.error(1));
                    return;
                }
                List<Organization> departmentList = data.getOrgList();
                if (departmentList == null) {
                    departmentList = new ArrayList<>();
                }
                for (Organization organization : departmentList) {
                    organization.setParentId(orgId);
                }
                List<Member> members = data.getEmpList();
                if (members == null) {
                    members = new ArrayList<>();
                }
                if (callback != null) {
                    Organization organization = new Organization();
                    organization.setId(orgId);
                    if (!TextUtils.isEmpty(departmentName)) {
                        organization.setName(departmentName);
                    }
                    organization.setChildrenOrg(departmentList);
                    organization.setMembers(members);
                    // The member count reported comes from the server's getEmpSize, not from the
                    // size of the members list.
                    callback.onSuccess(new GetOrgResult(data.getEmpSize(), organization));
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                // The server's error is passed through unchanged, unlike getRootOrganization,
                // which replaces it.
                callback.onFail(error);
            }
        });
    }


    /**
     * The same lastTime is handed to every page request, so all pages describe changes since one
     * watermark.
     */
    private void loadContactSize(long lastTime, XCacheCallback<MemberListInfo> callback) {
        MxmAddressBookListSizeEntity entity = new MxmAddressBookListSizeEntity();
        entity.setLastUpdateTime(lastTime);
        getLoadContactSizeTask(entity, new BusinessController.BusinessControllerHandler<Integer>() {

            @Override
            public void onSuccess(Integer data, ErrorResult error) {
                // The size call reaches this handler with an error object. Only code 4096
                // continues to paging; any other code is passed to onFail. No count (nothing
                // changed) is a total of 0.
                if (error.getCode() == 4096) {
                    getEmployees(lastTime, data == null ? 0 : data, callback);
                } else {
                    callback.onFail(error);
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                callback.onFail(error);
            }
        }).execute();
    }

    /**
     * The tag is set only for a positive count, so a null or zero count leaves it unset; the
     * handler then sees null data, which loadContactSize treats as 0.
     */
    private RestTask<Integer, ErrorResult> getLoadContactSizeTask(MxmAddressBookListSizeEntity entity,
                                                                  RestTask.TaskListener<RestTask<Integer, ErrorResult>, ErrorResult> listener) {
        return new RestTask<Integer, ErrorResult>(listener) {
            @Override
            protected ErrorResult doInBackground(Void... voids) {
                SyncSelvonoCallback<Integer> tool = new SyncSelvonoCallback<>();
                Integer size = tool.execute(mMxmApiService.getContactSize(entity));
                if (size != null && size > 0) {
                    setmTag(size);
                }
                return tool.getErrorResult();
            }
        };
    }

    /**
     * 头像 uri更新签名
     */
    public void upDateUserHeads(RouterCallback callback) {
        // This watermark is separate from the member-list one and only affects the avatar request.
        long lastTiem = SharedPrefsHelper.get("lastTime", Long.valueOf(0L)).longValue();

        final MxmUpateEmpHeadsEntity entity = new MxmUpateEmpHeadsEntity();
        entity.setLastUpdateTime(lastTiem);
        // The request is made on behalf of the current user from LogicEngine.
        entity.setEmpId(LogicEngine.getInstance().getUser().getId());
        mMxmApiService.upateEmpHeads(entity).enqueue(new SelvonoCallback<MxmUpateEmpHeadsResult>() {
            @Override
            public void onSuccess(MxmUpateEmpHeadsResult data) {

                // An empty body is still reported as code 0, and the "lastTime" watermark is left
                // unchanged.
                if (data == null) {
                    callback.callback(new RouterCallback.Result(0, "", ""));
                    return;
                }
                // The watermark advances to the server's time before any ids are processed.
                SharedPrefsHelper.put("lastTime", Long.valueOf(data.getLastTime()));

                //更新更新的头像  更新uri签名
                List<String> updateList = data.getUpdateList();
                List<String> groupList = data.getGroupList();
                if (updateList != null) {
                    for (String id : updateList) {
                        if (TextUtils.isEmpty(id)) continue;
                        // Key is id plus "GlideSign"; for id "42" it is "42GlideSign", set to the
                        // current time in milliseconds, so every later update writes a new value.
                        SharedPrefsHelper.put(String.format("%s%s", id, "GlideSign"), String.valueOf(System.currentTimeMillis()));
                    }
                }

                if (groupList != null) {
                    for (String id : groupList) {
                        if (TextUtils.isEmpty(id)) continue;
                        // Group ids use the "GroupGlideSign" suffix, so a group and an employee
                        // sharing an id keep separate entries.
                        SharedPrefsHelper.put(String.format("%s%s", id, "GroupGlideSign"), String.valueOf(System.currentTimeMillis()));
                    }
                }
                callback.callback(new RouterCallback.Result(0, "", ""));
            }

            @Override
            public void onFailed(ErrorResult error) {
                // Any request failure reports code 1 to the router callback; neither watermark nor
                // stored entry changes.
                callback.callback(new RouterCallback.Result(1, "", ""));
            }
        });
    }


    /**
     * 获取员工列表
     */
    private void getEmployees(final long lastUpdateTime, final int total, final XCacheCallback<MemberListInfo> callback) {
        // With nothing changed, the local member table is delivered at once and no page is
        // requested.
        if (total == 0) {
            MemberListInfo cacheInfo = new MemberListInfo();
            cacheInfo.setAllMember(mXDbManager.queryAllMemberList());
            callback.onSuccess(cacheInfo);
            return;
        }

        // The process owns one RestTask per page; each task gets the process as its listener, so
        // page completions feed into the callbacks defined here.
        final AsyncProcess<RestTask<MxmAddressBookListResult, Boolean>> process =
                new AsyncProcess<RestTask<MxmAddressBookListResult, Boolean>>(
                        new AsyncProcess.IAsyncTaskCallback<RestTask<MxmAddressBookListResult, Boolean>>() {
                            @Override
                            public void allTaskComplete(List<Marker.Mark<RestTask<MxmAddressBookListResult, Boolean>>> list, boolean b) {
                                // The sync watermark only moves forward, and only once every page
                                // was fetched and written: to the largest time any page reported.
                                // Otherwise the next sync asks again from the old one.
                                if (b) {
                                    long localMaxUpdateTime = SharedPrefsHelper.get("alterantEmployeeListTime", Long.valueOf(0L)).longValue();
                                    for (Marker.Mark<RestTask<MxmAddressBookListResult, Boolean>> mark : list) {
                                        // Each page's tag holds its result, set even when its
                                        // database write failed. Example: stored 100 and pages
                                        // reporting 150 and 180 store 180.
                                        localMaxUpdateTime = Math.max(localMaxUpdateTime, mark.getT().getmTag().getLastUpdateTime());
                                    }
                                    SharedPrefsHelper.put("alterantEmployeeListTime", Long.valueOf(localMaxUpdateTime));
                                }
                                // The full local table is delivered even when some page failed, so
                                // the caller always gets onSuccess from this path.
                                MemberListInfo memberListInfo = new MemberListInfo();
                                memberListInfo.setAllMember(mXDbManager.queryAllMemberList());
                                callback.onSuccess(memberListInfo);
                            }

                            // Per-page completions are ignored; only the aggregate outcome
                            // matters.
                            @Override
                            public void oneTaskComplete(RestTask<MxmAddressBookListResult, Boolean> restTask, boolean b) {

                            }
                        });

        // Page count for the incremental sync. A total below LOAD_CONTACT_SIZE fetches one page.
        // Otherwise the total is rounded up: 2500 gives ceil(2.5) = 3 pages,
        // 1..3, and exactly 3000 also gives 3.
        int integet = (int) ((total < LOAD_CONTACT_SIZE) ? 1 : Math.ceil(total / (double) LOAD_CONTACT_SIZE));
        // Pages are numbered from 1 and all share the same lastUpdateTime and limit.
        for (int i = 1; i <= integet; i++) {
            MxmAddressBookListEntity addressBookListEntity = new MxmAddressBookListEntity();
            addressBookListEntity.setLastUpdateTime(lastUpdateTime);
            addressBookListEntity.setLimit(LOAD_CONTACT_SIZE);
            addressBookListEntity.setPage(i);
            process.addTask(getContactTask(addressBookListEntity, process));
        }
        // Called once, after every page task has been added.
        process.executeAll();
    }


    /**
     * Requests one page of up to 1000 frequent contacts; a null list is reported through onFail
     * with the error the handler received.
     */
    public void getFrequentContacts(final XCallback<List<Member>, ErrorResult> callback) {
        MxmPagingEntity entity = new MxmPagingEntity();
        entity.setPage(1);
        entity.setLimit(1000);
        try {
            getFrequentContactsTask(entity, new BusinessControllerHandler<List<Member>>() {
                @Override
                public void onSuccess(List<Member> data, ErrorResult error) {
                    if (data == null) {
                        callback.onFail(error);
                        return;
                    }
                    callback.onSuccess(data);
                }

                @Override
                public void onFail(ErrorResult error) {
                    callback.onFail(error);
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same pattern as the other tasks: the non-null list becomes the tag and the
     * recorded error is returned.
     */
    private RestTask<List<Member>, ErrorResult> getFrequentContactsTask(MxmPagingEntity entity,
                                                                        RestTask.TaskListener<RestTask<List<Member>, ErrorResult>, ErrorResult> listener) {
        return new RestTask<List<Member>, ErrorResult>(listener) {
            @Override
            protected ErrorResult doInBackground(Void... voids) {
                SyncSelvonoCallback<List<Member>> tool = new SyncSelvonoCallback<>();
                List<Member> list = tool.execute(mMxmApiService.getFrequentContacts(entity));
                if (list != null) {
                    setmTag(list);
                }
                return tool.getErrorResult();
            }
        };
    }

    /**
     * 获取员工列表详情
     */
    private RestTask<MxmAddressBookListResult, Boolean> getContactTask(final MxmAddressBookListEntity mxmAddressBookListEntity,
                                                                       RestTask.TaskListener<RestTask<MxmAddressBookListResult, Boolean>, Boolean> listener) {
        // Unlike the other tasks this one returns a Boolean, which the AsyncProcess uses as the
        // page's success flag.
        return new RestTask<MxmAddressBookListResult, Boolean>(listener) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SyncSelvonoCallback<MxmAddressBookListResult> tool = new SyncSelvonoCallback<>();
                MxmAddressBookListResult result = tool.execute(mMxmApiService.getContactList(mxmAddressBookListEntity));
                // A failed fetch returns false without a tag and without touching the database.
                if (result == null) {
                    return false;
                }
                //入库
                List<String> deleteEmployees = result.getDeleteList();
                List<Member> updateEmployees = result.getUpdateList();
                // The && short-circuits: if deleting the listed ids fails, the updated members are
                // not inserted and the page counts as failed.
                boolean written = mXDbManager.deleteMemberByIds(deleteEmployees)
                        && mXDbManager.insertMemberList(updateEmployees);
                // The result is tagged either way. A page counts as done only when both the delete
                // and the insert report success.
                setmTag(result);
                return written;
            }
        };
    }
}
