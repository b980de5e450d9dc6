package com.norterix.ap.backend.dao.user;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IOrgUnitDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * DAO per la ricerca dei ruoli delegati e dei ruoli delle unità organizzative,
 * con conversione tra le entità di SWIM e quelle di Profile Manager.
 * 
 */

public class SwimUserDelegatedRoleDAO extends SwimDAO {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final long serialVersionUID = -3501689363777347021L;

    public SwimUserDelegatedRoleDAO(ILogger logger) {
        super(logger);
    }

    /**
     * Restituisce gli SwimEntitlementBean delegati dall'utente rappresentato
     * e comuni a tutti gli utenti delegati indicati, senza filtro per gruppo
     * o gerarchia.
     * 
     * @param entBean
     *            , l'EntitlementBean usato come filtro
     * @param sUserRepresented
     *            , l'utente rappresentato
     * @param swimUsersBean
     *            , gli utenti delegati
     * @param paging
     *            , non usato; il risultato è restituito in un'unica pagina.
     * @return un lista di {@link SwimEntitlementBean}
     * @throws BackendException
     */

    @Deprecated
    public BeanList<SwimEntitlementBean> findUserDelegatedRole(SwimEntitlementBean entBean, SwimUserBean sUserRepresented, List<SwimUserBean> swimUsersBean,
            Paging paging) throws BackendException {
        // Null group and hierarchy are passed so the delegation search is not restricted to
        // either.
        return this.findUserDelegatedRoleInGroup(entBean, sUserRepresented, swimUsersBean, null, null, paging);
    }

    /**
     * Restituisce gli SwimEntitlementBean delegati dall'utente rappresentato
     * e comuni a tutti gli utenti delegati indicati.
     * 
     * @param entBean
     *            , l'EntitlementBean usato come filtro
     * @param sUserRepresented
     *            , l'utente rappresentato
     * @param swimUsersBean
     *            , gli utenti delegati
     * @param groupBean
     *            , il gruppo passato alla ricerca delle deleghe
     * @param hierarchyBean
     *            , la hierarchy passata alla ricerca delle deleghe
     * @param paging
     *            , non usato; il risultato è restituito in un'unica pagina.
     * @return un lista di {@link SwimEntitlementBean}
     * @throws BackendException
     */
    public BeanList<SwimEntitlementBean> findUserDelegatedRoleInGroup(SwimEntitlementBean entBean, SwimUserBean sUserRepresented,
            List<SwimUserBean> swimUsersBean, GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging) throws BackendException {
        Visibility pmVis = new Visibility(logger);
        pmVis.setDAO(this);
        List<ApplicationBean> visApp = pmVis.getAppVisibility(null);
        EntitlementBean filterEntBean = converterSwim2PM.SwimEntBean2EntBean(entBean);
        UserBean userRepresented = converterSwim2PM.SwimUserBean2UserBean(sUserRepresented);
        List<UserBean> usersBean = converterSwim2PM.listSwim2PM(swimUsersBean);
        BeanList<SwimEntitlementBean> result = new BeanList<SwimEntitlementBean>();
        // The result is the intersection of each delegated user's entitlements. The first list is
        // taken as is, and each later list narrows it with retainAll, so matching depends on
        // SwimEntitlementBean equality. An empty user list gives an empty result.
        boolean first = true;
        for (UserBean uBean : usersBean) {
            // Application visibility is computed once above and reused for every delegated user in
            // this loop.
            BeanList<SwimEntitlementBean> tmp = this.findUserDelegatedRole(visApp, filterEntBean, userRepresented, uBean, groupBean, hierarchyBean);
            if (first) {
                first = false;
                result = tmp;
            }
            else {
                result.retainAll(tmp);
            }
            // Once the intersection is empty, no later list can add to it, so the remaining
            // backend calls are skipped.
            if (result.isEmpty()) // Se uno dei risultati è vuoto inutile continuare
                break;
        }
        // The caller's paging is ignored. The whole intersection is returned as one page whose
        // size and count both equal the result size; for example, 7 common entitlements give
        // pageSize 7 and count 7.
        Paging newPage = new Paging();
        newPage.setPageSize(result.size());
        newPage.setCount(result.size());
        newPage.setSinglePage(true);
        result.setPaging(newPage);
        return result;
    }

    // Entitlement delegati dal rappresentato a un singolo utente delegato, senza paginazione
    private BeanList<SwimEntitlementBean> findUserDelegatedRole(List<ApplicationBean> visApp, EntitlementBean filterEntBean, UserBean represented,
            UserBean userDelegated, GroupBean groupBean, HierarchyBean hierarchyBean) throws BackendException {
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
        BeanList<EntitlementBean> userEntList = new BeanList<EntitlementBean>();
        // Integer.MAX_VALUE as page size fetches every delegated entitlement at once, so the
        // caller intersects complete lists rather than single pages.
        userEntList = iUserDirect.findDelegatedEntitlementInGroup(filterEntBean, represented, userDelegated, groupBean, hierarchyBean, true, new Paging(
                Integer.MAX_VALUE), this);
        BeanList<SwimEntitlementBean> result = converterSwim2PM.listPM2Swim(userEntList);
        return result;
    }

