/*
 * Looks up outbound provisioning events and updates their status, trace and operation code in
 * event_out, returning the row as it is stored after the change.
 */
package com.engiweb.profilemanager.backend.business.direct;

import com.engiweb.emanager.common.interfaces.IEventOutDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.event.EventOutBean;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Outbound provisioning events. */
@Direct(name = "emanager.EventOutEJB")
public class EventOutDirect extends AbstractPmDirect implements IEventOutDirect {

	public EventOutDirect() {
	}

	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		return checkAny(bean, atLeastOne, dao);
	}

	/** Writes the status and trace of the event; returns it as stored. */
	public EventOutBean update(EventOutBean event, DAO dao) throws BackendException {
		// The lookup filter carries only the id, so other fields of the incoming event do not
		// affect which row is found.
		EventOutBean f = new EventOutBean();
		f.setId(event.getId());
		EventOutBean stored = (EventOutBean) checkAny(f, true, dao);
		// A null status or trace keeps the stored value. The operation code comes from
		// operation(dao), not from the event.
		update(dao, "update " + schema(dao) + ".event_out set erc_status = coalesce(?, erc_status), trace = coalesce(?, trace), cod_operation = coalesce(?, cod_operation) where id = ?",
				event.getErcStatus(), event.getTrace(), operation(dao), stored.getId());
		// Read again with the same id filter, so the returned bean shows the values just written.
		return (EventOutBean) checkAny(f, true, dao);
	}
}
