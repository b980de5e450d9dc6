/*
 * Declares the system-configuration operations so that each takes an InitializationParms and a DAO
 * connection as its last two arguments, instead of the token and realm strings that the EJB views
 * use. The method names and leading arguments line up with SystemConfigLocal, so a change to one
 * of these operations means editing both declarations to keep them in step. Most lookups return
 * BeanList results and take a Paging argument when the caller sets the page, while findOU and
 * findPriorityDetails return single beans and isReminderEnabled returns a boolean. Every method
 * declares BackendException, and because the caller passes in the DAO, the caller chooses which
 * connection the work runs on.
 */
package com.norterix.pd.common.interfaces;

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
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgResourceFixedScopeBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Operations of the SystemConfigDirect facade (looked up through DirectFactory).
 */
public interface ISystemConfigDirect {

	BeanList<UserTypeBean> findUserType(UserTypeBean usertype, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<OUTypeBean> findUserOUType(OUTypeBean ouType, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Unlike getOrgUnitPath in SystemConfigLocal, this form has no Paging argument, so the caller
	 * has no page setting to pass for the returned path.
	 */
	BeanList<OrgUnitBean> getOrgUnitPath(OrgUnitBean bean, InitializationParms params, DAO connDao) throws BackendException;

	GroupBean findOU(GroupBean beanOu, String startCodeOU, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Only the paged form is declared here, while SystemConfigLocal also has an overload without
	 * Paging, so code ported from that view must pass a Paging argument.
	 */
	BeanList<OrgUnitBean> findOUinHierarchy(String startParentName, String startParentCodeOU, Paging p, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findProcessByRole(EntitlementBean roleBean, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<EntitlementBean> findAdminRoles(EntitlementBean roleBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<EntitlementBean> findRolesbyProcess(CfgProcessBean cfgProcessBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<EntitlementBean> findRolesByActivityAndProcess(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<String> findActivitiesByRole(CfgProcessBean cfgProcessBean, String roleName, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Takes the roles as a concrete ArrayList, while assignRolesToActivity accepts any List, so a
	 * caller holding another List type has to copy it into an ArrayList before calling this
	 * method.
	 */
	void removeRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, ArrayList<EntitlementBean> roles, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findApplicationList(String applicationFilter, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * The isGenericRequestRes flag is also a parameter of findResourceType, which lets a caller
	 * run the family lookup and the type lookup with the same setting.
	 */
	BeanList<FrontendBean> findResourceFamilyList(boolean isGenericRequestRes, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findResourceType(CfgResourceFixedScopeBean swimResourceBean, boolean isGenericRequestRes, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findResourceList(CfgResourceFixedScopeBean swimResourceBean, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	void saveResource(CfgResourceFixedScopeBean cfgBean, InitializationParms params, DAO connDao) throws BackendException;

	void deleteResource(CfgResourceFixedScopeBean cfgBean, InitializationParms params, DAO connDao) throws BackendException;

	void assignRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, List<EntitlementBean> roles, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<RepositoryBean> findRepository(InitializationParms params, DAO connDao) throws BackendException;

	BeanList<ExternalMappingBean> findRepositorySelectedData(RepositoryBean repository, Locale language, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Takes the priority as a boxed Long rather than a primitive, so a null argument compiles.
	 */
	CfgPriorityBean findPriorityDetails(Long priority, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Returns a primitive boolean, so the result cannot be null, and setReminderEnabled below
	 * takes a boolean of the same kind.
	 */
	boolean isReminderEnabled(InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Returns a CfgPriorityBean, so the caller gets a bean back from the update as well as the one
	 * it passed in.
	 */
	CfgPriorityBean updatePriority(CfgPriorityBean cfgPriorityBean, InitializationParms params, DAO connDao) throws BackendException;

	void setReminderEnabled(boolean enabled, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<PwdCfgBean> findAccounts(InitializationParms params, DAO connDao) throws BackendException;

}
