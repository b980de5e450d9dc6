/*
 * Serves the menu editor. It reads menu links for a process and activity, single tree nodes and
 * whole role menus, and it saves or deletes role menus and individual nodes through the
 * IMenuDirect implementation. Every method resolves the Access Requests database user from the
 * realm and builds a SwimDAO and the token-based InitializationParms. It then opens a connection,
 * delegates, and closes the connection. The three read methods open the connection with false and
 * a null operation code. The three write methods open it with true and a code from
 * generateCod_Operation. Any exception inside the connection block goes to ExceptionChecker.check,
 * followed by a new BackendException(0).
 */
package com.norterix.pd.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.menu.MenuStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.interfaces.IMenuDirect;
import com.norterix.pd.common.interfaces.local.MenuLocal;
import com.norterix.pd.common.interfaces.remote.MenuRemote;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * <h4>Description</h4>
 * <p>
 * Stateless bean delegating to IMenuDirect to query/manage Menu and Menu leafs.
 * </p>
 */

@Interceptors({ Interceptor.class, AuthInterceptor.class, InterceptLogger.class })
@AuthorizedApplicationsBy(applications = { IdeasApplications.PROCESSDESIGNER, IdeasApplications.ACCESSGOVERNANCECORE })
@Stateless(name = "accessprovisioning.MenuDesignerEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class MenuDesignerEJB extends AProcessDesignerEJB implements MenuLocal, MenuRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //
			"5725-T18\n" + //
			"(C)Copyright IBM Corp. 2014-2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or\n" + //
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Looked up once per bean instance, keyed by the same string as the Stateless name.
	private IMenuDirect direct = (IMenuDirect) DirectFactory.getDirectInterface("accessprovisioning.MenuDesignerEJB");

	// Both the process bean and the activity bean go to the direct layer, which selects the links;
	// results come back as generic FrontendBean items.
	public BeanList<FrontendBean> findMnLinkByProcessAndActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, String token, String realm) throws BackendException {

		// Carico dbUser dalla tabella Realm
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// Built outside the try, so a BackendException from this call or from the realm lookup
		// reaches the caller without ExceptionChecker.
		InitializationParms params = getInitializationParms();

		// Read path: the connection opens with false and a null operation code, so no operation
		// code is generated; compare saveMenu.
		try {
			// Apertura delle connessioni
			dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<FrontendBean> result = direct.findMnLinkByProcessAndActivity(cfgProcessBean, cfgActivityBean, params, dao);
			// The result is returned only after closeConnection succeeds; if closing throws, the
			// catch drops the result and the caller gets BackendException(0).
			dao.closeConnection();
			return result;

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	// The id goes to the direct layer unchecked; this method adds no null or range test of its
	// own.
	public MNTreeBean findMnTreeBeanById(Long id, String token, String realm) throws BackendException {
		// Carico dbUser dalla tabella Realm
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms params = getInitializationParms();

		try {
			// Apertura delle connessioni
			dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			MNTreeBean result = direct.findMnTreeBeanById(id, params, dao);
			dao.closeConnection();
			return result;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Loads the named role's whole menu as one MenuStructureBean over a read connection opened
	// with false.
	public MenuStructureBean loadRoleMenu(String roleName, String token, String realm) throws BackendException {
		// Carico dbUser dalla tabella Realm
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms params = getInitializationParms();

		try {
			// Apertura delle connessioni
			dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			MenuStructureBean result = direct.loadRoleMenu(roleName, params, dao);
			dao.closeConnection();
			return result;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Write path: the whole structure is saved in one direct call over a connection opened with
	// true and a fresh operation code.
	public void saveMenu(MenuStructureBean menuStructureBean, String token, String realm) throws BackendException {
		// Carico dbUser dalla tabella Realm
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms params = getInitializationParms();

		try {
			// Apertura delle connessioni
			dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.saveMenu(menuStructureBean, params, dao);
			dao.closeConnection();

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Removes a menu by role name, the same key loadRoleMenu reads by.
	public void deleteTreeMenu(String roleName, String token, String realm) throws BackendException {
		// Carico dbUser dalla tabella Realm
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms params = getInitializationParms();

		try {
			// Apertura delle connessioni
			dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.deleteTreeMenu(roleName, params, dao);
			dao.closeConnection();

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Removes a single node identified by its tree bean, under the same write setup as saveMenu.
	public void deleteMenuNode(MNTreeBean mnTreeBean, String token, String realm) throws BackendException {
		// Carico dbUser dalla tabella Realm
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms params = getInitializationParms();

		try {
			// Apertura delle connessioni
			dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.deleteMenuNode(mnTreeBean, params, dao);
			dao.closeConnection();

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			// The log handed to ExceptionChecker.check is the ACCESSREQUESTS one for the inherited
			// dbUser, not the logger built for the realm's database user.
			throw new BackendException(0);
		}
	}
}
