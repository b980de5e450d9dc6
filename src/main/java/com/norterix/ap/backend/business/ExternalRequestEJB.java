/*
 * Approves or rejects a request for callers that pass the realm explicitly, wrapped only by the
 * audit interceptor. The database user is resolved from the ACCESSGOVERNANCECORE application for
 * that realm and set on the bean. An ExternalRequestDAO then does the work over a connection
 * opened with that user.
 */
package com.norterix.ap.backend.business;

import com.norterix.ap.backend.dao.request.ExternalRequestDAO;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.local.ExternalRequestLocal;
import com.norterix.ap.common.interfaces.remote.ExternalRequestRemote;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors( { AuditInterceptor.class })
@Stateless(name = "accessprovisioning.externalRequestEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class ExternalRequestEJB extends AAccessProvisioningEJB implements ExternalRequestRemote, ExternalRequestLocal {

	public SwimRequestBean authorizeRequest(boolean approved, String note, String authorizationToken, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), realm);
		// Setting dbUser here matters for the catch block as well, because its log is obtained
		// from the inherited dbUser field.
		setDbUser(dbUserSwim, realm);
		ExternalRequestDAO dao = new ExternalRequestDAO(getLogger(dbUserSwim));

		try {
			// The first argument is true, unlike the false passed by the other beans. The recorded
			// modifying user is the fixed label External EJB rather than a token value.
			dao.setConnection(true, dbUserSwim, "External EJB", null, IdeasApplications.ACCESSREQUESTS.getName());
			SwimRequestBean result = dao.authorizeRequest(approved, note, authorizationToken, realm);
			dao.closeConnection();			
			return result;
		} catch (Exception ex) {			
			// Any failure is handed to ExceptionChecker with the DAO and a log. A BackendException
			// with code 0 is then thrown, so the original cause does not reach the caller.
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}
	
}
