/*
 * Local EJB view that approves or rejects a request by token, taking a realm string where the
 * other local views take clientInfo.
 */
package com.norterix.ap.common.interfaces.local;

import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.SwimRequestBean;
import javax.ejb.Local;

/**
 * Local business view of ExternalRequestEJB.
 */
@Local
public interface ExternalRequestLocal {

	SwimRequestBean authorizeRequest(boolean approved, String note, String authorizationToken, String realm) throws BackendException;

}
