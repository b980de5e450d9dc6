/*
 * Authorizes delegation-renewal requests through the role-authorization logic of
 * AbstractRoleAuthRequest, built on the DAO passed to the constructor.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.auth.aauth.AbstractRoleAuthRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.engiweb.toolkit.common.BackendException;

public class DelegationRenewal extends AbstractRoleAuthRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public DelegationRenewal(SwimDAO swimDAO) {
		super(swimDAO);
	}

	/**
	 * The override adds no behaviour: it passes all four arguments to the parent and returns the
	 * parent's result unchanged.
	 */
	@Override
	public Request authorizeRequest(Request formalRequest, String approverCode, boolean approved, String notes) throws BackendException {

		return super.authorizeRequest(formalRequest, approverCode, approved, notes);
	}
}
