/*
 * Exposes contract setup as a stateless bean with bean-managed transactions, so the container
 * opens no transaction for these calls. Each method resolves the Access Requests database user for
 * the given realm and opens a SwimDAO connection as that user. It then hands the statement list
 * and the token-based parameters to the IContractConfigDirect implementation, and closes the
 * connection. Both methods share this setup and error path and differ only in the direct method
 * they call.
 */
package com.norterix.pd.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.interfaces.IContractConfigDirect;
import com.norterix.pd.common.interfaces.local.ContractConfigLocal;
import com.norterix.pd.common.interfaces.remote.ContractConfigRemote;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * <h4>Description</h4>
 * <p>
 * Stateless bean che esegue gli statement dei contratti delegando a IContractConfigDirect.
 * </p>
 */
@Interceptors({ Interceptor.class, AuthInterceptor.class, InterceptLogger.class })
@AuthorizedApplicationsBy(applications = { IdeasApplications.PROCESSDESIGNER, IdeasApplications.ACCESSGOVERNANCECORE })
@Stateless(name = "accessprovisioning.ContractEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class ContractEJB extends AProcessDesignerEJB implements ContractConfigLocal, ContractConfigRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //
			"5725-T18\n" + //
			"(C)Copyright IBM Corp. 2014-2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or\n" + //
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Looked up once per bean instance, keyed by the same string as the Stateless name.
	private IContractConfigDirect direct = (IContractConfigDirect) DirectFactory.getDirectInterface("accessprovisioning.ContractEJB");

	// The realm only selects the database user; the user identity sent to the direct layer comes
	// from the bean's read token via getInitializationParms.
	public void insertProcessIndependentStatements(List<String> queries, String token, String realm) throws BackendException {

		// Carico dbUser dalla tabella Realm
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// Built outside the try, so a BackendException from this call or from the realm lookup
		// reaches the caller directly, without ExceptionChecker.
		InitializationParms params = getInitializationParms();

		// The connection opens with true, the last-modifying user from the read token and a fresh
		// code from generateCod_Operation.
		try {

			// Apertura delle connessioni
			dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.insertProcessIndependentStatements(queries, params, dao);
			// Runs only when the direct call returns normally; on any exception control jumps to
			// the catch, which hands this DAO to ExceptionChecker.check.
			dao.closeConnection();

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			// If ExceptionChecker.check returns, the caller gets a new BackendException with code
			// 0 in place of the original exception.
			throw new BackendException(0);
		}
	}

	// Same sequence as insertProcessIndependentStatements, delegating to insertContracts on the
	// direct layer.
	public void insertContracts(List<String> queries, String token, String realm) throws BackendException {

		// Carico dbUser dalla tabella Realm
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms params = getInitializationParms();

		try {

			// Apertura delle connessioni
			dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			direct.insertContracts(queries, params, dao);
			dao.closeConnection();

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

}
