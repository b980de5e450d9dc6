/*
 * Remote EJB view of request authorization by token, declaring the same authorizeRequest signature
 * as ExternalRequestLocal, realm string included.
 */
package com.norterix.ap.common.interfaces.remote;

import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.SwimRequestBean;
import javax.ejb.Remote;

/**
 * Remote business view of ExternalRequestEJB.
 */
@Remote
public interface ExternalRequestRemote {

	SwimRequestBean authorizeRequest(boolean approved, String note, String authorizationToken, String realm) throws BackendException;

}
