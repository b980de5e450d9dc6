/*
 * Returns display-entity field lists by delegating to an IGraphicDirect implementation. Each
 * method takes the database user and realm from the base class and copies the logged-in user from
 * readToken into a UserBean. It then opens a connection on a SwimDAO, passes realm, user and DAO
 * to the direct object, and closes the connection after a successful call. General, authorization
 * and logging interceptors wrap every business call.
 */
package com.norterix.ap.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import com.norterix.ap.common.interfaces.IGraphicDirect;
import com.norterix.ap.common.interfaces.local.GraphicLocal;
import com.norterix.ap.common.interfaces.remote.GraphicRemote;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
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

@Interceptors({ Interceptor.class, AuthInterceptor.class, InterceptLogger.class })
@Stateless(name = "accessprovisioning.GraphicEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class GraphicEJB extends AAccessProvisioningEJB implements GraphicLocal, GraphicRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Obtained by bean name from DirectFactory when the instance is created. If the returned
	// object is not an IGraphicDirect, the cast fails and the bean cannot be built.
	private IGraphicDirect graficDirect = (IGraphicDirect) DirectFactory.getDirectInterface("accessprovisioning.GraphicEJB");

	// The authorizationToken and clientInfo arguments are not read here. Identity comes from
	// readToken, and client info comes from the base class.
	public BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, String authorizationToken, String clientInfo) throws BackendException {
		String dbUser = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		// Unlike getUserLogged, these setters get raw token values, so a missing parameter stays
		// null, and a null readToken raises NullPointerException.
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());

		SwimDAO dao = new SwimDAO(getLogger(dbUser));
		dao.setClientInfo(super.getClientInfo());
		// The middle argument, the permission, is null, so no permission is passed to the direct
		// layer.
		InitializationParms params = new InitializationParms(realm, null, userLogged);
		try {
			// The first argument is false, as in every lookup in this file. The token's
			// last-modifying user is recorded on the connection.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			BeanList<CfgDisplayEntityFieldBean> result = graficDirect.findDisplayEntityFields(cfgDisplayEntityBean, page, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			// Any failure is handed to ExceptionChecker with the DAO and the ACCESSREQUESTS log,
			// then replaced by a BackendException with code 0.
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Preparation is identical to findDisplayEntityFields; only the direct call differs, asking
	// for the catalog variant of the field list.
	public BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFieldsForCatalog(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, String authorizationToken, String clientInfo) throws BackendException {
		String dbUser = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());

		SwimDAO dao = new SwimDAO(getLogger(dbUser));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, null, userLogged);

		try {
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// The connection is closed only after the direct call returns normally.
			BeanList<CfgDisplayEntityFieldBean> result = graficDirect.findDisplayEntityFieldsForCatalog(cfgDisplayEntityBean, page, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

}
