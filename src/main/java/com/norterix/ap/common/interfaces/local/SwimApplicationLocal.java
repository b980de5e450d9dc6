/*
 * Local EJB view of the application lookup, taking a permission, token and clientInfo in place of
 * the InitializationParms and DAO of ISwimApplicationDirect.
 */
package com.norterix.ap.common.interfaces.local;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.toolkit.common.BackendException;
import javax.ejb.Local;

/**
 * Local business view of SwimApplicationEJB.
 */
@Local
public interface SwimApplicationLocal {

	BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

}
