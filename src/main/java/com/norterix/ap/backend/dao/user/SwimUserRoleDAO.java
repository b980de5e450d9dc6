/*
 * Looks up role entitlements for users and org units through the profile manager's EJB interfaces,
 * converting beans in both directions through converterSwim2PM. User searches either run one paged
 * query for a single user, or intersect entitlement ids across several users and attach each
 * user's own rows to every shared entitlement. Org-unit searches narrow the visible applications
 * to the one the filter names, and the workflow context can set the filter's administrative flag.
 * checkNewIncomp merges a user's held, delegated and master-linked entitlements with a proposed
 * change and sends the set to the risk check over its own connection.
 */
package com.norterix.ap.backend.dao.user;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.query.scopes.ActivityScope;
import com.norterix.ap.backend.util.query.scopes.WorkFlowScope;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IOrgUnitDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.rpd.common.interfaces.ICheckRiskDirect;
import com.engiweb.rpd.common.risk.RiskInfo;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SwimUserRoleDAO extends SwimDAO {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
    public SwimUserRoleDAO(ILogger iLog) {
        super(iLog);
    }

    /**
     * Public user role search. The application constraint comes from the filter when it names one,
     * otherwise from the visible applications. With exactly one user it returns that user's paged
     * entitlements. With zero or several users it returns only entitlements every user holds, and
     * each row carries in doReq, keyed by user id, that user's own lookup result for the
     * entitlement.
     */
    public BeanList<SwimEntitlementBean> findUserRole(SwimEntitlementBean entBean, List<Long> entTypes, List<SwimUserBean> swimUsersBean, Paging paging) throws BackendException {
        EntitlementBean filterEntBean = converterSwim2PM.SwimEntBean2EntBean(entBean);
        List<UserBean> usersBean = converterSwim2PM.listSwim2PM(swimUsersBean);

        List<ApplicationBean> visApp = null;
        // controlla se è stato passato un'applicazione
        if (filterEntBean != null && filterEntBean.getApplication_name() != null) {
            ApplicationBean aBean = new ApplicationBean();
            aBean.setId(filterEntBean.getApplication_id());
            aBean.setName(filterEntBean.getApplication_name());
            // The application fields are cleared from the filter after being copied into visApp,
            // so the application reaches the backend only as the application argument and not a
            // second time inside the filter.
            filterEntBean.setApplication_description(null);
            filterEntBean.setApplication_name(null);
            filterEntBean.setApplication_id(null);
            visApp = new ArrayList<ApplicationBean>();
            visApp.add(aBean);
        } else {
            // Without an application in the filter, Visibility bound to this DAO supplies the
            // applications; a null or empty list later means the query is not restricted by
            // application.
            Visibility pmVis = new Visibility(logger);
            pmVis.setDAO(this);
            visApp = pmVis.getAppVisibility(null);
        }
        BeanList<SwimEntitlementBean> result = new BeanList<SwimEntitlementBean>();
        boolean first = true;
        // This branch covers zero users as well as several; with zero users the loop never runs,
        // res stays empty and an empty list with a zero-size single page is returned.
        if (usersBean.isEmpty() || usersBean.size() != 1) {
            HashSet<Long> res = new HashSet<Long>();
            for (UserBean uBean : usersBean) {
                HashSet<Long> tmp = findUserRoleId(visApp, entTypes, filterEntBean, uBean);

                // res narrows to the ids held by every user seen so far: the first user's set is
                // taken as is and each later set intersects it. Example: A {1,2,3}, B {2,3,4}, C
                // {3,5} gives {2,3}, then {3}. Once the set is empty no later user can refill it,
                // so the loop stops.
                if (first) {
                    first = false;
                    res = tmp;
                } else {
                    res.retainAll(tmp);
                }
                if (res.isEmpty()) {
                    break;
                }
            }

            if (!res.isEmpty()) {
                // index tracks the position of the row just added to result, so doReq is filled on
                // the matching row; filterEnt is reused for every id with only the id changed.
                int index = 0;
                EntitlementBean filterEnt = new EntitlementBean();
                BeanList<SwimEntitlementBean> tmp = null;
                for (Long idEnt : res) {
                    filterEnt.setId(idEnt);
                    // The shared row comes from the first user's lookup by id with no application
                    // restriction, and its account id and map are cleared so no single user's
                    // account data stays on a row that stands for all users.
                    tmp = findUserRole(null, filterEnt, usersBean.get(0));
                    tmp.get(0).setAccountId(null);
                    tmp.get(0).setAccountMap(null);
                    result.add(tmp.get(0));
                    // add request for each user
                    for (UserBean user : usersBean) {
                        // Every user, the first included, is looked up again by id, and that whole
                        // result list is stored under the user's id.
                        tmp = findUserRole(null, filterEnt, user);
                        result.get(index).doReq.put(user.getId(), tmp);
                    }
                    index++;
                }

            }
        } else {
            // The single-user path keeps the caller's paging, and the returned list's paging, when
            // present, is marked as not a single page.
            BeanList<SwimEntitlementBean> tmp = findUserRole(visApp, entTypes, filterEntBean, usersBean.get(0), paging);
            if (!tmp.isEmpty()) {
                if (tmp.getPaging() != null) {
                    tmp.getPaging().setSinglePage(false);
                }
                result = tmp;
            }
            // With no or one visible application the backend paged the query itself, so its paging
            // is returned as is; several applications are queried unpaged and merged, so the
            // paging below replaces it.
            if (visApp == null || visApp.isEmpty() || visApp.size() == 1) {
                return result;
            }
        }
        // The list is described as one page holding every row, with page size and count both equal
        // to its size. Example: two users sharing 4 entitlements give page size 4 and count 4.
        Paging newPage = new Paging();
        newPage.setPageSize(result.size());
        newPage.setCount(result.size());
        newPage.setSinglePage(true);
        result.setPaging(newPage);
        return result;
    }

    /**
     * Same search with no entitlement-type filter.
     */
    public BeanList<SwimEntitlementBean> findUserRole(SwimEntitlementBean entBean, List<SwimUserBean> swimUsersBean, Paging paging) throws BackendException {
        return findUserRole(entBean, null, swimUsersBean, paging);
    }

    /**
     * Loads all matching rows for one user on a single page built from Integer.MAX_VALUE, with no
     * type filter; the multi-user path uses it to fetch rows by id.
     */
    private BeanList<SwimEntitlementBean> findUserRole(List<ApplicationBean> visApp, EntitlementBean filterEntBean, UserBean userBean) throws BackendException {
        return findUserRole(visApp, null, filterEntBean, userBean, new Paging(Integer.MAX_VALUE));
    }

    /**
     * Queries the user EJB for one user's entitlements and converts them to Swim beans. The
     * filter's group and hierarchy fields become a separate GroupBean argument. With exactly one
     * type in entTypes that type is also written into the filter, which changes the caller's bean.
     */
    private BeanList<SwimEntitlementBean> findUserRole(List<ApplicationBean> visApp, List<Long> entTypes, EntitlementBean filterEntBean, UserBean userBean, Paging paging) throws BackendException {
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

        GroupBean groupBean = null;

        if (filterEntBean != null && (filterEntBean.getGroup_id() != null || filterEntBean.getGroup_name() != null)) {
            groupBean = new GroupBean();
            groupBean.setId(filterEntBean.getGroup_id());
            groupBean.setName(filterEntBean.getGroup_name());
            groupBean.setHierarchy_id(filterEntBean.getHierarchy_id());
            groupBean.setHierarchy_name(filterEntBean.getHierarchy_name());
            groupBean.setHierarchy_description(filterEntBean.getHierarchy_description());
        }

        if (filterEntBean != null && entTypes != null && entTypes.size() == 1) {
            Long entType = entTypes.get(0);
            filterEntBean.setType(entType);
        }

        BeanList<EntitlementBean> userEntList = new BeanList<EntitlementBean>();

        // One application gets a single query with the caller's paging. Several are each queried
        // on one unbounded page and merged, skipping rows the list already contains by equality,
        // so the caller's paging is not applied. No applications gives one query with a null
        // application and the caller's paging.
        if (visApp != null && !visApp.isEmpty()) {
            if (visApp.size() == 1) {
                userEntList = iUserDirect.findEntitlement(filterEntBean, entTypes, visApp.get(0), groupBean, userBean, paging, "1", this);
            } else {
                for (ApplicationBean appBean : visApp) {
                    BeanList<EntitlementBean> userEntListTmp = iUserDirect.findEntitlement(filterEntBean, entTypes, appBean, groupBean, userBean, new Paging(Integer.MAX_VALUE), "1", this);
                    for (EntitlementBean tmp : userEntListTmp) {
                        if (!userEntList.contains(tmp)) {
                            userEntList.add(tmp);
                        }
                    }


                }
            }
        } else {
            userEntList = iUserDirect.findEntitlement(filterEntBean, entTypes, null, groupBean, userBean, paging, "1", this);
        }
        BeanList<SwimEntitlementBean> result = converterSwim2PM.listPM2Swim(userEntList);
        return result;
    }

    /**
     * Returns the ids of entitlements one user holds across the visible applications, fetched
     * unpaged; the set collapses an id found in more than one application. The filter is read
     * without a null check, so it must be non-null.
     */
    private HashSet<Long> findUserRoleId(List<ApplicationBean> visApp, List<Long> entTypes, EntitlementBean filterEntBean, UserBean userBean) throws BackendException {
        HashSet<Long> idEntitlements = new HashSet<Long>();
        BeanList<EntitlementBean> userEntList = new BeanList<EntitlementBean>();
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

        GroupBean groupBean = null;

        if (filterEntBean.getGroup_id() != null || filterEntBean.getGroup_name() != null) {
            groupBean = new GroupBean();
            groupBean.setId(filterEntBean.getGroup_id());
            groupBean.setName(filterEntBean.getGroup_name());
            groupBean.setHierarchy_id(filterEntBean.getHierarchy_id());
            groupBean.setHierarchy_name(filterEntBean.getHierarchy_name());
            groupBean.setHierarchy_description(filterEntBean.getHierarchy_description());
        }


        if (visApp != null && !visApp.isEmpty()) {
            for (ApplicationBean appBean : visApp) {
                BeanList<EntitlementBean> userEntListTmp = iUserDirect.findEntitlement(filterEntBean, entTypes, appBean, groupBean, userBean, new Paging(Integer.MAX_VALUE), "1", this);
                for (EntitlementBean tmp : userEntListTmp) {
                    if (!userEntList.contains(tmp)) {
                        idEntitlements.add(tmp.getId());
                    }
                }
            }
        } else {
            // With no visible applications a single query without application restriction supplies
            // the ids.
            userEntList = iUserDirect.findEntitlement(filterEntBean, entTypes, null, groupBean, userBean, new Paging(Integer.MAX_VALUE), "1", this);
            for (EntitlementBean ent : userEntList) {
                idEntitlements.add(ent.getId());
            }
        }

        return idEntitlements;
    }

    /**
     * Org-unit role search with no task and task hierarchy off.
     */
    public BeanList<SwimEntitlementBean> findOURole(SwimEntitlementBean entBean, List<SwimUserBean> swimUsersBean, Paging paging) throws BackendException {
        return findOURole(entBean, swimUsersBean, null, false, paging);
    }

    /**
     * Visible applications come from Visibility, and the workflow context from its activity scope.
     * A single user is searched alone, or by org unit when the filter carries both group and
     * hierarchy ids. Zero or several users go to the list overload in one call.
     */
    public BeanList<SwimEntitlementBean> findOURole(SwimEntitlementBean entBean, List<SwimUserBean> swimUsersBean, TaskBean taskBean, boolean taskHier, Paging paging) throws BackendException {
        Visibility pmVis = new Visibility(logger);
        pmVis.setDAO(this);
        List<ApplicationBean> visApp = pmVis.getAppVisibility(null);
        EntitlementBean filterEntBean = converterSwim2PM.SwimEntBean2EntBean(entBean);
        List<UserBean> usersBean = converterSwim2PM.listSwim2PM(swimUsersBean);
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

        ActivityScope aScope = pmVis.getActivityScope();
        WorkFlowScope wfS = aScope.getWorkFlowScope();
        Context ctx = wfS.getContext();
        // The workflow context and the multi-user path need a non-null filter, so an empty one
        // stands in when no entitlement filter was given.
        if (filterEntBean == null) {
            filterEntBean = new EntitlementBean();
        }
        // The context sets the administrative flag: admin access change gives 1, user access
        // request gives 0, and any other context keeps the filter's own value.
        if (Context.ADMIN_ACCESS_CHANGE.equals(ctx))
            filterEntBean.setAdministrative(new Long(1));
        if (Context.USER_ACCESS_REQUEST.equals(ctx))
            filterEntBean.setAdministrative(new Long(0));

        if (usersBean.size() == 1) {
            UserBean uBean = usersBean.get(0);
            // The user passes through checkAB before the query, and the bean it returns replaces
            // the original.
            uBean = (UserBean) iUserDirect.checkAB(uBean, true, this);
            OrgUnitBean ouBean = null;
            // This reads entBean rather than the substituted filter, so this path needs a non-null
            // entBean; the group id is used as the org unit id.
            if (entBean.getGroup_id() != null && entBean.getHierarchy_id() != null) {
                ouBean = new OrgUnitBean();
                ouBean.setId(entBean.getGroup_id());
                ouBean.setHierarchy_id(entBean.getHierarchy_id());
            }
            BeanList<SwimEntitlementBean> tmp = new BeanList<SwimEntitlementBean>();

            if (ouBean == null) {
                tmp = findOURole(visApp, filterEntBean, uBean, taskBean, taskHier, paging);
            } else {
                tmp = findOURole(visApp, filterEntBean, ouBean, taskBean, taskHier, paging);
            }
            return tmp;
        }
        BeanList<SwimEntitlementBean> tmp = findOURole(visApp, filterEntBean, usersBean, taskBean, taskHier, paging);
        return tmp;

    }

    /**
     * The three org-unit overloads and findAllRole narrow applications the same way. If the filter
     * names an application by id or by a name that is not blank after trim, a null visible list
     * becomes just that application. A visible list without it, by ApplicationBean equality,
     * returns an empty list with no backend call. Otherwise the list is replaced by that single
     * application. Example: visible [A, B] with filter A gives [A]; filter C gives an empty
     * result.
     */
    private BeanList<SwimEntitlementBean> findOURole(List<ApplicationBean> visApp, EntitlementBean filterEntBean, OrgUnitBean ouBean, TaskBean taskBean, boolean taskHier, Paging paging) throws BackendException {
        ApplicationBean appInEnt = null;
        if (filterEntBean != null) {
            Long appId = filterEntBean.getApplication_id();
            String appName = filterEntBean.getApplication_name();
            if (appId != null || ((appName != null) && (appName.trim().length() > 0))) {
                appInEnt = new ApplicationBean();
                appInEnt.setId(appId);
                appInEnt.setName(appName);
            }
        }
        if (appInEnt != null) {
            if (visApp == null) {
                visApp = new BeanList<ApplicationBean>();
                visApp.add(appInEnt);
            } else if (!visApp.contains(appInEnt)) {
                return new BeanList<SwimEntitlementBean>();
            } else {
                visApp = new BeanList<ApplicationBean>();
                visApp.add(appInEnt);
            }
        }

        IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
        BeanList<EntitlementBean> userEntList = new BeanList<EntitlementBean>();

        // The org-unit query gets the caller's paging together with the task and task-hierarchy
        // settings.
        userEntList = iOrgUnitDirect.findEntitlement(filterEntBean, visApp, ouBean, false, taskBean, taskHier, paging, "1", this);

        BeanList<SwimEntitlementBean> result = converterSwim2PM.listPM2Swim(userEntList);
        return result;
    }

    /**
     * Same narrowing, then the org-unit EJB is queried for a single user.
     */
    private BeanList<SwimEntitlementBean> findOURole(List<ApplicationBean> visApp, EntitlementBean filterEntBean, UserBean userBean, TaskBean taskBean, boolean taskHier, Paging paging) throws BackendException {
        ApplicationBean appInEnt = null;
        if (filterEntBean != null) {
            Long appId = filterEntBean.getApplication_id();
            String appName = filterEntBean.getApplication_name();
            if (appId != null || ((appName != null) && (appName.trim().length() > 0))) {
                appInEnt = new ApplicationBean();
                appInEnt.setId(appId);
                appInEnt.setName(appName);
            }
        }
        if (appInEnt != null) {
            if (visApp == null) {
                visApp = new BeanList<ApplicationBean>();
                visApp.add(appInEnt);
            } else if (!visApp.contains(appInEnt)) {
                return new BeanList<SwimEntitlementBean>();
            } else {
                visApp = new BeanList<ApplicationBean>();
                visApp.add(appInEnt);
            }
        }

        IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
        BeanList<EntitlementBean> userEntList = new BeanList<EntitlementBean>();

        userEntList = iOrgUnitDirect.findEntitlement(filterEntBean, visApp, userBean, taskBean, taskHier, paging, this);

        BeanList<SwimEntitlementBean> result = converterSwim2PM.listPM2Swim(userEntList);
        return result;
    }

    /**
     * Same narrowing, then one org-unit EJB call covers the whole user list at once.
     */
    private BeanList<SwimEntitlementBean> findOURole(List<ApplicationBean> visApp, EntitlementBean filterEntBean, List<UserBean> userList, TaskBean taskBean, boolean taskHier, Paging paging) throws BackendException {
        ApplicationBean appInEnt = null;
        if (filterEntBean != null) {
            Long appId = filterEntBean.getApplication_id();
            String appName = filterEntBean.getApplication_name();
            if (appId != null || ((appName != null) && (appName.trim().length() > 0))) {
                appInEnt = new ApplicationBean();
                appInEnt.setId(appId);
                appInEnt.setName(appName);
            }
        }
        if (appInEnt != null) {
            if (visApp == null) {
                visApp = new BeanList<ApplicationBean>();
                visApp.add(appInEnt);
            } else if (!visApp.contains(appInEnt)) {
                return new BeanList<SwimEntitlementBean>();
            } else {
                visApp = new BeanList<ApplicationBean>();
                visApp.add(appInEnt);
            }
        }

        IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
        BeanList<EntitlementBean> userEntList = new BeanList<EntitlementBean>();

        userEntList = iOrgUnitDirect.findEntitlement(filterEntBean, visApp, userList, taskBean, taskHier, paging, this);

        BeanList<SwimEntitlementBean> result = converterSwim2PM.listPM2Swim(userEntList);
        return result;
    }

    /**
     * Same narrowing, then entitlements are queried with no user or org unit.
     */
    private BeanList<SwimEntitlementBean> findAllRole(List<ApplicationBean> visApp, EntitlementBean filterEntBean, TaskBean taskBean, boolean taskHier, Paging paging) throws BackendException {
        ApplicationBean appInEnt = null;
        if (filterEntBean != null) {
            Long appId = filterEntBean.getApplication_id();
            String appName = filterEntBean.getApplication_name();
            if (appId != null || ((appName != null) && (appName.trim().length() > 0))) {
                appInEnt = new ApplicationBean();
                appInEnt.setId(appId);
                appInEnt.setName(appName);
            }
        }
        if (appInEnt != null) {
            if (visApp == null) {
                visApp = new BeanList<ApplicationBean>();
                if (appInEnt != null)
                    visApp.add(appInEnt);
            } else if (!visApp.contains(appInEnt)) {
                return new BeanList<SwimEntitlementBean>();
            } else {
                visApp = new BeanList<ApplicationBean>();
                visApp.add(appInEnt);
            }
        }

        IEntitlementDirect direct = null;
        // A non-null, non-zero administrative flag selects the administrative entitlement EJB,
        // while null or zero selects the standard one; the flag is read from the filter directly,
        // so the filter must be non-null.
        if (filterEntBean.getAdministrative() != null && filterEntBean.getAdministrative().longValue() != 0L)
            direct = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
        else
            direct = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
        BeanList<EntitlementBean> userEntList = new BeanList<EntitlementBean>();

        userEntList = direct.findEntitlement(filterEntBean, visApp, taskBean, taskHier, paging, this);

        BeanList<SwimEntitlementBean> result = converterSwim2PM.listPM2Swim(userEntList);
        return result;
    }

    /**
     * Returns the risk check for the set the user would hold after the change: the direct and
     * delegated entitlements of the user and of each user whose master id is the user, plus
     * entBeanToAdd, minus entBeanToRemove by id.
     */
    public RiskInfo checkNewIncomp(SwimUserBean swimUserBean, List<SwimEntitlementBean> entBeanToAdd, List<SwimEntitlementBean> entBeanToRemove) throws BackendException {
        UserBean userBean = converterSwim2PM.SwimUserBean2UserBean(swimUserBean);
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

        // The anonymous DAO overrides setCodOperation with an empty body, so operation codes set
        // on it are dropped; this method owns its connection and closes it in the finally block.
        DAO pmDao = new DAO(logger) {
            public void setCodOperation(String codOperation) {

            }
        };
        // The connection uses the database user that Global resolves for the access governance
        // core application in this DAO's realm.
        pmDao.setConnection(true, Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), realm), "swim", "swim-undefined", IdeasApplications.ACCESSGOVERNANCECORE.getName());

        RiskInfo iI = null;
        try {
            BeanList<EntitlementBean> bl = iUserDirect.findEntitlement(null, null, userBean, new Paging(Integer.MAX_VALUE), "1", pmDao);
            LinkedHashMap<Long, EntitlementBean> hm = new LinkedHashMap<Long, EntitlementBean>();

            BeanList<EntitlementBean> blInDelegation = iUserDirect.findDelegatedEntitlement(null, null, userBean, false, new Paging(Integer.MAX_VALUE), pmDao);

            UserBean ubUme = new UserBean();
            ubUme.setMaster_id(userBean.getId());
            // Users whose master id equals this user's id are fetched so their entitlements count
            // toward the same risk set.
            BeanList<UserBean> blUme = iUserDirect.find(ubUme, null, pmDao);

            LinkedList<EntitlementBean> listEntitlement = new LinkedList<EntitlementBean>();
            listEntitlement.addAll(bl);
            listEntitlement.addAll(blInDelegation);

            // hm keys entitlements by id, so one held both directly and by delegation, or by
            // several linked users, appears once. A repeated put keeps the first insertion
            // position but replaces the value: id 7 added directly and then by delegation stays in
            // its direct slot holding the delegated bean.
            for (EntitlementBean entitlementBean : bl) {
                hm.put(entitlementBean.getId(), entitlementBean);
            }
            for (EntitlementBean entitlementBean : blInDelegation) {
                hm.put(entitlementBean.getId(), entitlementBean);
            }

            for (UserBean ume : blUme) {

                BeanList<EntitlementBean> bl1 = iUserDirect.findEntitlement(null, null, ume, new Paging(Integer.MAX_VALUE), "1", pmDao);
                BeanList<EntitlementBean> blInDelegation1 = iUserDirect.findDelegatedEntitlement(null, null, ume, false, new Paging(Integer.MAX_VALUE), pmDao);
                listEntitlement.addAll(bl1);
                listEntitlement.addAll(blInDelegation1);

                for (EntitlementBean entitlementBean : bl1) {
                    hm.put(entitlementBean.getId(), entitlementBean);
                }
                for (EntitlementBean entitlementBean : blInDelegation1) {
                    hm.put(entitlementBean.getId(), entitlementBean);
                }
            }

            listEntitlement.addAll(entBeanToAdd);
            listEntitlement.removeAll(entBeanToRemove);
            // Additions go in after every held entitlement and removals by id come last, so an id
            // both added and removed ends absent. Example: held {1,2}, add {3}, remove {2} gives
            // {1,3}.
            for (EntitlementBean entitlementBean : entBeanToAdd) {
                hm.put(entitlementBean.getId(), entitlementBean);
            }

            for (EntitlementBean entitlementBean : entBeanToRemove) {
                hm.remove(entitlementBean.getId());
            }

            // The map values are copied in insertion order into a BeanList, which the risk check
            // receives with a null second argument.
            Collection<EntitlementBean> c = hm.values();
            BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
            Iterator<EntitlementBean> iterator = c.iterator();

            while (iterator.hasNext()) {
                EntitlementBean entitlementBean = (EntitlementBean) iterator.next();
                result.add(entitlementBean);
            }

            ICheckRiskDirect iCheckRiskDirect = (ICheckRiskDirect) DirectFactory.getDirectInterface("rpd.CheckRiskEJB");
            iI = iCheckRiskDirect.checkEntitlementList(result, null, pmDao);
        } catch (Exception exc) {
            logger.error("Error during find user role", exc);
            throw new BackendException(0);
        } finally {
            pmDao.closeConnection();
        }
        return iI;
    }


}
