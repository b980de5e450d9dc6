/*
 * Base DAO for the job tables: a null logger is replaced by one for this class, and the operation
 * code set on it is kept in codOperation.
 */
package com.engiweb.job.backend.dao.db;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.DAO;

/**
 * DAO over the job tables (JOB, JOB_PROPERTY, INTERNAL_LOCK).
 */
public class JobAbstractDAO extends DAO {

	protected String codOperation;

	public JobAbstractDAO(ILogger logger) {
		super(logger != null ? logger : Logger.getImpl(JobAbstractDAO.class));
	}

	@Override
	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}
}
