/*
 * Exposes process-designer operations (searching, inserting, updating, status changes, deletion,
 * XML import and export, and permission lookups for process activities) by handing each call to a
 * data-access object built for that call alone. Each method creates a ProcessHome,
 * ProcessExportHome or CfgProcessDAO, attaches it to the caller's DAO connection, initializes it
 * with the realm, permission and logged user from InitializationParms, and calls one of its
 * methods. The class declares no fields, so each call takes its context entirely from the
 * connection and parameters passed in. Exceptions raised inside each try block go to
 * ExceptionChecker.check and, if that returns, reach the caller as BackendException with code 0.
 */
package com.norterix.pd.backend.business.direct;

import com.norterix.ap.backend.business.direct.AccessProvisioningDirect;
import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.process.CfgProcessDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.pd.backend.dao.ProcessExportHome;
import com.norterix.pd.backend.dao.ProcessHome;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.export.ExportProcessBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.interfaces.IProcessDesignerDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;
import java.util.Map;

import javax.interceptor.Interceptors;

/**
 * Under a container that honours javax.interceptor, each business call passes through
 * InterceptLogger and then AuditInterceptor, in the order listed, before the method body runs.
 */
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
@Direct(name = "accessprovisioning.ProcessDesignerEJB")
public class ProcessDesignerDirect extends AccessProvisioningDirect implements IProcessDesignerDirect {

