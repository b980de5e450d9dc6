package com.norterix.ap.backend.dao.pmservice;

import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.norterix.ap.backend.util.enums.UserScopeTypes;
import com.norterix.ap.backend.util.query.scopes.ApplicationScope;
import com.norterix.ap.backend.util.query.scopes.EntitlementScope;
import com.norterix.ap.backend.util.query.scopes.ScopeElement;
import com.norterix.ap.backend.util.query.scopes.UserScope;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IGroupDirect;
import com.engiweb.profilemanager.common.interfaces.IOrgUnitDirect;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The Class Visibility.
 */

public class Visibility extends PermissionDAO {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";

	/**
	 * Instantiates a new visibility.
	 *
	 * @param logger
	 *            the logger
	 */
	public Visibility(ILogger logger) {
		super(logger);
	}

	/**
	 * Gets the entitl visibility.
	 *
	 * @param filter
	 *            the filter
	 * @return the entitl visibility
	 * @throws BackendException
	 *             the backend exception
	 */

	public BeanList<EntitlementBean> getEntitlVisibility(EntitlementBean filter) throws BackendException {
		// A null filter becomes an empty bean because the criteria loops below call setName on it.
		if (filter == null)
			filter = new EntitlementBean();
		EntitlementScope scope = getEntitlementVisibility();
		// A missing entitlement scope returns null, not an empty list.
		if (scope == null)
			return null;
		BeanList<EntitlementBean> result = null;
		PmService pService = new PmService(logger);
		pService.setDAO(this);
		if (scope != null) {
			ScopeTypes scopeType = scope.getType();
			result = new BeanList<EntitlementBean>();

			switch (scopeType) {
			case FULL:
				if (scope.getEntitlementCriteria() != null) {
					IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory
							.getDirectInterface("profilemanager.EntitlementEJB");
					Set<String> criteria = scope.getEntitlementCriteria();
					for (String criterion : criteria) {
						// The caller's filter is changed in place: each criterion overwrites its
						// name before the lookup, so after the loop it keeps the last criterion.
						filter.setName(criterion);
						// Results from each criterion are appended without removing duplicates, so
						// an entitlement matching two criteria appears twice; Integer.MAX_VALUE
						// paging fetches every match.
						result.addAll(iEntitlementDirect.findEntitlement(filter, new Paging(Integer.MAX_VALUE), this));
					}
				} else
					return null;
				break;
			case ADMIN:
				if (scope.getEntitlementCriteria() != null) {
					Set<String> criteria = scope.getEntitlementCriteria();
					for (String criterion : criteria) {
						// As in the full case, the filter name is overwritten per criterion and
						// results are concatenated with possible duplicates.
						filter.setName(criterion);
						result.addAll(pService.getVisibilityEntitlement(filter, userLogged, getPermissionName(),
								getPermissionType()));
					}
				} else
					result = pService.getVisibilityEntitlement(filter, userLogged, getPermissionName(),
							getPermissionType());
				break;
			case FIXED:
				Set<EntitlementBean> entitlements = scope.getEntitlements();
				for (EntitlementBean appl : entitlements) {
					// Each configured entitlement is passed through checkAB before it is added;
					// the result may differ from the configured bean.
					EntitlementBean ee = (EntitlementBean) pService.checkAB(appl, false);
					result.add(ee);
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Gets the app visibility.
	 *
	 * @param filter
	 *            the filter
	 * @return the app visibility
	 * @throws BackendException
	 *             the backend exception
	 */

	public BeanList<ApplicationBean> getAppVisibility(ApplicationBean filter) throws BackendException {
		ApplicationScope appS = getApplicationVisibility();
		if (appS == null)
			return null;
		BeanList<ApplicationBean> result = null;
		PmService pService = new PmService(logger);
		pService.setDAO(this);
		if (appS != null) {
			ScopeTypes scopeType = appS.getType();
			switch (scopeType) {
			case ADMIN:
				result = pService.getVisibilityApp(filter, userLogged, getPermissionName(), getPermissionType());
				break;
			case FIXED:
				result = new BeanList<ApplicationBean>();
				Set<ApplicationBean> applications = appS.getApplications();
				for (ApplicationBean appl : applications) {
					ApplicationBean aBean = (ApplicationBean) pService.checkAB(appl, false);
					result.add(aBean);
				}
				break;
			default:
				// Scope types other than ADMIN and FIXED, such as FULL, give null, the same as a
				// missing scope.
				break;
			}
		}
		return result;
	}

	/**
	 * Gets the pwd cfg visibility.
	 *
	 * @return the pwd cfg visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	public List<PwdCfgBean> getPwdCfgVisibility() throws BackendException {
		// A null application list means no application scope, and that null is passed on to the
		// caller.
		List<ApplicationBean> listAppBean = getAppVisibility(null);
		if (listAppBean == null)
			return null;
		HashMap<Long, PwdCfgBean> result = new HashMap<Long, PwdCfgBean>();
		for (ApplicationBean applicationBean : listAppBean) {
			// Applications sharing a password configuration id add it only once; HashMap order
			// means the returned list has no fixed order.
			if (result.containsKey(applicationBean.getPwdcfg_id()))
				continue;
			else {
				PwdCfgBean toAdd = new PwdCfgBean();
				toAdd.setId(applicationBean.getPwdcfg_id());
				toAdd.setName(applicationBean.getPwdcfg_name());
				// A null pwdcfg id is a valid HashMap key, so applications without one collapse
				// into a single entry.
				result.put(applicationBean.getPwdcfg_id(), toAdd);
			}
		}
		return new ArrayList<PwdCfgBean>(result.values());
	}

	/**
	 * Gets the OU delegant visibility.
	 *
	 * @param uBean
	 *            the u bean
	 * @return the OU delegant visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	public BeanList<OrgUnitBean> getOUDelegantVisibility(UserBean uBean) throws BackendException {
		// The delegant scope is used here, while uBean is not read.
		UserScope userScope = getDelegantVisibility();
		return getOUVisibility(userScope);
	}

	/**
	 * Checks if is OU visibility in hier.
	 *
	 * @return true, if is OU visibility in hier
	 * @throws BackendException
	 *             the backend exception
	 */
	public boolean isOUVisibilityInHier() throws BackendException {
		UserScope userScope = getUserVisibility();
		if (userScope == null)
			return false;
		UserScopeTypes userScopeType = userScope.getType();
		switch (userScopeType) {
		case ADMIN_WITH_HIERARCHY:
		case FIXED_WITH_HIERARCHY:
			return true;
		default:
			return false;

		}
	}

	/**
	 * Gets the OU visibility.
	 *
	 * @param uBean
	 *            the u bean
	 * @return the OU visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	public BeanList<OrgUnitBean> getOUVisibility(UserBean uBean) throws BackendException {
		// uBean is not read; only the logged user's visibility scope decides the result.
		UserScope userScope = getUserVisibility();
		return getOUVisibility(userScope);
	}

	/**
	 * Gets the OU visibility.
	 *
	 * @param userScope
	 *            the user scope
	 * @return the OU visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	private BeanList<OrgUnitBean> getOUVisibility(UserScope userScope) throws BackendException {
		if (userScope == null)
			return null;
		UserScopeTypes userScopeType = userScope.getType();
		BeanList<OrgUnitBean> result = null;
		PmService pService = new PmService(logger);
		pService.setDAO(this);
		switch (userScopeType) {
		case ADMIN_WITH_HIERARCHY:
			result = pService.getVisibilityOU(userLogged, getPermissionName(), getPermissionType(), true);
			break;
		case FIXED_WITH_HIERARCHY:
		case FIXED:
			result = new BeanList<OrgUnitBean>();
			Set<ScopeElement> ouscope = userScope.getOrgUnits();
			for (ScopeElement scopeElement : ouscope) {
				String code = scopeElement.getOuCode();
				OrgUnitBean ouTmp = new OrgUnitBean();
				ouTmp.setCode(code);
				ouTmp = (OrgUnitBean) pService.checkAB(ouTmp, false);
				result.add(ouTmp);
			}
			break;
		case PUNCTUAL:
			// Punctual scope only reloads the logged user into the userLogged field and leaves
			// result null, so callers get null here, not a list holding that user.
			userLogged = (UserBean) pService.checkAB(userLogged, true);
			break;
		case ADMIN:
			result = pService.getVisibilityOU(userLogged, getPermissionName(), getPermissionType(), false);
			break;
		case FULL:
		// Full scope returns null, the same as a missing scope; callers cannot tell "everything
		// visible" from "no scope configured" by the return value alone.
		default:
			return result;
		}
		return result;
	}

	/**
	 * Gets the HS delegant visibility.
	 *
	 * @param userBean
	 *            the user bean
	 * @return the HS delegant visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	public List<GroupBean> getHSDelegantVisibility(UserBean userBean) throws BackendException {
		// Like the OU delegant method, this uses the delegant scope.
		UserScope userScope = getDelegantVisibility();
		return getHSVisibility(userScope, userBean);
	}

	/**
	 * Gets the HS visibility.
	 *
	 * @param userBean
	 *            the user bean
	 * @return the HS visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	public List<GroupBean> getHSVisibility(UserBean userBean) throws BackendException {
		UserScope userScope = getUserVisibility();
		return getHSVisibility(userScope, userBean);
	}

	/**
	 * Gets the HS visibility.
	 *
	 * @param userScope
	 *            the user scope
	 * @param userBean
	 *            the user bean
	 * @return the HS visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	private List<GroupBean> getHSVisibility(UserScope userScope, UserBean userBean) throws BackendException {
		if (userScope == null)
			return null;

		UserScopeTypes userScopeType = userScope.getType();

		PmService pService = new PmService(logger);
		pService.setDAO(this);
		List<GroupBean> result = null;
		switch (userScopeType) {

		// Only hierarchy scope yields groups; every other scope type returns null.
		case HIERARCHY:
			Set<ScopeElement> ouscope = userScope.getOrgUnits();
			result = new ArrayList<GroupBean>();
			for (ScopeElement scopeElement : ouscope) {
				GroupBean gsB = new GroupBean();
				gsB.setHierarchy_id(scopeElement.getOuId());
				gsB.setHierarchy_name(scopeElement.getOuCode());
				// Results from each hierarchy element are concatenated without removing
				// duplicates.
				result.addAll(pService.getVisibilityScopeAttribute(userBean, gsB, getPermissionName(),
						getPermissionType()));
			}
			break;
		default:
			break;
		}
		return result;
	}


	/**
	 * Gets the delegant visibility.
	 *
	 * @param userBean
	 *            the user bean
	 * @param entBean
	 *            the ent bean
	 * @param paging
	 *            the paging
	 * @return the delegant visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	public BeanList<UserBean> getDelegantVisibility(UserBean userBean, EntitlementBean entBean, Paging paging)
			throws BackendException {
		UserScope userScope = getDelegantVisibility();
		return getUserVisibility(userScope, userBean, entBean, paging);

	}

	/**
	 * Gets the redirect visibility.
	 *
	 * @param userBean
	 *            the user bean
	 * @param entBean
	 *            the ent bean
	 * @param paging
	 *            the paging
	 * @return the redirect visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	public BeanList<UserBean> getRedirectVisibility(UserBean userBean, EntitlementBean entBean, Paging paging)
			throws BackendException {
		UserScope userScope = getRedirectVisibility();
		// delegated is false here, where other entry points pass null through the shorter
		// overloads.
		return getUserVisibility(userScope, userBean, false, null, false, entBean, paging);
	}

	/**
	 * Gets the user visibility.
	 *
	 * @param userBean
	 *            the user bean
	 * @param entBean
	 *            the ent bean
	 * @param paging
	 *            the paging
	 * @return the user visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	public BeanList<UserBean> getUserVisibility(UserBean userBean, EntitlementBean entBean, Paging paging)
			throws BackendException {
		UserScope userScope = getUserVisibility();
		return getUserVisibility(userScope, userBean, entBean, paging);
	}

	/**
	 * Gets the user visibility.
	 *
	 * @param userBean
	 *            the user bean
	 * @param taskBean
	 *            the task bean
	 * @param taskHier
	 *            the task hier
	 * @param entBean
	 *            the ent bean
	 * @param paging
	 *            the paging
	 * @return the user visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	public BeanList<UserBean> getUserVisibility(UserBean userBean, TaskBean taskBean,
			boolean taskHier, EntitlementBean entBean, Paging paging) throws BackendException {
		UserScope userScope = getUserVisibility();
		return getUserVisibility(userScope, userBean,  taskBean, taskHier, entBean, paging);
	}

	/**
	 * Gets the user visibility.
	 *
	 * @param userScope
	 *            the user scope
	 * @param userBean
	 *            the user bean
	 * @param entBean
	 *            the ent bean
	 * @param paging
	 *            the paging
	 * @return the user visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	private BeanList<UserBean> getUserVisibility(UserScope userScope, UserBean userBean, EntitlementBean entBean,
			Paging paging) throws BackendException {
		return getUserVisibility(userScope, userBean,null, false,  entBean, paging);
	}

	/**
	 * Gets the user visibility.
	 *
	 * @param userScope
	 *            the user scope
	 * @param userBean
	 *            the user bean
	 * @param taskBean
	 *            the task bean
	 * @param taskHier
	 *            the task hier
	 * @param entBean
	 *            the ent bean
	 * @param paging
	 *            the paging
	 * @return the user visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	private BeanList<UserBean> getUserVisibility(UserScope userScope, UserBean userBean,
			TaskBean taskBean, boolean taskHier, EntitlementBean entBean, Paging paging) throws BackendException {
		// delegated is null in this path; findUser receives it as a Boolean and may treat null
		// differently from false.
		return getUserVisibility(userScope, userBean,null, taskBean, taskHier,  entBean, paging);
	}

	
	
	/**
	 * Gets the user visibility.
	 *
	 * @param userScope
	 *            the user scope
	 * @param userBean
	 *            the user bean
	 * @param  delegated if you can see that who has been delegated
	 * @param  taskBean
	 *            the task bean
	 * @param entBean
	 *            the ent bean
	 * @param paging
	 *            the paging
	 * @return the user visibility
	 * @throws BackendException
	 *             the backend exception
	 */
	private BeanList<UserBean> getUserVisibility(UserScope userScope, UserBean userBean, Boolean delegated,
			TaskBean taskBean, boolean taskHier, EntitlementBean entBean, Paging paging) throws BackendException {
		// A missing user scope gives an empty list here, unlike the OU and HS lookups, which
		// return null.
		if (userScope == null)
			return new BeanList<UserBean>();
		UserScopeTypes userScopeType = userScope.getType();
		// These two getter results are discarded.
		userScope.getOuTypes();
		userScope.getUserTypes();
		BeanList<UserBean> result = new BeanList<UserBean>();
		switch (userScopeType) {

		case ADMIN_WITH_HIERARCHY:
			result = findUser_ADMIN(userBean, delegated, taskBean, taskHier, entBean, true, paging);
			break;
		case FIXED_WITH_HIERARCHY:
			Set<ScopeElement> ouscopeHier = userScope.getOrgUnits();
			result = findUser_FIXED(userBean, delegated, taskBean, taskHier, entBean, ouscopeHier, true, paging);
			break;
		case FULL:
			result = findUser_FULL(userBean, delegated, taskBean, taskHier, entBean, paging);
			break;
		case PUNCTUAL:
			// Punctual scope returns only the logged user, ignoring the filter, task, entitlement
			// and paging.
			result = findUser_PUNCTUAL();
			break;
		case ADMIN:
			result = findUser_ADMIN(userBean, delegated, taskBean, taskHier, entBean, false, paging);
			break;
		case FIXED:
			Set<ScopeElement> ouscope = userScope.getOrgUnits();
			result = findUser_FIXED(userBean, delegated, taskBean, taskHier, entBean, ouscope, false, paging);
			break;
		case HIERARCHY:
			Set<ScopeElement> scopeAttr = userScope.getOrgUnits();
			result = findUser_SCOPEATTRIBUTE(userBean, delegated, taskBean, taskHier, entBean,
					scopeAttr, paging);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Find user_ full.
	 *
	 * @param userBean
	 *            the user bean
	 * @param taskBean
	 *            the task bean
	 * @param taskHier
	 *            the task hier
	 * @param entBean
	 *            the ent bean
	 * @param paging
	 *            the paging
	 * @return the bean list
	 * @throws BackendException
	 *             the backend exception
	 */
	private BeanList<UserBean> findUser_FULL(UserBean userBean, Boolean delegated, TaskBean taskBean,
			boolean taskHier, EntitlementBean entBean, Paging paging) throws BackendException {
		IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory
				.getDirectInterface("profilemanager.OrgUnitEJB");
		OrgUnitBean ouBean = new OrgUnitBean();
		// Full scope searches from org unit id 1, the same id the admin and fixed searches treat
		// as unrestricted.
		ouBean.setId(Long.valueOf(1l));

		BeanList<UserBean> result = iOrgUnitDirect.findUserSlim(userBean, entBean, delegated, ouBean, true,
				taskBean, taskHier, paging, "1", this);
		return result;
	}

	/**
	 * Find user_ punctual.
	 *
	 * @return the bean list
	 * @throws BackendException
	 *             the backend exception
	 */
	private BeanList<UserBean> findUser_PUNCTUAL() throws BackendException {
		IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory
				.getDirectInterface("profilemanager.OrgUnitEJB");
		UserBean userTmp = new UserBean();
		// Only code and id are copied so checkAB reloads the logged user as a fresh bean.
		userTmp.setCode(userLogged.getCode());
		userTmp.setId(userLogged.getId());
		userTmp = (UserBean) iOrgUnitDirect.checkAB(userTmp, true, this);
		BeanList<UserBean> result = new BeanList<UserBean>();
		result.add(userTmp);
		Paging p = new Paging();
		// Count is set to 1 so paged callers see a total matching the single returned row.
		p.setCount(1);
		result.setPaging(p);
		return result;
	}

	/**
	 * Find user_ inou user.
	 *
	 * @param userBean
	 *            the user bean
	 * @param taskBean
	 *            the task bean
	 * @param taskHier
	 *            the task hier
	 * @param entBean
	 *            the ent bean
	 * @param paging
	 *            the paging
	 * @return the bean list
	 * @throws BackendException
	 *             the backend exception
	 */
	private BeanList<UserBean> findUser_INOUUSER(UserBean userBean, TaskBean taskBean,
			boolean taskHier, EntitlementBean entBean, Paging paging) throws BackendException {
		IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory
				.getDirectInterface("profilemanager.OrgUnitEJB");
		OrgUnitBean ouScope = new OrgUnitBean();
		// The search is limited to the logged user's own org unit, without subunits.
		ouScope.setId(userLogged.getOrganizationalunit_id());
		ouScope.setName(userLogged.getOrganizationalunit_name());
		ouScope.setCode(userLogged.getOrganizationalunit_code());
		BeanList<UserBean> result = iOrgUnitDirect.findUser(userBean, entBean, ouScope, false, taskBean,
				taskHier, paging, "1", this);
		return result;
	}

	/**
	 * Find user_ admin.
	 *
	 * @param userBean
	 *            the user bean
	 * @param taskBean
	 *            the task bean
	 * @param taskHier
	 *            the task hier
	 * @param entBean
	 *            the ent bean
	 * @param hier
	 *            the hier
	 * @param paging
	 *            the paging
	 * @return the bean list
	 * @throws BackendException
	 *             the backend exception
	 */
	private BeanList<UserBean> findUser_ADMIN(UserBean userBean, Boolean delegated, TaskBean taskBean,
			boolean taskHier, EntitlementBean entBean, boolean hier, Paging paging) throws BackendException {

		PmService dao = new PmService(logger);
		dao.setDAO(this);
		IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory
				.getDirectInterface("profilemanager.OrgUnitEJB");


		// Org units come from the logged user's permission; hier asks for their subunits as well.
		BeanList<OrgUnitBean> listOU = dao.getVisibilityUser(userLogged, getPermissionName(),
				getPermissionType(), hier);
		BeanList<UserBean> result = new BeanList<UserBean>();
		// Org unit id 1 acts as a wildcard: if any visible unit has that id, the search runs with
		// no org unit restriction instead of the unit list, so the rest of the list is ignored.
		if (!listOU.isEmpty()) {
			// the org unit with id 1 is searched without an org unit restriction
			for (OrgUnitBean ouScope : listOU) {
				if (ouScope.getId().longValue() == 1l) {
					return iOrgUnitDirect.findUser(userBean, entBean, delegated, null, hier, taskBean, taskHier,
							paging, "1", this);
				}
			}

			return iOrgUnitDirect.findUser(userBean, entBean, delegated, listOU, hier, taskBean, taskHier, paging,  this);
		}

		// No visible org units yields an empty list rather than null.
		return result;
	}

	/**
	 * Find user_ fixed.
	 *
	 * @param userBean
	 *            the user bean
	 * @param taskBean
	 *            the task bean
	 * @param taskHier
	 *            the task hier
	 * @param entBean
	 *            the ent bean
	 * @param ouscope
	 *            the ouscope
	 * @param paging
	 *            the paging
	 * @return the bean list
	 * @throws BackendException
	 * 
	 */

	private BeanList<UserBean> findUser_FIXED(UserBean userBean, Boolean delegated, TaskBean taskBean,
			boolean taskHier, EntitlementBean entBean, Set<ScopeElement> ouscope, boolean hier, Paging paging)
			throws BackendException {

		
		IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory
				.getDirectInterface("profilemanager.OrgUnitEJB");
	

		BeanList<OrgUnitBean> listOU = new BeanList<OrgUnitBean>();
		// Scope elements become org unit beans; a null ouId would make getId().longValue() below
		// throw.
		for (ScopeElement orgUnitBean : ouscope) {
			OrgUnitBean ou = new OrgUnitBean();
			ou.setCode(orgUnitBean.getOuCode());
			ou.setId(orgUnitBean.getOuId());
			listOU.add(ou);
		}

		BeanList<UserBean> result = new BeanList<UserBean>();
		if (!listOU.isEmpty()) {

			for (OrgUnitBean ouScope : listOU) {
				// Same rule as the admin search: a fixed scope that contains org unit id 1
				// searches without an org unit restriction and drops the other configured units.
				if (ouScope.getId().longValue() == 1l) {
					return iOrgUnitDirect.findUser(userBean, entBean, delegated, null, hier, taskBean, taskHier,
							paging, "1", this);
				}
			}

			return iOrgUnitDirect.findUser(userBean, entBean, delegated, listOU, hier, taskBean, taskHier, paging, this);
		}

		// An empty fixed scope yields an empty list, so the user sees nobody.
		return result;
	}

	/**
	 * Find user_ scopeattribute.
	 *
	 * @param userBean
	 *            the user bean
	 * @param taskBean
	 *            the task bean
	 * @param taskHier
	 *            the task hier
	 * @param entBean
	 *            the ent bean
	 * @param scopeAttr
	 *            the scope attr
	 * @param paging
	 *            the paging
	 * @return the bean list
	 * @throws BackendException
	 *             the backend exception
	 */
	private BeanList<UserBean> findUser_SCOPEATTRIBUTE(UserBean userBean, Boolean delegated, TaskBean taskBean,
			boolean taskHier, EntitlementBean entBean, Set<ScopeElement> scopeAttr,

			Paging paging) throws BackendException {

		PmService pmService = new PmService(logger);
		pmService.setDAO(this);
		IGroupDirect iScopeDirect = (IGroupDirect) DirectFactory.getDirectInterface("profilemanager.GroupEJB");
		BeanList<UserBean> bl = new BeanList<UserBean>();
		// An empty hierarchy scope yields an empty list rather than an unfiltered search.
		if (scopeAttr.isEmpty())
			return bl;
		// Only the first scope element is used; any further elements in the set are ignored, and
		// with a HashSet the one picked is not predictable.
		ScopeElement scopeElement = scopeAttr.iterator().next();
		String scopeName = scopeElement.getOuCode();
		HierarchyBean hB = new HierarchyBean();
		hB.setId(scopeElement.getOuId());
		GroupBean gsB = new GroupBean();
		gsB.setHierarchy_name(scopeName);
		gsB.setHierarchy_id(scopeElement.getOuId());

		// Scope attribute visibility is computed for the logged user, not for userBean, which only
		// filters the user search below.
		List<GroupBean> listGSHB = pmService.getVisibilityScopeAttribute(userLogged, gsB,
				getPermissionName(), getPermissionType());

		bl = iScopeDirect.findUser(userBean, entBean, delegated, listGSHB, hB, false, taskBean, taskHier,
				paging, this);
		return bl;
	}

}
