/*
 * Authorizes a password reset by handing the whole decision to UpdateAccount with the same
 * SwimDAO, so a reset is approved or rejected exactly like an account update.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.auth.aauth.AbstractSimpleAuthRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.engiweb.toolkit.common.BackendException;

public class ResetPassword extends AbstractSimpleAuthRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	public ResetPassword(final SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public Request authorizeRequest(Request formalRequest, final String approverCode, final boolean approved, final String notes)
		throws BackendException {
		// The returned request is the one reloaded and updated by UpdateAccount, not the argument
		// passed in.
		return new UpdateAccount(this.swimDao).authorizeRequest(formalRequest, approverCode, approved, notes);
	}
}
