/*
 * Request generator for entity-change requests built on AbstractSimpleRequest. Its generateRequest
 * creates nothing and returns an empty list.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractSimpleRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestType;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.List;

public class EntityChange extends AbstractSimpleRequest {

  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd\n5725-T18\n(C)Copyright Sample Vendor Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

  public EntityChange(SwimDAO swimDAO) {
    super(swimDAO);

  }

  /**
   * All three arguments are ignored, so callers always get an empty ArrayList and no child request
   * is created or saved.
   */
  @Override
  public List<Request> generateRequest(Request parentRequest, RequestType childRequestType, String notes) throws BackendException {

    List<Request> formalRequests = new ArrayList<Request>();

    return formalRequests;
  }

}
