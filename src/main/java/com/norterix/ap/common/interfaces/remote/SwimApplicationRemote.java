/*
 * Declares the remote EJB contract with one paged application search that takes an
 * ApplicationBean, a Paging, a permission, a token and client information, returns a BeanList of
 * applications and may throw BackendException.
 */
package com.norterix.ap.common.interfaces.remote;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.toolkit.common.BackendException;
import javax.ejb.Remote;

/**
 * Remote business view of SwimApplicationEJB.
 */
@Remote
public interface SwimApplicationRemote {

	BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

}
