/*
 * Builds unlock children by delegating wholly to LockAccount, so each additional-data entry on the
 * parent yields one child of the given requestType.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractSimpleRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestType;
import com.engiweb.toolkit.common.BackendException;

import java.util.List;

/**
 * Generate UnLockAccount request. 
 */
@Deprecated
public class UnLockAccount extends AbstractSimpleRequest  {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public UnLockAccount(SwimDAO swimDAO) {
		super(swimDAO);
	}
	
	@Override
	public List<Request> generateRequest(Request parentRequest, RequestType requestType, String notes) throws BackendException {
		// The new LockAccount shares this instance's SwimDAO; only the requestType passed in sets
		// this result apart from a lock or reset.
		return new LockAccount(swimDao).generateRequest(parentRequest, requestType, notes);
	}
}
