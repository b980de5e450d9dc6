/*
 * Searches requests for statistics views by delegating to an IStatisticsRequestDirect
 * implementation. It follows the same steps as the other beans: database user and realm from the
 * base class, the token user copied into a UserBean, and a connection on a SwimDAO. Besides the
 * general, authorization and logging interceptors, it also applies the audit interceptor.
 */
package com.norterix.ap.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IStatisticsRequestDirect;
import com.norterix.ap.common.interfaces.local.StatisticsRequestLocal;
import com.norterix.ap.common.interfaces.remote.StatisticsRequestRemote;
import com.norterix.audit.interceptors.AuditInterceptor;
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

@Interceptors({ Interceptor.class, AuthInterceptor.class, InterceptLogger.class, AuditInterceptor.class })
@Stateless(name = "accessprovisioning.StatisticsRequestEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class StatisitcsRequestEJB extends AAccessProvisioningEJB implements StatisticsRequestLocal, StatisticsRequestRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Looked up by bean name through DirectFactory when the instance is built. A wrong type fails
	// the cast at construction.
	private IStatisticsRequestDirect direct = (IStatisticsRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.StatisticsRequestEJB");

	// The authorizationToken and clientInfo arguments are unused in the body. The caller identity
	// comes from readToken, so a null token raises NullPointerException.
	public BeanList<SwimRequestBean> findRequest(SwimRequestBean swimRequestBean, String permission, Paging page, String authorizationToken, String clientInfo) throws BackendException {
		String dbUser = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());

		SwimDAO dao = new SwimDAO(getLogger(dbUser));
		dao.setClientInfo(super.getClientInfo());
		// Unlike lookups that pass null, the caller's permission is placed in InitializationParms
		// here, so the direct layer receives it together with realm and user.
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// The search bean and paging are forwarded unchanged, and the list returned by the
			// direct layer is returned as is.
			BeanList<SwimRequestBean> result = direct.findRequest(swimRequestBean, page, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			// Any failure is handed to ExceptionChecker with the DAO and the ACCESSREQUESTS log,
			// then a BackendException with code 0 is thrown.
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}
}
