/*
 * Serves system-configuration reads and writes: user and org-unit types, the org-unit hierarchy,
 * role links to processes and activities, resources, repositories, priorities, the reminder flag
 * and accounts. Each method builds a new DAO (ProfileManagerHome or SettingsDAO), attaches the
 * caller's DAO connection, initializes it with the realm, permission and logged user from the
 * InitializationParms, then makes one DAO call and returns its result unchanged. The class keeps
 * no instance state, so calls share nothing but the connection the caller passes in. Nothing here
 * opens, commits or closes that connection.
 */
package com.norterix.pd.backend.business.direct;

import com.norterix.ap.backend.business.direct.AccessProvisioningDirect;
import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.pd.backend.dao.ProfileManagerHome;
import com.norterix.pd.backend.dao.SettingsDAO;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgResourceFixedScopeBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import com.norterix.pd.common.interfaces.ISystemConfigDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ExternalMappingBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OUTypeBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.RepositoryBean;
import com.engiweb.profilemanager.common.bean.UserTypeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.interceptor.Interceptors;

/**
 * Class-level interceptors wrap every business method, in the listed order: InterceptLogger first,
 * then AuditInterceptor. So each delegation below is logged and audited without any code in the
 * method bodies.
 */
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
@Direct(name = "accessprovisioning.SystemConfigEJB")

public class SystemConfigDirect extends AccessProvisioningDirect implements ISystemConfigDirect {

