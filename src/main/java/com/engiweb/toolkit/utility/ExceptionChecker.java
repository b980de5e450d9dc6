package com.engiweb.toolkit.utility;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.BackendException;

/**
 * Handling of an unexpected exception in a business method: it is logged and, when the caller
 * passes the DAO it opened, its transaction is rolled back and its connection closed. A
 * BackendException is thrown again as it is, so its code reaches the caller; for any other
 * exception the method returns and the caller throws its own BackendException.
 */
public final class ExceptionChecker {

	private ExceptionChecker() {
	}

	public static void check(Exception e, DAO dao, ILogger logger) throws BackendException {
		ILogger log = logger != null ? logger : Logger.getImpl(ExceptionChecker.class);
		if (e instanceof BackendException) {
			BackendException be = (BackendException) e;
			log.error("Backend error " + be.getErrorCode() + ": " + be.getMessage(), e);
		} else {
			// A null exception is logged with a null message, and the method returns.
			log.error("Unexpected error: " + (e == null ? null : e.getMessage()), e);
		}
		if (dao != null) {
			// The rollback happens for every exception, a BackendException included, before it is
			// thrown again.
			dao.rollback(true);
		}
		if (e instanceof BackendException) {
			throw (BackendException) e;
		}
	}
}
