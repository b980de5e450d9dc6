package com.norterix.audit.common.interfaces;

import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.audit.common.beans.AuditLogBean;

import java.io.Serializable;

/**
 * Audit implementation of an application (IdeasApplications.getAuditImplementation()): completes
 * an audit record with what only the application knows before it is written. Implementations need
 * a public no-argument constructor.
 */
public interface IIdeasAudit extends Serializable {

	/**
	 * AuditInterceptor creates a new instance for each record and still writes the record if this
	 * throws. Absent slots arrive as empty beans.
	 */
	void complete(AuditLogBean common, AbstractBean target, AbstractBean obj1, AbstractBean obj2)
			throws BackendException;
}
