/*
 * Bridges console configuration (processes, activities, approvers and role menus, stored through
 * Hibernate) with the profile manager's entitlements, organizational units, resources and
 * repositories, which are reached through PMInvokerHandler. Most methods build a fresh handler,
 * bind it to this DAO with setDAO(this), delegate to it, and turn failures into BackendException
 * with a numeric code. The state they share is the inherited realm and cntSQL session.
 * assignRolesToActivity creates an activity$process permission, attaches it to roles, sets the
 * approver and adds a menu leaf per role; removeRolesToActivity undoes these steps for given
 * roles. Both rely on the approver and menu-mapping helpers further down.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.dao.request.AuthorizationDAO;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.MessageType;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.pd.backend.hbean.ApproverTypes;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import com.norterix.pd.backend.hbean.menu.MnLink;
import com.norterix.pd.backend.hbean.menu.MnRoleMapping;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgApplicationFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgResourceFixedScopeBean;
import com.norterix.pd.common.bean.menu.MNLinkBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.menu.MenuStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.provisioning.ApproverTypesBean;
import com.norterix.pd.common.exceptions.ProcessException;
import com.norterix.pd.common.handler.PMInvokerHandler;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.ExternalMappingBean;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OUTypeBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.RepositoryBean;
import com.engiweb.profilemanager.common.bean.ResourceBean;
import com.engiweb.profilemanager.common.bean.ResourceFamilyBean;
import com.engiweb.profilemanager.common.bean.ResourceTypeBean;
import com.engiweb.profilemanager.common.bean.UserTypeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.hibernate.Query;

/**
 * Work runs against the inherited realm and cntSQL session, so these must be ready before any
 * call; findProcessBeanByRole, for one, rejects a null realm with code 310.
 */
