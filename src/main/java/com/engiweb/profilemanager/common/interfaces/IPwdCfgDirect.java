/*
 * Declares reads over account configurations: the configurations themselves, the applications and
 * attribute keys linked to one, and a password string produced for one. Every method takes the
 * caller's DAO.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.toolkit.common.BackendException;

/** Account configurations (profilemanager.PwdCfgEJB). */
public interface IPwdCfgDirect {

	AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException;

	BeanList<PwdCfgBean> find(PwdCfgBean filter, Paging paging, DAO dao) throws BackendException;

	BeanList<ApplicationBean> findApplication(ApplicationBean filter, PwdCfgBean pwdCfg, Paging paging, DAO dao) throws BackendException;

	BeanList<PwdCfgAttrKeyBean> findAttrKeys(PwdCfgAttrKeyBean filter, PwdCfgBean pwdCfg, Paging paging, DAO dao) throws BackendException;

	/**
	 * Takes the parameters of findAttrKeys with a leading boxed Long user id.
	 */
	BeanList<PwdCfgAttrKeyBean> findAttrKeysWithResolvedPlaceholders(Long userId, PwdCfgAttrKeyBean filter, PwdCfgBean pwdCfg, Paging paging, DAO dao) throws BackendException;

	/**
	 * Takes only the configuration and the DAO, with no filter or Paging, and returns the password
	 * as a String.
	 */
	String getRandomPwd(PwdCfgBean pwdCfg, DAO dao) throws BackendException;

}
