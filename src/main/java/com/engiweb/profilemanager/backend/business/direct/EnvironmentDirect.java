/*
 * Gives the risk-analysis environment service a bean lookup that delegates to the shared checkAny.
 */
package com.engiweb.profilemanager.backend.business.direct;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.rpd.common.interfaces.IEnvironmentDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Risk analysis environments. */
@Direct(name = "rpd.EnvironmentEJB")
public class EnvironmentDirect extends AbstractPmDirect implements IEnvironmentDirect {

	public EnvironmentDirect() {
	}

	/**
	 * Delegates directly to the shared checkAny with the same arguments.
	 */
	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		return checkAny(bean, atLeastOne, dao);
	}
}
