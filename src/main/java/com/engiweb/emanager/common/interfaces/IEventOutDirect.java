/*
 * Declares two outbound-event operations on a caller-supplied DAO, each able to throw
 * BackendException: a check of an AbstractBean and an update of an EventOutBean.
 */
package com.engiweb.emanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.event.EventOutBean;
import com.engiweb.toolkit.common.BackendException;

/** Outbound provisioning events (emanager.EventOutEJB). */
public interface IEventOutDirect {

	AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException;

	EventOutBean update(EventOutBean event, DAO dao) throws BackendException;

}
