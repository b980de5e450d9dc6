/*
 * Declares process-designer operations: find, insert, update, change status and delete processes,
 * check menu use, and look up permission strings. It also converts between ExportProcessBean and
 * XML for export and import. Each method takes the caller's InitializationParms and DAO and
 * reports failure as BackendException.
 */
package com.norterix.pd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.export.ExportProcessBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import java.util.List;
import java.util.Map;

/**
 * Operations of the ProcessDesignerDirect facade (looked up through DirectFactory).
 */
public interface IProcessDesignerDirect {

	BeanList<FrontendBean> findProcess(CfgProcessBean cfgProcessBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findProcessByApplication(CfgProcessBean cfgProcessBean, String application, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findProcessNamesByActivityId(Long activityId, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Takes authMode as a primitive int, while CfgProcessBean keeps authmode as a Long, so the
	 * caller supplies the value separately. insertProcess returns a CfgProcessBean; updateProcess
	 * returns nothing.
	 */
	CfgProcessBean insertProcess(CfgProcessBean cfgProcessBean, int authMode, InitializationParms params, DAO connDao) throws BackendException;

	void updateProcess(CfgProcessBean cfgProcessBean, int authMode, InitializationParms params, DAO connDao) throws BackendException;

	void changeProcessStatus(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Despite the is-prefix, it returns a BeanList, not a boolean.
	 */
	BeanList<FrontendBean> isProcessInMenu(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * getBeanProcessFromXml and getXmlProcessFromBean mirror each other in their types: a String
	 * source becomes an ExportProcessBean, and the bean becomes a String again.
	 */
	ExportProcessBean getBeanProcessFromXml(String src, InitializationParms params, DAO connDao) throws BackendException;

	String getXmlProcessFromBean(ExportProcessBean bean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Returns nothing, so an unmet prerequisite can only surface as BackendException. It takes a
	 * web application version string alongside the bean.
	 */
	void checkPreRequisiteXml(ExportProcessBean bean, String webApplicationVerson, InitializationParms params, DAO connDao) throws BackendException;

	void importProcess(ExportProcessBean bean, String application, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Two overloads build the export bean: one from a map of processes to their EntitlementBean
	 * lists, and one from a single process and its list.
	 */
	ExportProcessBean buildExportProcessBean(Map<CfgProcessBean, List<EntitlementBean>> processesMap, InitializationParms params, DAO connDao) throws BackendException;

	ExportProcessBean buildExportProcessBean(CfgProcessBean wProcess, List<EntitlementBean> wRoles, InitializationParms params, DAO connDao) throws BackendException;

	void deleteProcess(CfgProcessBean process, InitializationParms params, DAO connDao) throws BackendException;

	String findGeneratorPermission(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException;

	String findExecutorPermission(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException;

	String findAuthorizationPermission(CfgProcessBean cfgProcessBean, CfgActivityBean activity, InitializationParms params, DAO connDao) throws BackendException;

}
