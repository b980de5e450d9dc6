/*
 * Handles account update requests by passing the whole generation to AccountCreate, so updates and
 * creations produce their child requests the same way.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractSimpleRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestType;
import com.engiweb.toolkit.common.BackendException;

import java.util.List;

public class AccountUpdate extends AbstractSimpleRequest {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor" + "\n"
            + "5725-T18" + "\n"
            + "(C)Copyright Sample Vendor 2014-2016." + "\n"
            + "US Government Users Restricted Rights - Use, duplication or" + "\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public AccountUpdate(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public List<Request> generateRequest(Request parentRequest,
			RequestType childRequestType, String notes)
			throws BackendException {
		// A new AccountCreate is built on the same swimDao for each call and receives the parent,
		// the child type and the notes unchanged; its list is returned as is.
		return new AccountCreate(swimDao).generateRequest(parentRequest,
				childRequestType, notes);

	}

}