	public static final String	COPYRIGHT	= "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// Lists user types that match the sample bean, one page at a time. The steps are the same in
	// every method here: build the DAO, bind it to the connection, initialize it, delegate, and
	// turn any failure into BackendException.
	@Override
	public BeanList<UserTypeBean> findUserType(UserTypeBean usertype, Paging page, InitializationParms params, DAO connDao) throws BackendException {

		// The logger comes from the database user of the caller's connection. A null connDao or
		// params fails here, outside the try, so that NullPointerException skips the
		// ExceptionChecker path.
		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		// Initialization runs after setDAO in every method, so the DAO gets the connection before
		// it gets the caller's realm, permission and user. These calls sit outside the try, so
		// their exceptions propagate unchanged.
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		// Only the delegated DAO call is inside the try. Any exception it throws, checked or
		// unchecked, goes to the catch below.
		try {

			return dao.findUserType(usertype, page);
		}
		catch (Exception ex) {

			// The original exception goes to ExceptionChecker with the same per-user logger. If
			// check returns normally, the next line throws a new BackendException with code 0, and
			// the original cause is not attached to it. So a caller gets either check's own
			// exception or the generic code 0.
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Same flow as findUserType, but for org-unit types. The OUTypeBean acts as the filter and the
	// Paging bounds the result.
	@Override
	public BeanList<OUTypeBean> findUserOUType(OUTypeBean ouType, Paging page, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findUserOUType(ouType, page);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Hands the org-unit bean to the DAO and returns its path as a BeanList. Whatever order the
	// DAO gives, whether root first or leaf first, reaches the caller unchanged.
	@Override
	public BeanList<OrgUnitBean> getOrgUnitPath(OrgUnitBean bean, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.getOrgUnitPath(bean);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Returns one GroupBean rather than a list. The DAO gets both the sample bean and the
	// startCodeOU string, which may narrow where the lookup begins.
	@Override
	public GroupBean findOU(GroupBean beanOu, String startCodeOU, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findOU(beanOu, startCodeOU);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Finds org units in a hierarchy that starts at a parent given by name and by code, both
	// passed as they are. Paging p is forwarded to the DAO.
	@Override
	public BeanList<OrgUnitBean> findOUinHierarchy(String startParentName, String startParentCodeOU, Paging p, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findOUinHierarchy(startParentName, startParentCodeOU, p);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// The interface method findProcessByRole maps to the DAO method findProcessBeanByRole. The
	// result is typed as generic FrontendBean elements, not process beans, so callers must cast.
	@Override
	public BeanList<FrontendBean> findProcessByRole(EntitlementBean roleBean, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findProcessBeanByRole(roleBean);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Finds admin roles that match the sample EntitlementBean. The paging object goes straight to
	// the DAO.
	@Override
	public BeanList<EntitlementBean> findAdminRoles(EntitlementBean roleBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findAdminRoles(roleBean, paging);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Forwards to the DAO's findRolesbyProcessName, so the process bean is presumably matched
	// there by name. The result is paged.
	@Override
	public BeanList<EntitlementBean> findRolesbyProcess(CfgProcessBean cfgProcessBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findRolesbyProcessName(cfgProcessBean, paging);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Takes both the process and the activity bean, and calls findRolesByActivityAndProcessName.
	// No Paging parameter is taken, so the full list comes back.
	@Override
	public BeanList<EntitlementBean> findRolesByActivityAndProcess(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findRolesByActivityAndProcessName(cfgProcessBean, cfgActivityBean);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Unlike its neighbours, this returns plain strings, not beans. The role is given as a name,
	// and the process bean and paging are forwarded with it.
	@Override
	public BeanList<String> findActivitiesByRole(CfgProcessBean cfgProcessBean, String roleName, Paging paging, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findActivitiesByRole(cfgProcessBean, roleName, paging);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// A write operation that removes the given roles from the activity within the process. It
	// takes an ArrayList, while assignRolesToActivity takes any List. A failure raises
	// BackendException, and whether part of the work was applied depends on the caller's
	// connection.
	@Override
	public void removeRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, ArrayList<EntitlementBean> roles, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			dao.removeRolesToActivity(cfgProcessBean, cfgActivityBean, roles);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// The application filter string goes to the DAO as it is, together with the paging.
	@Override
	public BeanList<FrontendBean> findApplicationList(String applicationFilter, Paging page, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findApplicationList(applicationFilter, page);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Returns resource families. The boolean flag picks the generic-request variant in the DAO
	// call.
	@Override
	public BeanList<FrontendBean> findResourceFamilyList(boolean isGenericRequestRes, Paging page, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findResourceFamilyList(isGenericRequestRes);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Looks up resource types for the fixed-scope resource bean. The same generic-request flag is
	// forwarded alongside it.
	@Override
	public BeanList<FrontendBean> findResourceType(CfgResourceFixedScopeBean swimResourceBean, boolean isGenericRequestRes, Paging page, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findResourceType(swimResourceBean, isGenericRequestRes);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Lists resources that match the fixed-scope bean, with the caller's paging forwarded.
	@Override
	public BeanList<FrontendBean> findResourceList(CfgResourceFixedScopeBean swimResourceBean, Paging page, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findResourceList(swimResourceBean, page);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Persists the resource bean through the caller's connection and returns nothing. The caller
	// learns of a failure only through the BackendException.
	@Override
	public void saveResource(CfgResourceFixedScopeBean cfgBean, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			dao.saveResource(cfgBean);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Deletes the resource described by the bean, using the same wiring and error handling as
	// saveResource.
	@Override
	public void deleteResource(CfgResourceFixedScopeBean cfgBean, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			dao.deleteResource(cfgBean);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// The counterpart of removeRolesToActivity: it links the given roles to the activity in the
	// given process. The list is handed to the DAO as it is.
	@Override
	public void assignRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, List<EntitlementBean> roles, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			dao.assignRolesToActivity(cfgProcessBean, cfgActivityBean, roles);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Takes no filter and no paging. It returns whatever repository list the DAO yields for the
	// initialized realm and user.
	@Override
	public BeanList<RepositoryBean> findRepository(InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findRepository();
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// The Locale goes to the DAO with the repository, so the returned external mappings can be
	// language-specific.
	@Override
	public BeanList<ExternalMappingBean> findRepositorySelectedData(RepositoryBean repository, Locale language, InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findRepositorySelectedData(repository, language);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// This method and the three after it use SettingsDAO instead of ProfileManagerHome, with
	// identical wiring. The priority is a boxed Long and is passed on without a null check.
	@Override
	public CfgPriorityBean findPriorityDetails(Long priority, InitializationParms params, DAO connDao) throws BackendException {

		SettingsDAO dao = new SettingsDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findPriorityDetails(priority);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Reads the reminder flag through SettingsDAO. A failure becomes BackendException(0) and does
	// not default to false.
	@Override
	public boolean isReminderEnabled(InitializationParms params, DAO connDao) throws BackendException {

		SettingsDAO dao = new SettingsDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.isReminderEnabled();
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Returns the CfgPriorityBean that SettingsDAO gives back after the update, which may differ
	// from the bean passed in.
	@Override
	public CfgPriorityBean updatePriority(CfgPriorityBean cfgPriorityBean, InitializationParms params, DAO connDao) throws BackendException {

		SettingsDAO dao = new SettingsDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.updatePriority(cfgPriorityBean);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Writes the reminder flag, the counterpart of isReminderEnabled.
	@Override
	public void setReminderEnabled(boolean enabled, InitializationParms params, DAO connDao) throws BackendException {

		SettingsDAO dao = new SettingsDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			dao.setReminderEnabled(enabled);
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Goes back to ProfileManagerHome and takes no filter. It returns the full list of PwdCfgBean
	// entries from the DAO.
	@Override
	public BeanList<PwdCfgBean> findAccounts(InitializationParms params, DAO connDao) throws BackendException {

		ProfileManagerHome dao = new ProfileManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {

			return dao.findAccounts();
		}
		catch (Exception ex) {

			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

}
