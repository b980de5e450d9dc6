/*
 * Declares the EJB remote operations for system configuration. These cover applications, user and
 * OU types, the OU hierarchy, role-to-process and role-to-activity assignments, resources,
 * priorities, the reminder flag, repositories and accounts. Every method throws BackendException,
 * and every one except findRolesByActivityAndProcess ends with token and realm. Arguments and
 * results cross the remote boundary by value.
 */
package com.norterix.pd.common.interfaces.remote;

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
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgResourceFixedScopeBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.ejb.Remote;

/**
 * Remote view of SystemConfigEJB.
 */
@Remote
public interface SystemConfigRemote {

	List<String> getApplicationsInUse(String token, String realm) throws BackendException;

	BeanList<UserTypeBean> findUserType(UserTypeBean usertype, Paging page, String token, String realm) throws BackendException;

	BeanList<OUTypeBean> findUserOUType(OUTypeBean ouType, Paging page, String token, String realm) throws BackendException;

	BeanList<OrgUnitBean> getOrgUnitPath(OrgUnitBean bean, Paging page, String token, String realm) throws BackendException;

	GroupBean findOU(GroupBean beanOu, String startCodeOU, String token, String realm) throws BackendException;

	/**
	 * Overloaded: this form takes no Paging, and the next one adds a Paging argument before token
	 * and realm.
	 */
	BeanList<OrgUnitBean> findOUinHierarchy(String startParentName, String startParentCodeOU, String token, String realm) throws BackendException;

	BeanList<OrgUnitBean> findOUinHierarchy(String startParentName, String startParentCodeOU, Paging p, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findProcessByRole(EntitlementBean roleBean, String token, String realm) throws BackendException;

	BeanList<EntitlementBean> findAdminRoles(EntitlementBean roleBean, Paging paging, String token, String realm) throws BackendException;

	BeanList<EntitlementBean> findRolesbyProcess(CfgProcessBean cfgProcessBean, Paging paging, String token, String realm) throws BackendException;

	/**
	 * Its last parameter is named clientInfoXml where the other methods of this interface have
	 * realm.
	 */
	BeanList<EntitlementBean> findRolesByActivityAndProcess(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, String token, String clientInfoXml) throws BackendException;

	/**
	 * Returns activity names as a BeanList of String rather than as beans.
	 */
	BeanList<String> findActivitiesByRole(CfgProcessBean cfgProcessBean, String roleName, Paging paging, String token, String realm) throws BackendException;

	/**
	 * Counterpart of assignRolesToActivity with the same process and activity arguments; here the
	 * roles must be an ArrayList, while assignRolesToActivity accepts any List.
	 */
	void removeRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, ArrayList<EntitlementBean> roles, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findApplicationList(String applicationFilter, Paging page, String token, String realm) throws BackendException;

	/**
	 * The isGenericRequestRes flag is shared with findResourceType, so a caller keeps the same
	 * value when it moves from families to types.
	 */
	BeanList<FrontendBean> findResourceFamilyList(boolean isGenericRequestRes, Paging page, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findResourceType(CfgResourceFixedScopeBean swimResourceBean, boolean isGenericRequestRes, Paging page, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findResourceList(CfgResourceFixedScopeBean swimResourceBean, Paging page, String token, String realm) throws BackendException;

	/**
	 * saveResource and deleteResource take the same CfgResourceFixedScopeBean that
	 * findResourceList uses as its filter.
	 */
	void saveResource(CfgResourceFixedScopeBean cfgBean, String token, String realm) throws BackendException;

	void deleteResource(CfgResourceFixedScopeBean cfgBean, String token, String realm) throws BackendException;

	void assignRolesToActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, List<EntitlementBean> roles, String token, String realm) throws BackendException;

	CfgPriorityBean findPriorityDetails(Long priority, String token, String realm) throws BackendException;

	/**
	 * Getter of the flag that setReminderEnabled writes; both take only token and realm besides
	 * the value.
	 */
	boolean isReminderEnabled(String token, String realm) throws BackendException;

	void setReminderEnabled(boolean enabled, String token, String realm) throws BackendException;

	/**
	 * Returns a CfgPriorityBean; because the argument is passed by value, the caller should use
	 * the returned bean instead of the one it sent.
	 */
	CfgPriorityBean updatePriority(CfgPriorityBean cfgPriorityBean, String token, String realm) throws BackendException;

	BeanList<RepositoryBean> findRepository(String token, String realm) throws BackendException;

	/**
	 * The Locale argument is passed alongside the repository chosen from findRepository.
	 */
	BeanList<ExternalMappingBean> findRepositorySelectedData(RepositoryBean repository, Locale language, String token, String realm) throws BackendException;

	BeanList<PwdCfgBean> findAccounts(String token, String realm) throws BackendException;

}
