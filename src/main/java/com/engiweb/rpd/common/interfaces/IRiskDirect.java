/*
 * Declares two paged searches for risks in an environment that share a filter bean and a primitive
 * long risk level; the signatures differ only in name, findRisk versus findAllRisk.
 */
package com.engiweb.rpd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.rpd.common.bean.EnvironmentBean;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.toolkit.common.BackendException;

/** Risks (rpd.RiskEJB). */
public interface IRiskDirect {

	BeanList<RiskBean> findRisk(RiskBean filter, EnvironmentBean environment, long riskLevel, Paging paging, DAO dao) throws BackendException;

	BeanList<RiskBean> findAllRisk(RiskBean filter, EnvironmentBean environment, long riskLevel, Paging paging, DAO dao) throws BackendException;

}
