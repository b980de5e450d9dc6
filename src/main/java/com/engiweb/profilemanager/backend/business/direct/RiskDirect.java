package com.engiweb.profilemanager.backend.business.direct;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.rpd.common.bean.EnvironmentBean;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.rpd.common.interfaces.IRiskDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Segregation-of-duties risks. */
@Direct(name = "rpd.RiskEJB")
public class RiskDirect extends AbstractPmDirect implements IRiskDirect {

	public RiskDirect() {
	}

	/** The risks matching the filter of at least the given level (in the environment, when given). */
	public BeanList<RiskBean> findRisk(RiskBean filter, EnvironmentBean environment, long riskLevel, Paging paging, DAO dao) throws BackendException {
		// The level is an inclusive minimum: riskLevel 3 keeps risks of level 3, 4 and higher.
		Where w = Finders.riskWhere(filter, null).and("k.risk_level >= ?", riskLevel);
		if (environment != null && environment.getId() != null) {
			// Risks without an environment apply everywhere, so they stay in the result for any
			// environment asked for.
			w.and("(k.environment is null or k.environment = ?)", environment.getId());
		}
		return query(dao, Finders.riskSelect(schema(dao)), w, "k.name, k.id", paging, Finders.RISK);
	}

	/** As findRisk, in every environment when none is given. */
	public BeanList<RiskBean> findAllRisk(RiskBean filter, EnvironmentBean environment, long riskLevel, Paging paging, DAO dao) throws BackendException {
		// Without an environment, findRisk adds no environment condition, so every environment is
		// covered.
		return findRisk(filter, environment, riskLevel, paging, dao);
	}
}
