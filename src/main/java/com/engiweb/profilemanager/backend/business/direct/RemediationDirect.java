/*
 * Finds remediations through Finders.findRemediations, optionally limited to one risk given by id
 * or name.
 */
package com.engiweb.profilemanager.backend.business.direct;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.rpd.common.interfaces.IRemediationDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Remediations (mitigating controls) of risks. */
@Direct(name = "rpd.RemediationEJB")
public class RemediationDirect extends AbstractPmDirect implements IRemediationDirect {

	public RemediationDirect() {
	}

	public BeanList<RemediationBean> find(RemediationBean filter, RiskBean risk, Paging paging, DAO dao) throws BackendException {
		Where w = new Where();
		if (risk != null) {
			// The risk's id and name both go into the condition, on alias k.
			w.eq("k.id", risk.getId()).eq("k.name", risk.getName());
		}
		return Finders.findRemediations(dao, filter, w, paging);
	}
}
