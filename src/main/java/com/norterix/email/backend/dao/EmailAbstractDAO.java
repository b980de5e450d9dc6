package com.norterix.email.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.DAO;

/**
 * Base of the e-mail service DAOs; the operation code ties stored messages to their cause.
 */
public abstract class EmailAbstractDAO extends DAO {

	protected String codOperation;

	protected EmailAbstractDAO(ILogger logger) {
		// A null logger falls back to the logger of this class.
		super(logger != null ? logger : Logger.getImpl(EmailAbstractDAO.class));
	}

	@Override
	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}

	public String getCodOperation() {
		return codOperation;
	}

	protected static int firstResult(com.engiweb.pm.entity.Paging paging) {
		// For example, page 3 with size 20 gives 40. A page of 0 or below counts as page 1.
		return (Math.max(paging.getCurrentPage(), 1) - 1) * paging.getPageSize();
	}
}
