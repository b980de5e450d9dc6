/*
 * Authorization for role assignment requests that adds no behaviour of its own: the constructor
 * passes the SwimDAO up and authorizeRequest forwards its arguments unchanged.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.auth.aauth.AbstractRoleAuthRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.engiweb.toolkit.common.BackendException;

public class RoleAssign extends AbstractRoleAuthRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	public RoleAssign(final SwimDAO swimDao) {
		super(swimDao);
	}

	@Override
	public Request authorizeRequest(final Request formalRequest, final String approverCode, final boolean approved, final String notes)
		throws BackendException {
		// Changing approval behaviour belongs in AbstractRoleAuthRequest, where it also affects
		// RoleRemoval and RoleRenewal.
		return super.authorizeRequest(formalRequest, approverCode, approved, notes);
	}
}