    // Ruoli comuni alle unità organizzative degli utenti indicati; con un solo utente si usa la paginazione richiesta
    public BeanList<SwimEntitlementBean> findOURole(SwimEntitlementBean entBean, List<UserBean> usersBean, Paging paging) throws BackendException {

        EntitlementBean filterEntBean = converterSwim2PM.SwimEntBean2EntBean(entBean);
        BeanList<SwimEntitlementBean> result = new BeanList<SwimEntitlementBean>();
        List<Long> ouIDList = new ArrayList<Long>();
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
        boolean first = true;
        // With exactly one user nothing is intersected. The requested paging goes straight to the
        // backend, and the backend's own paging is returned instead of the single page built
        // below.
        if (usersBean.size() == 1) {
            UserBean uBean = usersBean.get(0);
            // The bean returned by checkAB replaces the input, and its organizational unit id is
            // the one used for the search.
            uBean = (UserBean) iUserDirect.checkAB(uBean, true, this);
            OrgUnitBean ouBean = new OrgUnitBean();
            ouBean.setId(uBean.getOrganizationalunit_id());
            BeanList<SwimEntitlementBean> tmp = this.findOURole(filterEntBean, ouBean, paging);
            return tmp;
        }
        else {
            // An empty user list reaches this branch, skips the loop and returns an empty single
            // page.
            for (UserBean uBean : usersBean) {
                uBean = (UserBean) iUserDirect.checkAB(uBean, true, this);
                // Users in an org unit already searched are skipped, because intersecting the same
                // unit's roles again would not change the result.
                if (ouIDList.contains(uBean.getOrganizationalunit_id()))
                    continue;
                else
                    ouIDList.add(uBean.getOrganizationalunit_id());
                OrgUnitBean ouBean = new OrgUnitBean();
                ouBean.setId(uBean.getOrganizationalunit_id());
                // The whole role list of each unit is fetched so the intersection is complete. The
                // caller's paging applies only in the single-user branch.
                BeanList<SwimEntitlementBean> tmp = this.findOURole(filterEntBean, ouBean, new Paging(Integer.MAX_VALUE));
                if (first) {
                    first = false;
                    result = tmp;
                }
                else {
                    result.retainAll(tmp);
                }
                // Once the intersection is empty, the remaining org units are not queried.
                if (result.isEmpty()) // Se uno dei risultati è vuoto inutile continuare
                    break;
            }
        }
        // The intersected result is repackaged as one page covering every element, in the same way
        // as for delegated roles.
        Paging newPage = new Paging();
        newPage.setPageSize(result.size());
        newPage.setCount(result.size());
        newPage.setSinglePage(true);
        result.setPaging(newPage);
        return result;
    }

    /**
     * Roles of a single org unit, filtered by the converted entitlement and by the applications
     * visible to this DAO.
     */
    private BeanList<SwimEntitlementBean> findOURole(EntitlementBean filterEntBean, OrgUnitBean ouBean, Paging paging) throws BackendException {

        IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
        // Visibility is recomputed on every call, so a multi-user search repeats it once per
        // distinct org unit.
        Visibility pmVis = new Visibility(logger);
        pmVis.setDAO(this);
        List<ApplicationBean> visApp = pmVis.getAppVisibility(null);
        BeanList<EntitlementBean> userEntList = new BeanList<EntitlementBean>();
        userEntList = iOrgUnitDirect.findEntitlement(filterEntBean, visApp, ouBean, false, paging, "1", this);
        BeanList<SwimEntitlementBean> result = converterSwim2PM.listPM2Swim(userEntList);
        return result;
    }

    /**
     * Users to whom the represented user delegated the given entitlement, filtered by the
     * delegated-user bean. Unlike the role searches, the caller's paging is passed to the backend
     * and its paged result is returned unchanged.
     */
    public BeanList<SwimUserBean> findDelegatedUsers(SwimUserBean swimFilterUserDelegatedBean, SwimEntitlementBean swimEBean,
            SwimUserBean swimUserRepresentedBean, Paging paging) throws BackendException {

        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

        EntitlementBean entBean = converterSwim2PM.SwimEntBean2EntBean(swimEBean);
        UserBean filterUserDelegatedBean = converterSwim2PM.SwimUserBean2UserBean(swimFilterUserDelegatedBean);
        UserBean userRepresentedBean = converterSwim2PM.SwimUserBean2UserBean(swimUserRepresentedBean);
        BeanList<UserBean> resultTMP = iUserDirect.findDelegated(filterUserDelegatedBean, entBean, userRepresentedBean, true, paging, this);
        BeanList<SwimUserBean> result = converterSwim2PM.listPM2Swim(resultTMP);
        return result;

    }
}
