/*
 * Local EJB view of request search. It takes the permission before the Paging, then an
 * authorization token and clientInfo instead of InitializationParms and a DAO.
 */
package com.norterix.ap.common.interfaces.local;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.SwimRequestBean;
import javax.ejb.Local;

/**
 * Local business view of StatisitcsRequestEJB.
 */
@Local
public interface StatisticsRequestLocal {

	BeanList<SwimRequestBean> findRequest(SwimRequestBean swimRequestBean, String permission, Paging page, String authorizationToken, String clientInfo) throws BackendException;

}
