/*
 * Declares a single checkAB operation on environments, taking a bean, an atLeastOne flag and the
 * caller's DAO.
 */
package com.engiweb.rpd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;

/** Risk analysis environments (rpd.EnvironmentEJB). */
public interface IEnvironmentDirect {

	AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException;

}
