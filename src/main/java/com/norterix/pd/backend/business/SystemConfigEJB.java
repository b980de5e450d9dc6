/*
 * Exposes configuration lookups and updates as a stateless session bean with local and remote
 * views, forwarding the real work to the ISystemConfigDirect held in the field direct. Apart from
 * the deprecated getApplicationsInUse and the forwarding findOUinHierarchy overload, each method
 * runs the same sequence. It resolves the ACCESSREQUESTS database user for the realm, builds a
 * fresh SwimDAO, copies the client info and opens a connection. It then calls direct, closes the
 * connection and returns the result. Failures are reported through ExceptionChecker and turned
 * into BackendException(0). Transactions are bean-managed, so the container starts none, and the
 * three listed interceptors wrap every business call.
 */
package com.norterix.pd.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgResourceFixedScopeBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import com.norterix.pd.common.interfaces.ISystemConfigDirect;
import com.norterix.pd.common.interfaces.local.SystemConfigLocal;
import com.norterix.pd.common.interfaces.remote.SystemConfigRemote;
import com.engiweb.pm.dao.db.Global;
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
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Session Bean implementation class SystemConfigEJB
 */
@Stateless(name="accessprovisioning.SystemConfigEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)
@AuthorizedApplicationsBy(applications = { IdeasApplications.PROCESSDESIGNER, IdeasApplications.ACCESSGOVERNANCECORE })
@Interceptors(value = { Interceptor.class, AuthInterceptor.class, InterceptLogger.class })
public class SystemConfigEJB extends AProcessDesignerEJB implements SystemConfigLocal, SystemConfigRemote {
	// Resolved once per bean instance, when the instance is constructed, by asking DirectFactory
	// for the implementation registered under the same string as the @Stateless name. It is the
	// only instance state the methods share, and it must implement ISystemConfigDirect or the cast
	// fails at construction.
	private ISystemConfigDirect direct = (ISystemConfigDirect) DirectFactory
			.getDirectInterface("accessprovisioning.SystemConfigEJB");

	// Kept only for compatibility: it touches neither the database nor direct and ignores both
	// arguments.
	@Override
	@Deprecated
	public List<String> getApplicationsInUse(String token, String realm) throws BackendException {
		// Arrays.asList gives a fixed-size one-element list, so callers that try to add or remove
		// entries get UnsupportedOperationException.
		return Arrays.asList(IdeasApplications.ACCESSREQUESTS.getName());
	}

	// First instance of the shared read pattern: the usertype filter and page are forwarded
	// unchanged, and the BeanList comes straight from direct.findUserType.
	@Override
	public BeanList<UserTypeBean> findUserType(UserTypeBean usertype, Paging page, String token, String realm)
			throws BackendException {
		// The schema user is looked up for the ACCESSREQUESTS application in the caller's realm.
		// The connection opened below is tagged with the PROCESSDESIGNER name instead, so a
		// different realm gives a different user while the tag stays the same.
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		// Logger and DAO are per call and per database user. Nothing is pooled on the bean, so two
		// concurrent calls never share a connection.
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		// Fetched outside the try, so an exception thrown here escapes directly rather than going
		// through ExceptionChecker.
		InitializationParms initial = getInitializationParms();
		try {
			// The false flag and null operation code are what every read-only lookup in this class
			// passes. The user written as last modifier comes from getReadToken(), not from the
			// token argument.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<UserTypeBean> beanList = direct.findUserType(usertype, page, initial, dao);
			// Reached only on success. On failure the still-open DAO is handed to
			// ExceptionChecker.check instead.
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			// The log is looked up with the inherited dbUser field and the ACCESSREQUESTS
			// application, not with the local dbUserSwim.
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			// Thrown whenever ExceptionChecker.check returns normally. The caught exception is not
			// attached as a cause, so the caller sees only code 0.
			throw new BackendException(0);
		}
	}
	
	// Same read pattern as findUserType, forwarding the OU type filter and page to
	// direct.findUserOUType.
	@Override
	public BeanList<OUTypeBean> findUserOUType(OUTypeBean ouType, Paging page, String token,
			String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<OUTypeBean> beanList = direct.findUserOUType(ouType, page, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Follows the read pattern, but direct.getOrgUnitPath receives only the bean and the context,
	// so the page argument has no effect on the result here.
	@Override
	public BeanList<OrgUnitBean> getOrgUnitPath(OrgUnitBean bean, Paging page, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<OrgUnitBean> beanList = direct.getOrgUnitPath(bean, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Returns a single GroupBean rather than a list, despite the local name. The starting OU code
	// is passed through as given.
	@Override
	public GroupBean findOU(GroupBean beanOu, String startCodeOU, String token, String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			GroupBean beanList = direct.findOU(beanOu, startCodeOU, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Kept for older callers. It runs no code of its own beyond forwarding to the paged overload.
	@Override
	@Deprecated
	public BeanList<OrgUnitBean> findOUinHierarchy(String startParentName, String startParentCodeOU, String token,
			String realm) throws BackendException {
		// Passes null as the Paging, so the paged overload hands a null page to
		// direct.findOUinHierarchy.
		return findOUinHierarchy(startParentName, startParentCodeOU, null, token, realm);
	}
	
	// The Paging p may be null when reached through the deprecated overload. It is forwarded as
	// is, with both start values, to direct.findOUinHierarchy.
	@Override
	public BeanList<OrgUnitBean> findOUinHierarchy(String startParentName, String startParentCodeOU, Paging p,
			String token, String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<OrgUnitBean> beanList = direct.findOUinHierarchy(startParentName, startParentCodeOU, p, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}
	
	// Read pattern. Only the entitlement bean is forwarded, with no paging, so the whole list from
	// direct.findProcessByRole is returned.
	@Override
	public BeanList<FrontendBean> findProcessByRole(EntitlementBean roleBean, String token, String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<FrontendBean> beanList = direct.findProcessByRole(roleBean, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern, forwarding the role filter and paging to direct.findAdminRoles.
	@Override
	public BeanList<EntitlementBean> findAdminRoles(EntitlementBean roleBean, Paging paging, String token,
			String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<EntitlementBean> beanList = direct.findAdminRoles(roleBean, paging, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern, forwarding the process bean and paging to direct.findRolesbyProcess.
	@Override
	public BeanList<EntitlementBean> findRolesbyProcess(CfgProcessBean cfgProcessBean, Paging paging,
			String token, String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<EntitlementBean> beanList = direct.findRolesbyProcess(cfgProcessBean, paging, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Unlike its siblings, the fourth argument is clientInfoXml rather than a realm, and the body
	// does not read it. The realm is taken from the inherited client info instead.
	@Override
	public BeanList<EntitlementBean> findRolesByActivityAndProcess(CfgProcessBean cfgProcessBean,
			CfgActivityBean cfgActivityBean, String token, String clientInfoXml) throws BackendException {
		// The realm comes from the client info already set on this bean, so it must be populated
		// before this method runs, or the DB user lookup uses whatever realm it holds.
		final String realm = super.getClientInfo().getRealm();
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		// This is the only method that writes the realm into the initialization parameters before
		// delegating. The others pass them on as getInitializationParms returns them.
		initial.setRealm(realm);
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<EntitlementBean> beanList = direct.findRolesByActivityAndProcess(cfgProcessBean, cfgActivityBean,
					initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern. The role is identified by name only, and direct.findActivitiesByRole returns
	// plain strings.
	@Override
	public BeanList<String> findActivitiesByRole(CfgProcessBean cfgProcessBean, String roleName, Paging paging, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<String> beanList = direct.findActivitiesByRole(cfgProcessBean, roleName, paging, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// First of the changing operations: the role list is an ArrayList here, while
	// assignRolesToActivity accepts any List.
	@Override
	public void removeRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean,
			ArrayList<EntitlementBean> roles, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			// Changing operations open the connection with true and a fresh code from
			// generateCod_Operation, so each call carries its own operation code. Reads pass false
			// and null instead.
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(),
					super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.removeRolesToActivity(cfgProcessBean, cfgActivityBean, roles, initial, dao);
			// Nothing is returned, so success is signalled only by the absence of a
			// BackendException.
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern. The filter string and page go unchanged to direct.findApplicationList.
	@Override
	public BeanList<FrontendBean> findApplicationList(String applicationFilter, Paging page, String token, String realm) throws BackendException {	
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<FrontendBean> beanList = direct.findApplicationList(applicationFilter, page, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern. The isGenericRequestRes flag is forwarded so direct can choose between the two
	// family sets.
	@Override
	public BeanList<FrontendBean> findResourceFamilyList(boolean isGenericRequestRes, Paging page, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<FrontendBean> beanList = direct.findResourceFamilyList(isGenericRequestRes, page, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern, passing the resource bean, the same generic-request flag and the page to
	// direct.findResourceType.
	@Override
	public BeanList<FrontendBean> findResourceType(CfgResourceFixedScopeBean swimResourceBean,
			boolean isGenericRequestRes, Paging page, String token, String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<FrontendBean> beanList = direct.findResourceType(swimResourceBean, isGenericRequestRes, page,
					initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern without the generic-request flag, passing only the resource bean and page to
	// direct.findResourceList.
	@Override
	public BeanList<FrontendBean> findResourceList(CfgResourceFixedScopeBean swimResourceBean, Paging page, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<FrontendBean> beanList = direct.findResourceList(swimResourceBean, page, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Changing operation, opened with true and a new operation code. Persistence of cfgBean is
	// left to direct.saveResource.
	@Override
	public void saveResource(CfgResourceFixedScopeBean cfgBean, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(),
					super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.saveResource(cfgBean, initial, dao);
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Changing operation, set up exactly like saveResource, but the bean goes to
	// direct.deleteResource.
	@Override
	public void deleteResource(CfgResourceFixedScopeBean cfgBean, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(),
					super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.deleteResource(cfgBean, initial, dao);
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Counterpart of removeRolesToActivity, using the same connection setup with true and an
	// operation code, and accepting any List of roles.
	@Override
	public void assignRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean,
			List<EntitlementBean> roles, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(),
					super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.assignRolesToActivity(cfgProcessBean, cfgActivityBean, roles, initial, dao);
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Although it returns data, it opens the connection like the changing operations, with true
	// and a generated operation code. The priority key is a Long and is forwarded unchanged.
	@Override
	public CfgPriorityBean findPriorityDetails(Long priority, String token, String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(),
					super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			CfgPriorityBean priorityBean = direct.findPriorityDetails(priority, initial, dao);
			dao.closeConnection();
			return priorityBean;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Also opened with true and an operation code. The boolean comes straight from
	// direct.isReminderEnabled, so a failure yields BackendException(0), never a default false.
	@Override
	public boolean isReminderEnabled(String token, String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(),
					super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			boolean reminder = direct.isReminderEnabled(initial, dao);
			dao.closeConnection();
			return reminder;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Setter paired with isReminderEnabled. The flag is passed to direct.setReminderEnabled under
	// a changing connection.
	@Override
	public void setReminderEnabled(boolean enabled, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(),
					super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.setReminderEnabled(enabled, initial, dao);
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Returns the bean produced by direct.updatePriority, which may differ from the one passed in.
	// Callers should use the returned value.
	@Override
	public CfgPriorityBean updatePriority(CfgPriorityBean cfgPriorityBean, String token, String realm)
			throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(),
					super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			CfgPriorityBean updatePriority = direct.updatePriority(cfgPriorityBean, initial, dao);
			dao.closeConnection();
			return updatePriority;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern with no filter or paging; only the context and DAO reach direct.findRepository.
	@Override
	public BeanList<RepositoryBean> findRepository(String token, String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<RepositoryBean> beanList = direct.findRepository(initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern. The Locale is forwarded so direct can return language-specific mapping data
	// for the chosen repository.
	@Override
	public BeanList<ExternalMappingBean> findRepositorySelectedData(RepositoryBean repository, Locale language, String token,
			String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<ExternalMappingBean> beanList = direct.findRepositorySelectedData(repository, language, initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Read pattern with no filter, returning the PwdCfgBean list from direct.findAccounts.
	@Override
	public BeanList<PwdCfgBean> findAccounts(String token, String realm) throws BackendException {
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms initial = getInitializationParms();
		try {
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null,
					IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<PwdCfgBean> beanList = direct.findAccounts(initial, dao);
			dao.closeConnection();
			return beanList;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}
}
