/*
 * Base for generators that build child requests of a given type from a parent request and notes
 * alone, with no entitlement map. Each concrete subclass implements the single abstract method and
 * passes its data access object to the shared superclass constructor.
 */
package com.norterix.ap.backend.dao.context.gen.agen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestType;
import com.engiweb.toolkit.common.BackendException;

import java.util.List;

public abstract class AbstractSimpleRequest extends  AbstractGenerationRequest {
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

    public AbstractSimpleRequest(SwimDAO swimDAO) {
	super(swimDAO);
    }

    

    public abstract List<Request> generateRequest(Request parentRequest,
	    RequestType childRequestType, String notes) throws BackendException;
}
