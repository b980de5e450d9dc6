/*
 * Authorizes a password-change request by handing every argument to a new UpdateAccount built on
 * the same DAO, so approval and rejection follow that class's logic exactly.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.auth.aauth.AbstractSimpleAuthRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.engiweb.toolkit.common.BackendException;

public class ChangePassword extends AbstractSimpleAuthRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public ChangePassword(SwimDAO swimDAO) {
		super(swimDAO);
	}

	/**
	 * A fresh UpdateAccount is made on each call, and its returned request is passed back as is.
	 */
	@Override
	public Request authorizeRequest(Request formalRequest, String approverCode, boolean approved, String notes) throws BackendException {

		return new UpdateAccount(swimDao).authorizeRequest(formalRequest, approverCode, approved, notes);
	}
}
