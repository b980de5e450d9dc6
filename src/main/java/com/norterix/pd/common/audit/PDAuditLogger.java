/*
 * Implements the IIdeasAudit completion hook with a method that reads none of its four arguments
 * and does nothing. Any values, null included, return at once without changing audit data.
 */
package com.norterix.pd.common.audit;

import com.norterix.audit.common.beans.AuditLogBean;
import com.norterix.audit.common.interfaces.IIdeasAudit;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;

/**
 *  Audit hook for PD: completing audit events
 *  is currently a no-op.
 */

public class PDAuditLogger implements IIdeasAudit {

	/**
	 * A public constant that no code here reads.
	 */
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final long serialVersionUID = 3257754473595230457L;

	/*
	 * (non-Javadoc)
	 * @see com.norterix.audit.common.interfaces.IIdeasAudit
	 * #complete(com.norterix.audit.common.beans.AuditLogBean,
	 * com.engiweb.pm.web.bean.AbstractBean, com.engiweb.pm.web.bean.AbstractBean,
	 * com.engiweb.pm.web.bean.AbstractBean)
	 */
	@Override
	public void complete(AuditLogBean common, AbstractBean target, 
			AbstractBean obj1, AbstractBean obj2)
		throws BackendException {
		// intentionally left empty
	}
}
