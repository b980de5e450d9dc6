/*
 * Declares process-design operations: searches that return pages of FrontendBean; insert, update,
 * status change and delete for a CfgProcessBean; methods that map a String to an ExportProcessBean
 * and back; import; and permission lookups that return strings. Every method takes token and realm
 * last and declares BackendException.
 */
package com.norterix.pd.common.interfaces.local;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.export.ExportProcessBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import java.util.List;
import java.util.Map;
import javax.ejb.Local;

/**
 * Local view of ProcessDesignerEJB.
 */
@Local
public interface ProcessDLocal {

	BeanList<FrontendBean> findProcess(CfgProcessBean bean, Paging paging, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findProcessByApplication(CfgProcessBean bean, String application, Paging paging, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findProcessNamesByActivityId(Long activityId, Paging paging, String token, String realm) throws BackendException;

	/**
	 * insertProcess returns a CfgProcessBean while updateProcess returns nothing, and both take an
	 * int authorizedMode next to the bean.
	 */
	CfgProcessBean insertProcess(CfgProcessBean bean, int authorizedMode, String token, String realm) throws BackendException;

	void updateProcess(CfgProcessBean bean, int authorizedMode, String token, String realm) throws BackendException;

	void changeProcessStatus(CfgProcessBean bean, String token, String realm) throws BackendException;

	void deleteProcess(CfgProcessBean bean, String token, String realm) throws BackendException;

	/**
	 * Despite the "is" prefix, this returns a BeanList of FrontendBean rather than a boolean.
	 */
	BeanList<FrontendBean> isProcessInMenu(CfgProcessBean cfgp, String token, String realm) throws BackendException;

	/**
	 * Takes a String named xmlFile and returns an ExportProcessBean; getXmlProcessFromBean goes
	 * the other way, from a bean to a String.
	 */
	ExportProcessBean getBeanProcessFromXml(String xmlFile, String token, String realm) throws BackendException;

	String getXmlProcessFromBean(ExportProcessBean bean, String token, String realm) throws BackendException;

	/**
	 * Takes the bean and a webApplicationVerson string and returns nothing, so a failed check has
	 * to be reported by throwing, for example the declared BackendException.
	 */
	void checkPreRequisiteXml(ExportProcessBean bean, String webApplicationVerson, String token, String realm) throws BackendException;

	void importProcess(ExportProcessBean bean, String targetApplication, String token, String realm) throws BackendException;

	/**
	 * Two overloads build an ExportProcessBean: this one from a Map of processes to role lists,
	 * and the next from a single process and its role list.
	 */
	ExportProcessBean buildExportProcessBean(Map<CfgProcessBean, List<EntitlementBean>> mapProc, String token, String realm) throws BackendException;

	ExportProcessBean buildExportProcessBean(CfgProcessBean wf, List<EntitlementBean> roles, String token, String realm) throws BackendException;

	/**
	 * The three permission lookups each return a String, and only findAuthorizationPermission also
	 * needs a CfgActivityBean.
	 */
	String findGenerationPermission(CfgProcessBean wf, String token, String realm) throws BackendException;

	String findExecutorPermission(CfgProcessBean wf, String token, String realm) throws BackendException;

	String findAuthorizationPermission(CfgProcessBean wf, CfgActivityBean wfa, String token, String realm) throws BackendException;

}
