/*
 * Runs a caller-supplied list of native SQL statements, one by one, through the shared Hibernate
 * session of cntSQL.cmdHome. The session is flushed whenever the running count of affected rows
 * reaches a batch size read from Hibernate configuration. Both public entry points share
 * executeQueries and turn any RuntimeException into a BackendException.
 */
package com.norterix.pd.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.SHiberConf;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.List;

@Deprecated
public class CGWHome extends SwimConsoleHome {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" +
			"5725-T18\n" +
			"(C)Copyright Northwind Systems 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	
	
	public CGWHome(ILogger l) {
		super(l);
	}

	/**
	 * Logs the failure with its cause before rethrowing. The BackendException itself carries only
	 * a message, not the original exception.
	 */
	@SuppressWarnings("unused")
	public void insertProcessIndependentStatements(List<String> statements)  throws BackendException {
		try {
			executeQueries(statements);
		} catch (RuntimeException e) {
			logger.error("Error executing the preliminary queries", e);
			throw new BackendException("Error executing the preliminary queries");
		}
	}

	/**
	 * Counts rows affected, not statements. With batchSize 128 and statements touching 100 and
	 * then 50 rows, the total reaches 150 on the second statement, which flushes and resets the
	 * count to 0. If every statement affects 0 rows, no flush happens here.
	 */
	private void executeQueries(List<String> statements) {
		int batchSize = 0;
		int rowsAffected = 0;
		try {
			// Any Throwable falls back to 128, for example parseInt(null) when the property is
			// absent.
			batchSize = Integer.parseInt(
				SHiberConf.getHConfiguration(IdeasApplications.ACCESSREQUESTS.getName().toUpperCase()).getProperty("hibernate.jdbc.batch_size"));
		}
		catch (Throwable t) {
			logger.warn("Parameter 'hibernate.jdbc.batch_size' in Hibernate configuration file is missing or invalid");
			batchSize = 128;
		}
		// flush the session each time the affected rows reach the batch size
		for (String query: statements) {
			rowsAffected += cntSQL.cmdHome.getSession().createSQLQuery(query).executeUpdate();
			if (rowsAffected >= batchSize) {
				cntSQL.cmdHome.getSession().flush();
				rowsAffected = 0;
			}
		}
		if (rowsAffected > 0)
			cntSQL.cmdHome.getSession().flush();
	}

	/**
	 * Unlike insertProcessIndependentStatements, the caught exception is not logged.
	 */
	@SuppressWarnings("unused")
	public void insertContracts(List<String> statements) throws BackendException {
		logger.debug("Processing queries " + statements);
		try {
			executeQueries(statements);
		}
		catch (RuntimeException e) {
			throw new BackendException("Error executing the Contracts queries");
		}
		logger.debug("Queries processed");
    }
	
}
