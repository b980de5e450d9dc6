/*
 * Searches requests with a SwimRequestBean as filter and a Paging, on a DAO and
 * InitializationParms supplied by the caller; errors surface as BackendException.
 */
package com.norterix.ap.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;

/**
 * Request search business contract (accessprovisioning.StatisticsRequestEJB).
 */
public interface IStatisticsRequestDirect {

	BeanList<SwimRequestBean> findRequest(SwimRequestBean swimRequestBean, Paging page, InitializationParms params, DAO connDao) throws BackendException;

}
