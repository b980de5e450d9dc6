/*
 * Looks up applications matching an ApplicationBean filter with the given Paging, using a
 * caller-supplied DAO and InitializationParms; failures come back as BackendException.
 */
package com.norterix.ap.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;

/**
 * Application catalog business contract (accessprovisioning.SwimApplicationEJB).
 */
public interface ISwimApplicationDirect {

	BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

}
