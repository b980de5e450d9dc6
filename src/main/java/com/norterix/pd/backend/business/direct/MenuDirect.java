/*
 * Finds, loads, saves and deletes menu data through a MenuHome helper that works on the caller's
 * database connection. Links are found by process and activity, and a tree node by id. A whole
 * menu is loaded or deleted by role, a menu structure is saved, and a single node is deleted. Each
 * of the six methods builds a new helper with a logger keyed by the connection's database user,
 * then calls setDAO and initialize with realm, permission and logged user. It then makes one
 * delegated call. Exceptions from that call go through ExceptionChecker and are rethrown as
 * BackendException(0).
 */
package com.norterix.pd.backend.business.direct;

import com.norterix.ap.backend.business.direct.AccessProvisioningDirect;
import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.pd.backend.dao.MenuHome;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.menu.MenuStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.interfaces.IMenuDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import javax.interceptor.Interceptors;

@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
@Direct(name = "accessprovisioning.MenuDesignerEJB")
public class MenuDirect extends AccessProvisioningDirect implements IMenuDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //
			+ "5725-T18\n" //
			+ "(C)Copyright Example Vendor Ltd. 2014-2016.\n" //
			+ "US Government Users Restricted Rights - Use, duplication or\n" //
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	@Override
	public BeanList<FrontendBean> findMnLinkByProcessAndActivity(CfgProcessBean cfgProcessBean, CfgActivityBean activity,
			InitializationParms params, DAO connDao) throws BackendException {

		// A fresh helper per call means no helper instance state is shared between methods;
		// connDao stays owned by the caller and is not closed here.
		MenuHome dao = new MenuHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		// Initialization sits outside the try, so a null params or a failure here propagates
		// unchanged rather than as BackendException(0).
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.findMnLinkByProcessAndActivity(cfgProcessBean, activity);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// The id is forwarded unchanged, null included; no check on it is made in this method.
	@Override
	public MNTreeBean findMnTreeBeanById(Long id, InitializationParms params, DAO connDao) throws BackendException {

		MenuHome dao = new MenuHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.findMnTreeBeanById(id);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// loadRoleMenu and deleteTreeMenu below both take only the role string as their key and
	// forward it unchanged.
	@Override
	public MenuStructureBean loadRoleMenu(String role, InitializationParms params, DAO connDao) throws BackendException {

		MenuHome dao = new MenuHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.loadRoleMenu(role);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Returns nothing; a normal return is the only signal that the save completed, and any failure
	// in the helper call arrives as BackendException.
	@Override
	public void saveMenu(MenuStructureBean menuStructureJSONBean, InitializationParms params, DAO connDao) throws BackendException {

		MenuHome dao = new MenuHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.saveMenu(menuStructureJSONBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void deleteTreeMenu(String role, InitializationParms params, DAO connDao) throws BackendException {

		MenuHome dao = new MenuHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.deleteTreeMenu(role);
		} catch (Exception ex) {
			// The logger is fetched again from the connection's database user before the exception
			// is checked and replaced by BackendException(0).
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void deleteMenuNode(MNTreeBean mnTreeBean, InitializationParms params, DAO connDao) throws BackendException {

		MenuHome dao = new MenuHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.deleteMenuNode(mnTreeBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

}