public class ProfileManagerHome extends SwimConsoleHome {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" + "5725-T18\n"
			+ "(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public ProfileManagerHome(ILogger l) {
		super(l);
	}

	/**
	 * Any failure, checked or not, is logged and replaced by BackendException(0), so the caller
	 * never sees the handler's own error code.
	 */
	public BeanList<UserTypeBean> findUserType(UserTypeBean usertype, Paging page) throws BackendException {
		logger.debug("[findUserType] realm " + realm);
		try {
			PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			BeanList<UserTypeBean> utypeList = pm.findUserType(usertype, page);
			return utypeList;
		} catch (Throwable t) {
			logger.error("Error during find User Type", t);
			throw new BackendException(0);
		}
	}

	/**
	 * Same delegation pattern as findUserType, through the handler's findOuType; every failure
	 * becomes code 0.
	 */
	public BeanList<OUTypeBean> findUserOUType(OUTypeBean ouType, Paging page) throws BackendException {
		logger.debug("[findUserOUType] realm " + realm);
		try {
			PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			BeanList<OUTypeBean> outypeList = pm.findOuType(ouType, page);
			return outypeList;
		} catch (Throwable t) {
			logger.error("Error during find OU Type", t);
			throw new BackendException(0);
		}
	}

	/**
	 * The null check must come before the debug line, which reads bean.getCode(). Handler
	 * BackendExceptions become 40006 and any other throwable becomes 0.
	 */
	public BeanList<OrgUnitBean> getOrgUnitPath(OrgUnitBean bean) throws BackendException {
		// bean is mandatory
		if (bean == null) {
			logger.error("Error: the beanOU is mandatory");
			throw new BackendException(310);
		}
		logger.debug("[getOrgUnitPath] Code OU " + bean.getCode());
		try {
			PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			BeanList<OrgUnitBean> result = pm.getOUsParent(bean);
			// Reverses in place the list returned by getOUsParent, so the caller gets the opposite
			// of the handler's order; for example [A, B, C] is returned as [C, B, A].
			Collections.reverse(result);
			return result;
		} catch (BackendException e) {
			logger.error("Error during find ou path from " + bean, e);
			throw new BackendException(40006);
		} catch (Throwable t) {
			logger.error("Unexpected Error during find ou path from " + bean, t);
			throw new BackendException(0);
		}
	}

	/**
	 * Returns only the first match, or null when the handler finds nothing, so callers must handle
	 * null. A null startCodeOU leaves the start bean null, and the handler then gets no starting
	 * unit.
	 */
	public GroupBean findOU(GroupBean beanOu, String startCodeOU) throws BackendException {
		logger.debug("[findOU] startCodeOU " + startCodeOU);

		GroupBean beanOUStart = null;
		try {
			if (startCodeOU != null) {
				beanOUStart = new GroupBean();
				beanOUStart.setCode(startCodeOU);
			}
			PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			List<GroupBean> list = pm.findOU(beanOu, beanOUStart, null);
			if (list == null || list.size() == 0)
				return null;
			return list.get(0);

		} catch (BackendException e) {
			logger.error("Error during find OU. OU start: " + beanOUStart + " with filter ou " + beanOu, e);
			throw new BackendException(40006);
		} catch (Throwable t) {
			logger.error("Unexpected Error during find OU. OU start: " + beanOUStart + " with filter ou " + beanOu, t);
			throw new BackendException(0);
		}
	}

	/**
	 * @deprecated use
	 *             findOUinHierarchy(java.lang.String, java.lang.String,
	 *             com.engiweb.pm.entity.Paging) instead.
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findOUinHierarchy(String startParentName, String startParentCodeOU)
			throws BackendException {
		// Forwards a null Paging, so the handler gets no paging from this overload.
		return findOUinHierarchy(startParentName, startParentCodeOU, null);
	}

	/**
	 * When only one of name and code is given, the other stays null on the start bean and is
	 * passed on as is. Handler errors become 40006, anything else 0.
	 */
	public BeanList<OrgUnitBean> findOUinHierarchy(String startParentName, String startParentCodeOU, Paging p)
			throws BackendException {
		logger.debug("[findOUinHierarchy] startParentName " + startParentName);
		logger.debug("[findOUinHierarchy] startParentCodeOU " + startParentCodeOU);

		OrgUnitBean beanStart = new OrgUnitBean();
		if (startParentCodeOU == null && startParentName == null) {
			beanStart.setId(1l); // all the organizational structure
		} else {
			beanStart.setName(startParentName);
			beanStart.setCode(startParentCodeOU);
		}

		try {
			BeanList<OrgUnitBean> list = new BeanList<OrgUnitBean>();
			PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			list = pm.getOUsInHier(beanStart, p);
			return list;

		} catch (BackendException e) {
			logger.error("Error during find OU in hier " + beanStart, e);
			throw new BackendException(40006);
		} catch (Throwable t) {
			logger.error("Unexpected Error during find OU in hier " + beanStart, t);
			throw new BackendException(0);
		}
	}

	/**
	 * Reads the menu tables directly with HQL instead of going through the handler, and returns
	 * one MNLinkBean for each menu link of the role in this realm, tagged with the status of its
	 * process.
	 */
	public BeanList<FrontendBean> findProcessBeanByRole(EntitlementBean roleBean) throws BackendException {
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		// roleName and realm are mandatory
		if (roleBean == null || roleBean.getName() == null) {
			logger.error("Error: the roleName is mandatory");
			throw new BackendException(310);
		}

		if (this.realm == null) {
			logger.error("Error: the realm is mandatory");
			throw new BackendException(310);
		}

		logger.debug("[findCfgProcessBeanByRole] roleName " + roleBean.getName());
		logger.debug("[findCfgProcessBeanByRole] realm " + this.realm);
		checkProperties();

		// The join pairs each MnLink of the role mapping with the CfgProcess of the same name.
		// Each row is an Object[] of {link, processStatus}, sorted by process name. Both sides of
		// the role comparison are lower-cased, so "HR_Admin" and "hr_admin" select the same
		// mapping.
		String hql = "select c, p.processStatus " + " from com.norterix.pd.backend.hbean.menu.MnLink c, "
				+ " com.norterix.pd.backend.hbean.CfgProcess p "
				+ "where lower(c.mnRoleMapping.rolename)=lower(:rolename) " + "and c.mnRoleMapping.realm=:realm "
				+ "and p.name=c.processName "
				+ "order by p.name ASC";

		List<Object[]> listFound = null;
		try {
			Query query = cntSQL.cmdHome.getSession().createQuery(hql);
			query.setString("rolename", roleBean.getName().toLowerCase());
			query.setString("realm", this.realm);
			listFound = query.list();
			logger.info("Rows affected: " + listFound.size());
		} catch (Exception e) {
			logger.error("Error during find process by role " + roleBean, e);
			logger.warn("The role " + roleBean.getName() + " is not present in swim role table");
			return result;
		}
		for (Object[] objects : listFound) {
			MnLink mnLink = (MnLink) objects[0];
			// The cast works only while processStatus is mapped as a Long; each link is converted
			// with ConverterBean.HB2AB before the status is set on it.
			Long processStatus = (Long) objects[1];
			MNLinkBean mnLinkBean = (MNLinkBean) ConverterBean.HB2AB(mnLink);
			mnLinkBean.setProcessStatus(processStatus);
			result.add(mnLinkBean);
		}
		return result;
	}

	/**
	 * The role filter and paging go straight to findRolesByApplication. A BackendException is an
	 * Exception, so handler errors are mapped to 40000 by the first catch; only non-Exception
	 * throwables reach the second and become 0.
	 */
	public BeanList<EntitlementBean> findAdminRoles(EntitlementBean roleBean, Paging paging) throws BackendException {
		String application = IdeasApplications.ACCESSREQUESTS.getName();

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		logger.debug("role " + roleBean);
		logger.debug("application " + application);

		try {
			ApplicationBean applicationBean = new ApplicationBean();
			applicationBean.setName(application);
			return pm.findRolesByApplication(roleBean, paging);
		} catch (Exception e) {
			logger.error("Error during find roles by application", e);
			throw new BackendException(40000);
		} catch (Throwable t) {
			logger.error("Error during find roles by application", t);
			throw new BackendException(0);
		}
	}

	/*
	 * takes the permissions named like %$processName and returns all the roles
	 * that contain them
	 */
	public BeanList<EntitlementBean> findRolesbyProcessName(CfgProcessBean cfgProcessBean, Paging paging)
			throws BackendException {
		// processName is mandatory
		if (cfgProcessBean == null) {
			// A null bean and a null name both raise 310 before any lookup.
			logger.error("Error: the process bean is null");
			throw new BackendException(310);
		}
		if (cfgProcessBean.getName() == null) {
			logger.error("Error the process name is null");
			throw new BackendException(310);
		}

		logger.debug("[findRolesbyProcessName] processName " + cfgProcessBean.getName());

		String processName = cfgProcessBean.getName();

		BeanList<EntitlementBean> blProfiles = null;

		// Builds the permission filter from three values: name "%$"+processName, type PERMISSION
		// and the ACCESSREQUESTS application. For process "NewUser" the name is "%$NewUser", the
		// suffix of names such as "Approve$NewUser" that assignRolesToActivity creates.
		EntitlementBean profileBean = new EntitlementBean();
		profileBean.setName("%$" + processName);
		profileBean.setType(EntitlementType.PERMISSION.getCode());
		profileBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		try {
			// Errors from this lookup are rethrown unchanged, unlike errors in the loop below,
			// which are mapped to 40000 or 0.
			blProfiles = pm.findProfile(profileBean, new Paging());
		} catch (BackendException e) {
			logger.error("Error during find profile", e);
			throw e;
		}

		if (blProfiles == null || blProfiles.isEmpty()) {
			logger.info(
					"No roles found through the process " + processName + " because there is no role assigned to its activities");
			return new BeanList<EntitlementBean>();
		} else {
			BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
			// Collects the parent entitlements (the roles) of every matching permission. The
			// contains check depends on EntitlementBean.equals and keeps a role that reaches
			// several of the process's permissions from being added twice.
			for (EntitlementBean permission : blProfiles) {
				try {
					BeanList<EntitlementBean> found = pm.findEntitlementParent(permission, paging);
					if (!found.isEmpty()) {
						for (EntitlementBean entitlementBean : found) {
							if (!result.contains(entitlementBean)) {
								// Only newly added roles are stamped with the ACCESSREQUESTS
								// application name.
								entitlementBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
								result.add(entitlementBean);
							}
						}
					} else {
						// If any single permission has no parent, the whole call returns an empty
						// list and drops the roles already gathered from earlier permissions.
						logger.error("No roles found through the process " + processName
								+ ". There is no role assigned to it's activities");
						return new BeanList<EntitlementBean>();
					}
				} catch (BackendException e) {
					logger.error("Error during find roles by process. Application "
							+ IdeasApplications.ACCESSREQUESTS.getName(), e);
					throw new BackendException(40000);
				} catch (Throwable t) {
					logger.error("Error during find roles by process", t);
					throw new BackendException(0);
				}
			}

			return result;
		}
	}

	/**
	 * Finds the stored process-activity pair, reads its permission, and returns the roles that
	 * hold that permission entitlement. Null beans or names raise 310.
	 */
	public BeanList<EntitlementBean> findRolesByActivityAndProcessName(CfgProcessBean cfgProcessBean,
			CfgActivityBean cfgActivityBean) throws BackendException {
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		if ((cfgProcessBean == null) || (cfgProcessBean.getName() == null)) {
			logger.error("Error: the process is null");
			throw new BackendException(310);
		}

		if ((cfgActivityBean == null) || (cfgActivityBean.getName() == null)) {
			logger.error("Error the activity is null");
			throw new BackendException(310);
		}
		logger.debug("[findRolesByActivityAndProcessName] realm " + this.realm);
		logger.debug("[findRolesByActivityAndProcessName] activity name[profile name] " + cfgActivityBean.getName());
		CfgActivity activity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);
		CfgProcess process = (CfgProcess) ConverterBean.AB2HB(cfgProcessBean);

		// findUnique is applied to process and activity before they are set on the pair, so the
		// pair lookup uses the results of those lookups rather than the raw converted beans.
		process = (CfgProcess) findUnique(process);
		activity = (CfgActivity) findUnique(activity);

		CfgProcessactivity processactivity = new CfgProcessactivity();
		processactivity.setCfgActivity(activity);
		processactivity.setCfgProcess(process);
		processactivity = (CfgProcessactivity) findUnique(processactivity);

		// The stored permission string is turned into the entitlement name and functionality type
		// by the inherited getPermissionName and getPermissionType.
		String permission = processactivity.getPermission();
		String permissionName = getPermissionName(permission);
		String permissionType = getPermissionType(permission);
		String application = IdeasApplications.ACCESSREQUESTS.getName();

		EntitlementBean pBean = new EntitlementBean();
		pBean.setApplication_name(application);
		pBean.setFunctionalityType_name(permissionType);
		pBean.setName(permissionName);
		pBean.setType(EntitlementType.PERMISSION.getCode());

		BeanList<EntitlementBean> profileBeanList = null;

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		try {
			// Only the first entitlement returned is used to find parents. When none is found, the
			// empty result is returned without error.
			profileBeanList = pm.findProfile(pBean, new Paging(1));
			if (profileBeanList.size() == 0) {
				logger.debug("No entitlement " + pBean + " exist for application: " + application + " functionality type: "
						+ pBean.getFunctionalityType_name() + " profile: " + pBean.getName() + " and realm " + this.realm);
				return result;
			}
			result = pm.findEntitlementParent(profileBeanList.get(0), new Paging());
			// Every returned role is stamped with the ACCESSREQUESTS application name.
			for (EntitlementBean beanRole : result) {
				beanRole.setApplication_name(application);
			}
			return result;
		} catch (BackendException e) {
			logger.error("Error durng findRolesByActivity " + cfgActivityBean + " And Process " + cfgProcessBean
					+ " for application " + application, e);
			throw new BackendException(40000);
		} catch (Throwable t) {
			logger.error("Error durng findRolesByActivity " + cfgActivityBean + " And Process " + cfgProcessBean
					+ " for application " + application, t);
			throw new BackendException(0);
		}
	}

	/**
	 * Lists the process permissions that the given administrative business role holds, one
	 * "type/name" string each. cfgProcessBean is dereferenced without a check, so it must not be
	 * null.
	 */
	public BeanList<String> findActivitiesByRole(CfgProcessBean cfgProcessBean, String roleName, Paging paging)
			throws BackendException {
		BeanList<String> result = new BeanList<String>();
		result.setPaging(new Paging());
		String application = IdeasApplications.ACCESSREQUESTS.getName();
		BeanList<EntitlementBean> profileList = new BeanList<EntitlementBean>();

		// filter the entitlement permission names
		EntitlementBean eFilterBean = new EntitlementBean();
		eFilterBean.setApplication_name(application);
		// Same "%$"+process suffix filter as findRolesbyProcessName, limited here to the
		// ACCESSREQUESTS application.
		eFilterBean.setName("%$" + cfgProcessBean.getName());
		// filter the jobrole
		EntitlementBean jobRoleBean = new EntitlementBean();
		jobRoleBean.setName(roleName);
		jobRoleBean.setType((EntitlementType.BUSINESS_ROLE).getCode());
		jobRoleBean.setAdministrative(1L);

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		try {
			// Handler BackendExceptions become 20000 and other throwables become 0. The result's
			// paging is a fresh Paging, not the handler's.
			profileList = pm.findProfileByRole(eFilterBean, jobRoleBean, paging);
		} catch (BackendException e) {
			logger.error("Error during findProfile " + eFilterBean + " from role " + jobRoleBean, e);
			throw new BackendException(20000);
		} catch (Throwable t) {
			logger.error("Error during findProfile " + eFilterBean + " from role " + jobRoleBean, t);
			throw new BackendException(0);
		}

		for (EntitlementBean profileBean : profileList) {
			// Each entry joins functionality type and name. A permission of type T named
			// "Approve$NewUser" gives "T/Approve$NewUser", and since assignRolesToActivity uses
			// the activity mode as the type, T is that mode.
			result.add(profileBean.getFunctionalityType_name() + "/" + profileBean.getName());
		}

		return result;
	}

	/**
	 * Undoes assignRolesToActivity for the listed roles. It detaches the permission from each
	 * role, clears the approver of authorized activities, and removes the role's menu links and
	 * leaves. At the end it deletes the permission if no role holds it anymore. Null beans raise 0
	 * here, not 310.
	 */
	public void removeRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean,
			ArrayList<EntitlementBean> roles) throws BackendException {

		// processName is mandatory
		if (cfgProcessBean == null) {
			logger.error("Error: the process bean is null");
			throw new BackendException(0);
		}
		if (cfgActivityBean == null) {
			logger.error("Error the activity is null");
			throw new BackendException(0);
		}

		CfgProcess cfgProcess = (CfgProcess) ConverterBean.AB2HB(cfgProcessBean);
		// Process, activity and then the pair are each passed through checkID, and the pair's
		// permission is read from the result.
		cfgProcess = (CfgProcess) cntSQL.cmdHome.checkID(cfgProcess, true);

		CfgActivity cfgActivity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);

		CfgProcessactivity cfgProcessActivity = new CfgProcessactivity();
		cfgProcessActivity.setCfgProcess(cfgProcess);
		cfgProcessActivity.setCfgActivity(cfgActivity);
		cfgProcessActivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(cfgProcessActivity, true);

		String application = IdeasApplications.ACCESSREQUESTS.getName();
		String permission = cfgProcessActivity.getPermission();

		String permissionName = getPermissionName(permission);
		String permissionType = getPermissionType(permission);

		// Only the type is checked; a null permission name goes on into the entitlement filter.
		if (permissionType == null) {
			logger.error("Error: the process name...alias functionality type...is null");
			throw new BackendException(0);
		}

		EntitlementBean pBean = new EntitlementBean();
		pBean.setApplication_name(application);
		pBean.setName(permissionName);
		pBean.setFunctionalityType_name(permissionType);

		ApplicationBean applicationBean = new ApplicationBean();
		applicationBean.setName(application);

		BeanList<EntitlementBean> profileBeanList = new BeanList<EntitlementBean>();

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		try {
			Paging p = new Paging();
			p.setPageSize(1);
			profileBeanList = pm.findProfile(pBean, p);
			// When the permission entitlement does not exist, nothing else happens: entitlements,
			// approver and menu entries are all left untouched.
			if (profileBeanList.size() == 0) {
				// no profile, no role able to manage the activity
				logger.warn("Warning: profile " + pBean + " does not exist. Operation not executed");
				return;
			} else {
				pBean = profileBeanList.get(0);
			}
		} catch (Throwable e) {
			logger.error("Error during find profile", e);
			throw new BackendException(0);
		}

		try {
			Query deleteMnLinkQuery = null;
			for (int i = 0; i < roles.size(); i++) {
				EntitlementBean jrBean = roles.get(i);
				// A new one-item list holding the permission is built for each role, so
				// deleteEntitlementChild removes only this permission from that role.
				profileBeanList = new BeanList<EntitlementBean>();
				profileBeanList.add(pBean);
				pm.deleteEntitlementChild(profileBeanList, jrBean);

				// authorized activities lose their approver
				if (cfgActivityBean.getMode().equalsIgnoreCase(Mode.AUTH.getValue())) {
					removeApproverFromActivity(cfgProcessBean.getId(), cfgActivityBean.getId());
				}

				// menu part: remove the activity from the menu under the role
				// Don't use case sensitive mode in table MnRoleMapping
				MnRoleMapping mnRoleMapping = new MnRoleMapping();
				mnRoleMapping.setRealm(this.realm);
				// Lower-casing matches the names that saveMnRoleMapping4JobRole stores.
				mnRoleMapping.setRolename(roles.get(i).getName().toLowerCase());

				List<MnRoleMapping> listRole = cntSQL.cmdHome.findByCriteria(mnRoleMapping);
				if ((listRole == null) || (listRole.size() == 0)) {
					logger.info("[removeRolesToActivity] remove menu link: the role " + roles.get(i).getName()
							+ " with realm " + this.realm + " does not exist...");
					// A role without a menu mapping has no menu link, so only its entitlement was
					// removed; the loop moves on to the next role.
					continue;
				}

				mnRoleMapping = listRole.get(0);

				// the leaves of the links go with them: a leaf without its link cannot be loaded
				Query leavesQuery = cntSQL.cmdHome.getSession().createQuery("select mnlink.mnTree.id from "
						+ "com.norterix.pd.backend.hbean.menu.MnLink mnlink where mnlink.mnRoleMapping.id = :idrole"
						+ " and mnlink.cfgProcessactivity = :pa and mnlink.mnTree.treeElementType = 1");
				leavesQuery.setLong("idrole", mnRoleMapping.getId());
				leavesQuery.setLong("pa", cfgProcessActivity.getId());
				List<?> leaves = leavesQuery.list();

				String hql = "delete from com.norterix.pd.backend.hbean.menu.MnLink mnlink "
						+ "where mnlink.mnRoleMapping.id = :idrole and " + " mnlink.cfgProcessactivity = :pa";
				deleteMnLinkQuery = cntSQL.cmdHome.getSession().createQuery(hql);
				deleteMnLinkQuery.setLong("idrole", mnRoleMapping.getId());
				deleteMnLinkQuery.setLong("pa", cfgProcessActivity.getId());
				// rowCount is the number of MnLink rows removed for this role and pair, and is
				// only logged.
				int rowCount = deleteMnLinkQuery.executeUpdate();
				// The MnTree delete runs only when at least one leaf id was found.
				if (!leaves.isEmpty()) {
					cntSQL.cmdHome.getSession().createQuery("delete from com.norterix.pd.backend.hbean.menu.MnTree mntree"
							+ " where mntree.id in (:leaves)").setParameterList("leaves", leaves).executeUpdate();
				}
				logger.info("I'm deleting menu element [" + roles.get(i).getName() + "]" + mnRoleMapping.getId()
						+ "/" + permission + " = " + rowCount);
			}

			// deleting the entitlement if it has not more relations
			BeanList<EntitlementBean> entitlementParent = pm.findEntitlementParent(pBean, null);
			if (entitlementParent.isEmpty()) {
				logger.info("no more entitlements joined to " + pBean + " so delete it");
				pm.deleteEntitlements(profileBeanList);
			}
		} catch (BackendException e) {
			logger.error("Error during remove activity to roles", e);
			throw e;
		} catch (Throwable t) {
			logger.error("Error during remove activity to roles", t);
			throw new BackendException(0);
		}
	}

	/**
	 * Wraps each application name from the handler in a CfgApplicationFixedScopeBean with only
	 * that name set. The result keeps a fresh Paging rather than the handler's.
	 */
	public BeanList<FrontendBean> findApplicationList(String applicationFilter, Paging page) throws BackendException {
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		result.setPaging(new Paging());
		CfgApplicationFixedScopeBean cfgApplicationFixedScopeBean = null;
		logger.debug("[findApplicationList] application " + applicationFilter);
		ArrayList<String> listApplication;

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);
		try {
			listApplication = pm.findApplication(applicationFilter, page);
		} catch (Throwable t) {
			logger.error("Error during find application " + applicationFilter, t);
			throw new BackendException(0);
		}

		for (int i = 0; i < listApplication.size(); i++) {
			cfgApplicationFixedScopeBean = new CfgApplicationFixedScopeBean();
			cfgApplicationFixedScopeBean.setApplicationName((String) listApplication.get(i));
			result.add(cfgApplicationFixedScopeBean);
		}
		return result;
	}

	/**
	 * The flag selects generic or regular resource families. The handler's paging is copied to the
	 * result, and each family becomes a bean carrying only its name. Every failure becomes code 0.
	 */
	public BeanList<FrontendBean> findResourceFamilyList(boolean isGenericRequestRes) throws BackendException {
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		CfgResourceFixedScopeBean cfgResourceFixedScopeBean = null;

		BeanList<ResourceFamilyBean> listResourceFamily = null;

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		try {
			if (isGenericRequestRes) {
				listResourceFamily = pm.findGenericResourceFamily();
			} else {
				listResourceFamily = pm.findResourceFamily();
			}
			result.setPaging(listResourceFamily.getPaging());

		} catch (BackendException e) {
			logger.error("Error during find reaource family", e);
			throw new BackendException(0);
		} catch (Throwable t) {
			logger.error("Error during find reaource family", t);
			throw new BackendException(0);
		}
		for (int i = 0; i < listResourceFamily.size(); i++) {
			cfgResourceFixedScopeBean = new CfgResourceFixedScopeBean();
			cfgResourceFixedScopeBean.setResourceFamily(((ResourceFamilyBean) listResourceFamily.get(i)).getName());
			result.add(cfgResourceFixedScopeBean);
		}
		return result;
	}

	/**
	 * With a null or empty family the empty list is returned and no paging is set. Otherwise the
	 * flag selects generic or regular types of that family.
	 */
	public BeanList<FrontendBean> findResourceType(CfgResourceFixedScopeBean swimResourceBean,
			boolean isGenericRequestRes) throws BackendException {
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		CfgResourceFixedScopeBean cfgResourceFixedScopeBean = null;
		logger.debug("[findResourceType] resource " + swimResourceBean);
		if (swimResourceBean.getResourceFamily() != null
				&& !swimResourceBean.getResourceFamily().equalsIgnoreCase("")) {

			ResourceTypeBean resourceTypeBean = new ResourceTypeBean();

			resourceTypeBean.setResourcefamily_name(swimResourceBean.getResourceFamily());
			BeanList<ResourceTypeBean> listResourceType;

			PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);

			try {
				if (isGenericRequestRes) {
					listResourceType = pm.findGenericResourceType(resourceTypeBean);
				} else {
					listResourceType = pm.findResourceType(resourceTypeBean);
				}

				result.setPaging(listResourceType.getPaging());

			} catch (BackendException e) {
				logger.error("Error during find reaource type", e);
				// Handler BackendExceptions are rethrown as they are; other throwables become 0.
				throw e;
			} catch (Throwable t) {
				logger.error("Error during find reaource type", t);
				throw new BackendException(0);
			}
			for (int i = 0; i < listResourceType.size(); i++) {
				cfgResourceFixedScopeBean = new CfgResourceFixedScopeBean();
				// Family and type on each entry come from the found ResourceTypeBean, not from the
				// request.
				cfgResourceFixedScopeBean.setResourceFamily(listResourceType.get(i).getResourcefamily_name());
				cfgResourceFixedScopeBean.setResourceType(((ResourceTypeBean) listResourceType.get(i)).getName());
				result.add(cfgResourceFixedScopeBean);
			}
		}
		return result;
	}

	/**
	 * Public entry point that delegates to findResources.
	 */
	public BeanList<FrontendBean> findResourceList(CfgResourceFixedScopeBean cfgSwimResourceBean, Paging page)
			throws BackendException {
		return findResources(cfgSwimResourceBean, page);
	}

	/**
	 * Family and type on each result come from the request filter, while the name comes from the
	 * found resource and the code from its attr2 field. The handler's paging is copied to the
	 * result.
	 */
	private BeanList<FrontendBean> findResources(CfgResourceFixedScopeBean cfgSwimResourceBean, Paging page)
			throws BackendException {

		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		logger.debug("[findResources] resource " + cfgSwimResourceBean);
		BeanList<ResourceBean> listResource;

		ResourceBean resourceBean = new ResourceBean();
		resourceBean.setResourcefamily_name(cfgSwimResourceBean.getResourceFamily());
		resourceBean.setResourcetype_name(cfgSwimResourceBean.getResourceType());
		resourceBean.setName(cfgSwimResourceBean.getResourceName());

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);
		try {
			// Only BackendException is caught here; any other throwable propagates unchanged.
			listResource = pm.findResources(resourceBean, page);
		} catch (BackendException e) {
			logger.error("Error during find resource with params " + cfgSwimResourceBean, e);
			throw e;
		}

		CfgResourceFixedScopeBean cfgResourceFixedScopeBean = null;
		for (int i = 0; i < listResource.size(); i++) {
			ResourceBean tmp = listResource.get(i);
			String genericResourceCode = tmp.getAttr2();

			cfgResourceFixedScopeBean = new CfgResourceFixedScopeBean();
			cfgResourceFixedScopeBean.setResourceFamily(cfgSwimResourceBean.getResourceFamily());
			cfgResourceFixedScopeBean.setResourceType(cfgSwimResourceBean.getResourceType());
			cfgResourceFixedScopeBean.setResourceName(tmp.getName());
			cfgResourceFixedScopeBean.setResourceCode(genericResourceCode);

			result.add(cfgResourceFixedScopeBean);
		}

		result.setPaging(listResource.getPaging());

		return result;
	}

	/**
	 * Public entry point that delegates to savePmResource.
	 */
	public void saveResource(CfgResourceFixedScopeBean cfgBean) throws BackendException {
		savePmResource(cfgBean);
	}

	/**
	 * Insert or update keyed by family, type and name, all three required (310). The lookup
	 * returns the existing resource if there is one.
	 */
	private void savePmResource(CfgResourceFixedScopeBean cfgBean) throws BackendException {

		if (cfgBean.getResourceFamily() == null) {
			logger.error("Error: the resource family name is null");
			throw new BackendException(310);
		}
		if (cfgBean.getResourceType() == null) {
			logger.error("Error: the resource type is null");
			throw new BackendException(310);
		}
		if (cfgBean.getResourceName() == null) {
			logger.error("Error: the resource name is null");
			throw new BackendException(310);
		}

		logger.debug("[savePmResource] resource " + cfgBean);
		BeanList<ResourceBean> resourceList;

		ResourceBean resourceBean = new ResourceBean();
		resourceBean.setResourcefamily_name(cfgBean.getResourceFamily());
		resourceBean.setResourcetype_name(cfgBean.getResourceType());
		resourceBean.setName(cfgBean.getResourceName());

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);
		try {
			// Any lookup failure is turned into code 0 before the save is attempted.
			resourceList = pm.findResources(resourceBean, new Paging(1));
		} catch (BackendException e) {
			logger.error("Error during find resource " + resourceBean, e);
			throw new BackendException(0);
		} catch (Throwable t) {
			logger.error("Error during find resource", t);
			throw new BackendException(0);
		}

		try {
			logger.debug("save resource " + resourceBean.getName() + "...");
			// With no match, the bean built from the input is inserted. Otherwise the stored bean
			// found by the lookup is what gets passed to updateResource.
			if (resourceList.size() == 0) {
				pm.insertResource(resourceBean);
			} else {
				resourceBean = resourceList.get(0);
				pm.updateResource(resourceBean);
			}
			logger.debug("save resource completed.");

		} catch (BackendException e) {
			logger.error("Error during save resource " + resourceBean, e);
			throw e;
		} catch (Throwable t) {
			logger.error("Error during save resource", t);
			throw new BackendException(0);
		}
	}

	/**
	 * Public entry point that delegates to deletePmResource.
	 */
	public void deleteResource(CfgResourceFixedScopeBean cfgBean) throws BackendException {
		deletePmResource(cfgBean);
	}

	/**
	 * Deletes by family, type and name, all three required (310). Handler BackendExceptions pass
	 * through and other throwables become 0.
	 */
	private void deletePmResource(CfgResourceFixedScopeBean cfgBean) throws BackendException {

		if (cfgBean.getResourceFamily() == null) {
			logger.error("Error: the resource family name is null");
			throw new BackendException(310);
		}
		if (cfgBean.getResourceType() == null) {
			logger.error("Error: the resource type name is null");
			throw new BackendException(310);
		}
		if (cfgBean.getResourceName() == null) {
			logger.error("Error: the resource name is null");
			throw new BackendException(310);
		}
		logger.debug("[deletePmResource] resource " + cfgBean);
		ResourceBean resourceBean = new ResourceBean();
		resourceBean.setResourcefamily_name(cfgBean.getResourceFamily());
		resourceBean.setResourcetype_name(cfgBean.getResourceType());
		resourceBean.setName(cfgBean.getResourceName());

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		try {
			logger.debug("delete pm resource " + resourceBean.getName() + "...");
			pm.deleteResource(resourceBean);
		} catch (BackendException e) {
			logger.error("Error during delete resource", e);
			throw e;
		} catch (Throwable e) {
			logger.error("Error during delete resource", e);
			throw new BackendException(0);
		}
	}

	/*
	 * takes the process activity, builds its permission (activityName$processName)
	 * and assigns the selected roles as parents of the permission. If the activity
	 * is authorized, sets also the approver.
	 * 
	 * The menu part establishes a relationship between the roles and the activity.
	 */
	public void assignRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean,
			List<EntitlementBean> roles) throws BackendException {
		CfgProcessactivity pa;
		if (cfgProcessBean == null) {
			logger.error("Error: the process is null");
			throw new BackendException(310);
		}
		CfgProcess cfgProcess = (CfgProcess) ConverterBean.AB2HB(cfgProcessBean);
		// The process is resolved with findUnique before the activity is even checked for null.
		cfgProcess = (CfgProcess) findUnique(cfgProcess);

		if (cfgActivityBean == null) {
			logger.error("Error the activity is null");
			throw new BackendException(310);
		}
		CfgActivity cfgActivity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);
		cfgActivity = (CfgActivity) findUnique(cfgActivity);

		try {
			// An external authorization step only gets the EXTERNAL approver and returns. No
			// permission, role links or menu entries are created for it.
			if (cfgActivity.isExternalAuthorization()) {
				// set the external alias for an external authorization step
				ApproverTypesBean approverBean = new ApproverTypesBean();
				approverBean.setName("EXTERNAL");
				addApprover(approverBean, cfgProcess.getId(), cfgActivity.getId());
				return;
			}
		} catch (BackendException e) {
			logger.error("Error during assign auth alias for external authorization", e);
			throw e;
		} catch (Throwable t) {
			logger.error("Unexpected Error during assign auth alias for external authorization", t);
			throw new BackendException(0);
		}

		pa = new CfgProcessactivity();
		pa.setCfgProcess(cfgProcess);
		pa.setCfgActivity(cfgActivity);
		// The resolved pair is kept for the menu links built at the end.
		pa = (CfgProcessactivity) findUnique(pa);

		String application = IdeasApplications.ACCESSREQUESTS.getName();
		String modality = cfgActivityBean.getMode();
		String activityName = cfgActivityBean.getName();
		String processName = cfgProcessBean.getName();
		// Forms the permission as activity$process, for example "Approve" and "NewUser" give
		// "Approve$NewUser", the form matched by the "%$"+process filters above.
		String permissionName = activityName + "$" + processName;

		if (modality == null) {
			logger.error("Error: the modality ...is null");
			throw new BackendException(310);
		}

		if (activityName == null && processName == null) {
			logger.error("Error: the activity name...alias the profile name...is null");
			throw new BackendException(310);
		}

		logger.debug("[assignRolesToActivity] modality " + modality);
		logger.debug("[assignRolesToActivity] permission " + permissionName);
		logger.debug("[assignRolesToActivity] application " + application);

		EntitlementBean pBean = new EntitlementBean();
		pBean.setApplication_name(application);
		pBean.setName(permissionName);
		// The activity mode is used as the permission's functionality type, so each mode maps to
		// one functionality type in the application.
		pBean.setFunctionalityType_name(modality);
		pBean.setType(EntitlementType.PERMISSION.getCode());

		BeanList<EntitlementBean> profileBeanList = new BeanList<EntitlementBean>();

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		try {
			FunctionalityTypeBean functionalityTypeBean = new FunctionalityTypeBean();
			functionalityTypeBean.setName(modality);
			functionalityTypeBean.setApplication_name(application);
			Paging page = new Paging();
			page.setPageSize(1);
			// When the functionality type for the mode is missing, it is created with the process
			// description and the permission is inserted. Otherwise the permission is looked up
			// and inserted only if absent. Handler BackendExceptions become 703.
			BeanList<FunctionalityTypeBean> ftypeList = pm.findFunctionalityType(functionalityTypeBean, page);
			if ((ftypeList == null) || (ftypeList.size() == 0)) {
				functionalityTypeBean.setDescription(cfgProcessBean.getDescription());
				pm.insertFuntionalityType(functionalityTypeBean);
				pBean.setDescription(cfgActivityBean.getDescription());
				profileBeanList.add(pBean);
				pm.insertEntitlement(profileBeanList);
			} else {
				profileBeanList = pm.findProfile(pBean, new Paging(1));
				if (profileBeanList.size() == 0) {
					pBean.setDescription(cfgActivityBean.getDescription());
					profileBeanList.add(pBean);
					pm.insertEntitlement(profileBeanList);
				} else {
					profileBeanList = pm.findProfile(pBean, new Paging(1));
				}
			}
		} catch (BackendException e) {
			logger.error("Error during insert/find profile", e);
			throw new BackendException(703);
		} catch (Throwable t) {
			logger.error("Error during insert/find profile", t);
			throw new BackendException(0);
		}
		// Both branches leave the permission as the first element of profileBeanList. It is taken
		// back into pBean for logging and the child assignment below.
		pBean = profileBeanList.get(0);

		try {
			// For authorized mode, the approver alias is the privilege of roles.get(0), so roles
			// must not be empty and its first role decides the approver. A null privilege raises
			// 40008 before any role is linked. Note that addApprover then compares the mode
			// case-sensitively, while this check ignores case.
			if (cfgActivityBean.getMode().compareToIgnoreCase(Mode.AUTH.getValue()) == 0) {
				// the authorization alias is the privilege of the first role
				String acronym = roles.get(0).getPrivilege();
				logger.debug("acronym for role " + roles.get(0).getName() + " is " + acronym);
				if (acronym == null) {
					logger.warn("Warning The admin Entitlement " + roles.get(0).getName() + " does not contain the "
							+ "'authorizative alias'; it is null or empty. " + "Cannot be used for "
							+ cfgActivityBean.getName());
					throw new BackendException(40008,
							"The admin Entitlement " + roles.get(0).getName() + " does not contain the "
									+ "'authorizative alias'. Cannot be used for " + cfgActivityBean.getName());
				}
				// set the alias for the authorized activities
				ApproverTypesBean approverBean = new ApproverTypesBean();
				approverBean.setName(acronym);
				addApprover(approverBean, cfgProcess.getId(), cfgActivity.getId());
			}

			// Every role gets the same permission list as a child. BackendExceptions are rethrown
			// unchanged and other throwables become 40004.
			for (int i = 0; i < roles.size(); i++) {
				logger.info("adding itrole/profile" + pBean.getName() + " to job role " + roles.get(i).getName());
				pm.addEntitlementChild(profileBeanList, roles.get(i));
			}

		} catch (BackendException e) {
			logger.error("Error during assin profile " + cfgProcessBean.getName() + "/" + cfgActivityBean.getName()
					+ " to roles " + roles, e);
			throw e;
		} catch (Throwable t) {
			logger.error("Unexpected Error during assin profile " + cfgProcessBean.getName() + "/"
					+ cfgActivityBean.getName() + " to roles " + roles, t);
			throw new BackendException(40004);
		}

		// store the link between each role and the activity in the menu tables
		for (EntitlementBean roleBean : roles) {
			MnRoleMapping mnRoleMapping = saveMnRoleMapping4JobRole(roleBean);
			createMenuLink(mnRoleMapping, pa, roleBean.getName());
		}

	}

	// the second step to establish the link between the role and the activity
	private synchronized void createMenuLink(MnRoleMapping mnRoleMapping, CfgProcessactivity cfgProcessactivity,
			String roleName) throws BackendException {
		// synchronized serializes the check for an existing link and the menu save on this DAO
		// instance.
		MnLink mnLink = new MnLink();
		mnLink.setCfgProcessactivity(cfgProcessactivity);
		mnLink.setMnRoleMapping(mnRoleMapping);

		// Searches with a link template holding the pair and the role mapping. A menu entry is
		// built only when nothing is found, so repeated assignments add no duplicate leaf.
		List<MnLink> mnLinks = (List<MnLink>) find(mnLink);
		if (mnLinks.isEmpty()) {
			// Create a menu for the role
			MenuHome dao = new MenuHome(logger);
			dao.setDAO(this);
			MenuStructureBean menuStructureBean = dao.loadRoleMenu(roleName);
			MNTreeBean rootBean = menuStructureBean.getTreeRoot();
			// When the role has no saved menu yet, a new root labelled with the role name is
			// built and attached to menuStructureBean.
			if (rootBean == null || rootBean.getId() == null) {
				rootBean = new MNTreeBean();
				rootBean.setLabel(roleName);
				rootBean.setRoot(true);
				// Element type 0 marks the root and 1 marks activity leaves. removeRolesToActivity
				// looks for the type 1 leaves when it deletes.
				rootBean.setTreeElementType(0);
				menuStructureBean.setTreeRoot(rootBean);
			}
			menuStructureBean.setViewRole(true);
			menuStructureBean.setRoleName(roleName);

			MNTreeBean bean = new MNTreeBean();
			bean.setLabel(cfgProcessactivity.getCfgActivity().getName());
			bean.setTreeElementType(1);
			CfgActivityBean cfgActivityBean = (CfgActivityBean) ConverterBean
					.HB2AB(cfgProcessactivity.getCfgActivity());

			bean.setCfgActivityBean(cfgActivityBean);
			bean.setProcessName(cfgProcessactivity.getCfgProcess().getName());
			bean.setViewLink(true);

			// The new leaf is added under the root, whether that root was loaded or newly built,
			// and carries the activity bean and process name.
			menuStructureBean.getTreeRoot().getMyChildren().add(bean);

			// This method never saves an MnLink directly; persisting the changed structure is left
			// to dao.saveMenu.
			dao.saveMenu(menuStructureBean);
		}
	}

	/**
	 * Returns the menu mapping for the lower-cased role name in this realm. If it is missing, the
	 * mapping is created together with a custom localization code.
	 */
	private synchronized MnRoleMapping saveMnRoleMapping4JobRole(EntitlementBean role) throws BackendException {
		checkProperties();
		MnRoleMapping mnRoleMapping = null;
		String roleName = role.getName();

		logger.info("Put role name " + roleName + " in lower case " + roleName.toLowerCase());

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		try {
			mnRoleMapping = new MnRoleMapping();
			mnRoleMapping.setRolename(roleName.toLowerCase());
			mnRoleMapping.setRealm(realm);
			try {
				// Any exception from checkID is treated as the mapping not existing, and the catch
				// block creates it.
				mnRoleMapping = (MnRoleMapping) cntSQL.cmdHome.checkID(mnRoleMapping, true);
			} catch (Exception e) {
				logger.debug("The role " + roleName + " is not present in MN_ROLE_MAPPING. I create it");
				mnRoleMapping.setLabel(roleName);

				// localization part
				String locCodeKey = "menu." + this.realm.toLowerCase() + "." + roleName.toLowerCase();
				LocalizationCode lcode = new LocalizationCode();
				lcode.setCode(locCodeKey);
				lcode.setCodeType(MessageType.CUSTOM.getValue());
				lcode.setCodeRealmUsage(new Long(1));
				lcode.setCodeLocationUsage(new Long(1));

				lcode = (LocalizationCode) cntSQL.cmdHome.saveORupdate(lcode);

				// A position of -1 is used until the save. On the returned object the position is
				// then set to the generated id, so id 42 gives position 42.
				Long position = new Long(-1);
				mnRoleMapping.setPosition(position);
				mnRoleMapping.setKeyI18n(lcode);

				mnRoleMapping = (MnRoleMapping) cntSQL.cmdHome.saveORupdate(mnRoleMapping);

				mnRoleMapping.setPosition(mnRoleMapping.getId());
			}
		} catch (Throwable e) {
			// Any failure, including a failed save in the creation path, becomes code 0.
			logger.error("saveMnRoleMapping4JobRole commit ", e);
			throw new BackendException(0);
		}

		return mnRoleMapping;
	}

	/**
	 * Clears the approver of a process-activity. It first refuses with 40009 if any request for it
	 * is partially approved.
	 */
	private void removeApproverFromActivity(Long processId, Long activityId)
			throws BackendException, Exception {
		if (processId == null) {
			logger.error("error: the process id is null");
			throw new BackendException(310);
		}
		if (activityId == null) {
			logger.error("Error: the activity id is null");
			throw new BackendException(310);
		}
		logger.debug("[removeApproverFromActivity] activityId " + activityId);
		checkProperties();

		CfgProcessactivity processactivity = new CfgProcessactivity();
		// Stub entities carrying only the ids give checkID enough to resolve the stored pair,
		// whose current approver is kept for the log message.
		processactivity.setCfgActivity(new CfgActivity(activityId.longValue()));
		processactivity.setCfgProcess(new CfgProcess(processId));

		ApproverTypes hApproverTypes = null;
		try {
			processactivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(processactivity, true);
			hApproverTypes = processactivity.getApproverTypes();
		} catch (Exception e) {
			logger.error("Error during find/save process activity", e);
			throw new BackendException(0);
		}
		
		AuthorizationDAO authorizationDAO = new AuthorizationDAO ( logger );
		authorizationDAO.setDAO(this);
		// Collects the ids of partially approved requests on this pair. Any id at all blocks the
		// removal.
		List<Long> paRequests = authorizationDAO.findPartiallyApprovedRequests(processactivity.getId());
		
		// The approver is cleared and saved only after this check passes.
		if (!paRequests.isEmpty()) {
			// hApproverTypes holds the current approver. It can be null
			// here if the activity had no approver.
			logger.error("Cannot remove the approver "+hApproverTypes.getName()+" for process "+ processactivity.getCfgProcess().getName()
					+ " and activity "+processactivity.getCfgActivity().getName() +
					"because there are some request "+paRequests+" in authorizative status "+AuthorizationStatus.PARTIALLY_APPROVED);
			throw new ProcessException ( 40009 );
		}

		try {
			processactivity.setApproverTypes(null);
			cntSQL.cmdHome.saveORupdate(processactivity);
		} catch (Exception e) {
			logger.error("Error during find/save process activity", e);
			throw new BackendException(0);
		}
	}

	/**
	 * Finds or creates the approver type by name and assigns it to the pair when the activity is
	 * authorized. It then writes the approver name into the pair's authorization requests. Null
	 * arguments or a null name raise 0.
	 */
	public void addApprover(ApproverTypesBean approverTBean, Long processId, Long activityId)
			throws BackendException {
		if (approverTBean == null) {
			logger.error("Error: the approcver bean is null");
			throw new BackendException(0);
		}
		if (processId == null) {
			logger.error("error: the process id is null");
			throw new BackendException(0);
		}
		if (activityId == null) {
			logger.error("Error: the activity id is null");
			throw new BackendException(0);
		}

		if (approverTBean.getName() == null) {
			logger.error("Error: the approver type name is null");
			throw new BackendException(0);
		}
		logger.debug("[addApprover] approverTypeBean " + approverTBean);
		logger.debug("[addApprover] activityId " + activityId);
		checkProperties();

		// store the approver type in ApproverTypes if it is missing
		ApproverTypes hApproverTypes = null;
		ApproverTypes approverFind = new ApproverTypes();
		approverFind.setName(approverTBean.getName());
		// The approver type is matched by name only.
		List<ApproverTypes> approverList = cntSQL.cmdHome.findByCriteria(approverFind);
		if (approverList.size() == 0) {
			// A new approver type is coded by its name, as the stored ones are (UM, AO, EXTERNAL).
			if (approverTBean.getCode() == null)
				approverTBean.setCode(approverTBean.getName());
			hApproverTypes = (ApproverTypes) cntSQL.cmdHome.saveORupdate(ConverterBean.AB2HB(approverTBean));
		} else
			hApproverTypes = approverList.get(0);

		CfgProcessactivity cfgProcessactivity = new CfgProcessactivity();
		cfgProcessactivity.setCfgActivity(new CfgActivity(activityId.longValue()));
		cfgProcessactivity.setCfgProcess(new CfgProcess(processId));
		try {
			cfgProcessactivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(cfgProcessactivity, true);
			// The comparison is case-sensitive. A non-authorized activity returns with a warning
			// before any request is updated, though an approver type created above stays stored.
			if (cfgProcessactivity.getCfgActivity().getMode().compareTo(Mode.AUTH.getValue()) != 0) {
				logger.warn("WARNING!! It's impossible to assign the approver type to the activity " + activityId
						+ " because it's not an AUTHORIZED one");
				return;
			}
			cfgProcessactivity.setApproverTypes(hApproverTypes);
			// Failures in resolving or saving the pair become 40004.
			cntSQL.cmdHome.saveORupdate(cfgProcessactivity);
		} catch (Throwable e) {
			logger.error("Error during update process activity with the approver", e);
			throw new BackendException(40004);
		}

		// update the authorization requests of the process activity with the approver
		AuthorizationDAO authorizationDAO = new AuthorizationDAO ( logger );
		authorizationDAO.setDAO(this);
		authorizationDAO.updateAuthorizationRequests(hApproverTypes.getName(), cfgProcessactivity.getId());
	}

	/**
	 * Pass-through to the handler; every failure becomes code 0.
	 */
	public BeanList<RepositoryBean> findRepository() throws BackendException {
		logger.debug("[find repository] realm " + this.realm);
		try {
			PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			BeanList<RepositoryBean> utypeList = pm.findRepository();
			return utypeList;
		} catch (Throwable t) {
			logger.error("Error during find Repository", t);
			throw new BackendException(0);
		}
	}

	/**
	 * The locale is passed to the handler together with the repository for the selected user data;
	 * every failure becomes code 0.
	 */
	public BeanList<ExternalMappingBean> findRepositorySelectedData(RepositoryBean repositoryBean, Locale language) throws BackendException {
		logger.debug("[find repository] realm " + this.realm);
		try {
			PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			BeanList<ExternalMappingBean> utypeList = pm.findSelectedUserData(repositoryBean, language);
			return utypeList;
		} catch (Throwable t) {
			logger.error("Error during find Repository", t);
			throw new BackendException(0);
		}
	}

	/**
	 * Returns the handler's account list unchanged; every failure becomes code 0.
	 */
	public BeanList<PwdCfgBean> findAccounts() throws BackendException {
		logger.debug("[find repository] realm " + this.realm);
		
		try {
			PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			BeanList<PwdCfgBean> listAccounts = pm.findAccounts();
	
			return listAccounts;
		} catch (Throwable t) {
			logger.error("Error during find Repository", t);
			throw new BackendException(0);
		}
	}
}
