/*
 * Declares one paged search for remediations that match a filter bean and are tied to a given
 * risk, run through the caller's DAO.
 */
package com.engiweb.rpd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.toolkit.common.BackendException;

/** Remediations (rpd.RemediationEJB). */
public interface IRemediationDirect {

	BeanList<RemediationBean> find(RemediationBean filter, RiskBean risk, Paging paging, DAO dao) throws BackendException;

}