	@Override
	public BeanList<FrontendBean> findProcess(CfgProcessBean cfgProcessBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException {
		// The logger is chosen by the connection's database user, so connDao and its getCntSQL()
		// result must be non-null before anything else happens.
		ProcessHome dao = new ProcessHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		// Construction, setDAO and initialize sit outside the try, so an exception from any of
		// them reaches the caller unchanged instead of becoming BackendException(0); the same
		// holds in every method below.
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<FrontendBean> result = dao.findCfgProcess(cfgProcessBean, paging);
			return result;
		} catch (Exception ex) {
			// The throw on the next line runs only if check returns normally; the new
			// BackendException is built from the code 0 alone and is not given ex, so callers
			// cannot tell which failure occurred from the exception they receive.
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<FrontendBean> findProcessByApplication(CfgProcessBean cfgProcessBean, String application, Paging paging, InitializationParms params, DAO connDao) throws BackendException {
		// Same wrapping as findProcess; the application string goes to ProcessHome unchanged,
		// alongside the filter bean and paging.
		ProcessHome dao = new ProcessHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<FrontendBean> result = dao.findProcessByApplication(cfgProcessBean, application, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public BeanList<FrontendBean> findProcessNamesByActivityId(Long activityId, Paging paging, InitializationParms params, DAO connDao) throws BackendException {
		ProcessHome dao = new ProcessHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<FrontendBean> result = dao.findProcessNamesByActivityId(activityId, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public CfgProcessBean insertProcess(CfgProcessBean cfgProcessBean, int authMode, InitializationParms params, DAO connDao) throws BackendException {
		// Callers receive the bean returned by insertNewCfgProcess, not the argument; authMode is
		// forwarded with no range check here.
		ProcessHome dao = new ProcessHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			CfgProcessBean result = dao.insertNewCfgProcess(cfgProcessBean, authMode);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void updateProcess(CfgProcessBean cfgProcessBean, int authMode, InitializationParms params, DAO connDao) throws BackendException {
		ProcessHome dao = new ProcessHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.updateCfgProcess(cfgProcessBean, authMode);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

	}

	@Override
	public void changeProcessStatus(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException {
		ProcessHome dao = new ProcessHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.changeProcessStatus(cfgProcessBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

	}

	@Override
	public BeanList<FrontendBean> isProcessInMenu(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException {
		// Returns the list produced by ProcessHome.isProcessInMenu rather than a boolean, so
		// callers decide membership from its contents.
		ProcessHome dao = new ProcessHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<FrontendBean> result = dao.isProcessInMenu(cfgProcessBean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public ExportProcessBean getBeanProcessFromXml(String src, InitializationParms params, DAO connDao) throws BackendException {
		// src is passed to getBeanProcessFromXml exactly as given; no null or empty check is made
		// at this level.
		ProcessExportHome dao = new ProcessExportHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			ExportProcessBean result = dao.getBeanProcessFromXml(src);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public String getXmlProcessFromBean(ExportProcessBean bean, InitializationParms params, DAO connDao) throws BackendException {
		ProcessExportHome dao = new ProcessExportHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			String result = dao.getXmlProcessFromBean(bean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void checkPreRequisiteXml(ExportProcessBean bean, String webApplicationVerson, InitializationParms params, DAO connDao) throws BackendException {
		// The method returns nothing, so any outcome reported by checkPreRequisiteXml must arrive
		// as an exception, which the caller sees only as BackendException(0).
		ProcessExportHome dao = new ProcessExportHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.checkPreRequisiteXml(bean, webApplicationVerson);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

	}

	@Override
	public void importProcess(ExportProcessBean bean, String application, InitializationParms params, DAO connDao) throws BackendException {
		// The application string selects nothing here; it is forwarded untouched to
		// ProcessExportHome.importProcess together with the parsed bean.
		ProcessExportHome dao = new ProcessExportHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.importProcess(bean, application);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

	}

	@Override
	public ExportProcessBean buildExportProcessBean(Map<CfgProcessBean, List<EntitlementBean>> processesMap, InitializationParms params, DAO connDao) throws BackendException {
		// Builds one export bean from a map that pairs each process with its entitlement list; the
		// overload below does the same for a single process and its roles.
		ProcessExportHome dao = new ProcessExportHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			ExportProcessBean result = dao.buildExportProcessBean(processesMap);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}
	
	@Override
	public ExportProcessBean buildExportProcessBean(
			CfgProcessBean wProcess, List<EntitlementBean> wRoles, InitializationParms params, DAO connDao) throws BackendException {
		ProcessExportHome dao = new ProcessExportHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			ExportProcessBean result = dao.buildExportProcessBean(wProcess,wRoles);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void deleteProcess(CfgProcessBean process, InitializationParms params, DAO connDao) throws BackendException {
		ProcessHome dao = new ProcessHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.deleteProcess(process);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public String findGeneratorPermission(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException {
		// Uses CfgProcessDAO directly instead of ProcessHome, with the same connection and
		// initialization steps.
		CfgProcessDAO dao = new CfgProcessDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			// Only id and name are copied into the CfgProcess used as the lookup key; any other
			// field of cfgProcessBean has no effect on findGenerator.
			CfgProcess cfgProcess = new CfgProcess();
			cfgProcess.setId(cfgProcessBean.getId());
			cfgProcess.setName(cfgProcessBean.getName());
			CfgProcessactivity pa = dao.findGenerator(cfgProcess);
			// A null result from findGenerator becomes a null permission rather than an exception,
			// so callers must handle null.
			if (pa == null) {
				return null;
			}
			return pa.getPermission();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public String findExecutorPermission(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException {
		// Mirrors findGeneratorPermission, with findExecutor in place of findGenerator and the
		// same null-for-no-match result.
		CfgProcessDAO dao = new CfgProcessDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			CfgProcess cfgProcess = new CfgProcess();
			cfgProcess.setId(cfgProcessBean.getId());
			cfgProcess.setName(cfgProcessBean.getName());
			CfgProcessactivity pa = dao.findExecutor(cfgProcess);
			if (pa == null) {
				return null;
			}
			return pa.getPermission();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public String findAuthorizationPermission(CfgProcessBean cfgProcessBean, CfgActivityBean activity, InitializationParms params, DAO connDao) throws BackendException {
		CfgProcessDAO dao = new CfgProcessDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			CfgProcess cfgProcess = new CfgProcess();
			cfgProcess.setId(cfgProcessBean.getId());
			cfgProcess.setName(cfgProcessBean.getName());
			// The activity key likewise carries only id and name, with the bean's name stored
			// through setActivityName.
			CfgActivity cfgActivity = new CfgActivity();
			cfgActivity.setId(activity.getId());
			cfgActivity.setActivityName(activity.getName());
			// Unlike the generator and executor lookups, this match depends on both the process
			// key and the activity key.
			CfgProcessactivity pa = dao.findAuthorizator(cfgProcess, cfgActivity);
			if (pa == null) {
				return null;
			}
			return pa.getPermission();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}
	
}
