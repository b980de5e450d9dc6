/*
 * Builds the child request for an account-deletion parent by delegating the whole job to
 * AccountCreate. Deletion children are therefore created, copied, checked and finalized exactly
 * like creation children, with childRequestType passed through unchanged.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractSimpleRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestType;
import com.engiweb.toolkit.common.BackendException;

import java.util.List;

public class AccountDelete extends AbstractSimpleRequest {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public AccountDelete(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public List<Request> generateRequest(Request parentRequest, RequestType childRequestType, String notes) throws BackendException {

		// A new AccountCreate is built over the same swimDao on each call, and its list is
		// returned unchanged.
		return new AccountCreate(swimDao).generateRequest(parentRequest, childRequestType, notes);

	}
}
