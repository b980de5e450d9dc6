/*
 * Declares the remote EJB contract with one paged request search, taking a request bean, a
 * permission, a Paging, an authorization token and client information and returning a BeanList of
 * requests.
 */
package com.norterix.ap.common.interfaces.remote;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.SwimRequestBean;
import javax.ejb.Remote;

/**
 * Remote business view of StatisitcsRequestEJB.
 */
@Remote
public interface StatisticsRequestRemote {

	BeanList<SwimRequestBean> findRequest(SwimRequestBean swimRequestBean, String permission, Paging page, String authorizationToken, String clientInfo) throws BackendException;

}
