/*
 * Authorizes requests created for application creation by handing every call unchanged to the
 * simple authorization flow inherited from AbstractSimpleAuthRequest, using the given SwimDAO.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.auth.aauth.AbstractSimpleAuthRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.engiweb.toolkit.common.BackendException;

public class ApplicationCreate extends AbstractSimpleAuthRequest {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Sample Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public ApplicationCreate(SwimDAO swimDAO) {
		super(swimDAO);
	}

	/**
	 * The override adds no behaviour; the formal request, approver code, decision and notes reach
	 * the parent as given.
	 */
	@Override
	public Request authorizeRequest(final Request formalRequest, final String approverCode, final boolean approved, final String notes) throws BackendException {
		return super.authorizeRequest(formalRequest, approverCode, approved, notes);
	}
}
