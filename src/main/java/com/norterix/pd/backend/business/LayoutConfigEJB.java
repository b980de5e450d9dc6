/*
 * Serves the display-configuration screens. Two finders return paged lists of display entities and
 * of display entity fields, and updateFields writes a list of field beans back. Every method
 * resolves the Access Requests database user from the realm and builds a SwimDAO and the
 * token-based InitializationParms. It then opens a connection, calls the ILayoutConfigDirect
 * implementation, and closes the connection before returning. All three methods open the
 * connection with true and a fresh operation code, the finders included.
 */
package com.norterix.pd.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import com.norterix.pd.common.interfaces.ILayoutConfigDirect;
import com.norterix.pd.common.interfaces.local.LayoutConfigLocal;
import com.norterix.pd.common.interfaces.remote.LayoutConfigRemote;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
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
 * Stateless bean delegating to ILayoutConfigDirect to manage display Entity and display Fields.
 * </p>
 */
@Interceptors({ Interceptor.class, AuthInterceptor.class, InterceptLogger.class })
@AuthorizedApplicationsBy(applications = { IdeasApplications.PROCESSDESIGNER, IdeasApplications.ACCESSGOVERNANCECORE })
@Stateless(name = "accessprovisioning.layoutEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class LayoutConfigEJB extends AProcessDesignerEJB implements LayoutConfigLocal, LayoutConfigRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //
			"5725-T18\n" + //
			"(C)Copyright IBM Corp. 2014-2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or\n" + //
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Looked up once per bean instance, keyed by the same string as the Stateless name.
	private ILayoutConfigDirect direct = (ILayoutConfigDirect) DirectFactory.getDirectInterface("accessprovisioning.layoutEJB");

	// The filter bean and the Paging object go to the direct layer as given; the realm only
	// decides which database user the query runs as.
	public BeanList<CfgDisplayEntityBean> findDisplayEntity(CfgDisplayEntityBean filter, Paging page, String token, String realm) throws BackendException {

		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// A BackendException from building these parameters, or from the realm lookup above,
		// reaches the caller directly rather than through ExceptionChecker.
		InitializationParms params = getInitializationParms();

		try {

			// Apertura delle connessioni
			dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<CfgDisplayEntityBean> result = direct.findDisplayEntity(filter, page, params, dao);
			// The result is held until the connection closes; if closeConnection throws, the catch
			// discards the result and the caller gets BackendException(0).
			dao.closeConnection();
			return result;

		} catch (Exception ex) {
			// The log passed here is the ACCESSREQUESTS one for the inherited dbUser, while the
			// DAO's logger was built for the realm's database user.
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Both the field filter and the display entity bean go to the direct layer together with the
	// paging, under the same setup as findDisplayEntity.
	public BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityFieldBean filter, CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, String token, String realm) throws BackendException {

		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms params = getInitializationParms();

		try {

			// Apertura delle connessioni
			dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<CfgDisplayEntityFieldBean> result = direct.findDisplayEntityFields(filter, cfgDisplayEntityBean, page, params, dao);
			dao.closeConnection();
			return result;

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// The whole list of field beans goes to the direct layer in one call over one connection;
	// nothing is returned.
	public void updateFields(BeanList<CfgDisplayEntityFieldBean> displayEntityFieldBeans, String token, String realm) throws BackendException {

		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms params = getInitializationParms();

		try {

			// Apertura delle connessioni
			dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.updateFields(displayEntityFieldBeans, params, dao);
			dao.closeConnection();

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			// As in the finders, if ExceptionChecker.check returns, the caller gets a new
			// BackendException with code 0 instead of the original exception.
			throw new BackendException(0);
		}
	}
}
