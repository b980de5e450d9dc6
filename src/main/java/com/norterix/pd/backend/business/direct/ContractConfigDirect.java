/*
 * Passes lists of query strings to a CGWHome helper that works on the caller's database
 * connection. Both methods use the same steps. Each builds a helper with a logger chosen by the
 * connection's database user, attaches the connection, and initializes the helper with realm,
 * permission and logged user from the parameters. It then makes one delegated insert call.
 */
package com.norterix.pd.backend.business.direct;

import com.norterix.ap.backend.business.direct.AccessProvisioningDirect;
import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.pd.backend.dao.CGWHome;
import com.norterix.pd.common.interfaces.IContractConfigDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;

import javax.interceptor.Interceptors;

/**
 * The container runs InterceptLogger and then AuditInterceptor around each business method call,
 * in the order listed.
 */
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
@Direct(name = "accessprovisioning.ContractEJB")
public class ContractConfigDirect extends AccessProvisioningDirect implements IContractConfigDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //
			+ "5725-T18\n" //
			+ "(C)Copyright Example Vendor Ltd. 2014-2016.\n" //
			+ "US Government Users Restricted Rights - Use, duplication or\n" //
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	@Override
	public void insertProcessIndependentStatements(List<String> queries, InitializationParms params, DAO connDao) throws BackendException {
		// A new helper is made on each call, so no helper instance state carries over between
		// calls; connDao is only lent to it and is not closed here.
		CGWHome dao = new CGWHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.insertProcessIndependentStatements(queries);
		} catch (Exception ex) {
			// Only failures from the delegated insert reach this handler. Errors while building or
			// initializing the helper above propagate unchanged. A failure handled here leaves as
			// BackendException(0).
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void insertContracts(List<String> queries, InitializationParms params, DAO connDao) throws BackendException {
		CGWHome dao = new CGWHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.insertContracts(queries);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

}
