/*
 * Looks up a request by the authorization token stored in attr5 and approves or rejects it on
 * behalf of the external authorizer user from SwimConstants. The search goes through a
 * SwimViewRequestDAO that is bound to this DAO. The single match is then reloaded as a persistent
 * Request, and the decision is sent to the request EJB. A child request is authorized directly,
 * while a parent has each of its children authorized under the permission of the process's next
 * activity.
 */
package com.norterix.ap.backend.dao.request;

import com.norterix.ap.backend.dao.SwimViewRequestDAO;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.exceptions.RequestException;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.res.SwimConstants;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.Set;

/**
 * 
 * Class for managing external request
 *
 */

public class ExternalRequestDAO extends PermissionDAO {
	
	/**
	 * Class copyright message
	 */
	static final public String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	
	/**
	 * Resolved once per DAO instance, because field initializers run before the constructor body.
	 */
	private final IRequestDirect requestDirect = (IRequestDirect) DirectFactory
			.getDirectInterface("accessprovisioning.RequestEJB");
	
	/**
	 * Default ctor.
	 * @param logger current thread logger
	 */
	public ExternalRequestDAO(final ILogger logger) {
		super(logger);
	}
	
	/**
	 * Method who allows to authorize an external request
	 * 
	 * @param approved approve or reject
	 * @param requestNote request note
	 * @param authorizationToken authorization token
	 * @param realm realm
	 * @return request bean
	 * @throws BackendException backend exception
	 */
	public SwimRequestBean authorizeRequest(boolean approved, String requestNote, String authorizationToken,
			String realm) throws BackendException {
		
		SwimViewRequestDAO swimViewRequestDAO = new SwimViewRequestDAO(getLogger());
		// Binding the view DAO to this DAO must happen before initialize and findRequest, so the
		// search runs in the same context as this DAO.
		swimViewRequestDAO.setDAO(this);
		
		UserBean userLogged = SwimConstants.getExternalAuthorizathorBean();
		
		String name = (userLogged.getName()!=null && !userLogged.getName().isEmpty()) ? userLogged.getName() : "";
		String lastname = (userLogged.getSurname()!=null && !userLogged.getSurname().isEmpty()) ? userLogged.getSurname() : "";
		String code = (userLogged.getCode()!=null && !userLogged.getCode().isEmpty()) ? "["+userLogged.getCode()+"]" : "";
		
		// Null or empty parts become empty strings, and the code is wrapped in brackets. For
		// example, name "Ann", surname null and code "X1" give "Ann  [X1]", with two spaces.
		String userLoggedString = String.format("%s %s %s", name, lastname, code);
		
		swimViewRequestDAO.initialize(realm, "ADMIN/ADMIN", userLogged);
		
		SwimRequestBean swimRequestBean = new SwimRequestBean();
		swimRequestBean.setAttr5(authorizationToken);
		
		BeanList<SwimRequestBean> result = swimViewRequestDAO.findRequest(swimRequestBean, new Paging(1));
		
		// An empty result and a result with several matches both raise RequestException 140000, so
		// exactly one request must carry the token.
		if (result.isEmpty()) {
			logger.error("Error! No request found with the given authorizative token");
			throw new RequestException(140000);
		}
		if (result.size() > 1) {
			logger.error("Error! Found more than one request with the given authorizative token");
			throw new RequestException(140000);
		}
		
		SwimRequestBean requestBean = result.get(0);
		
		requestBean.setNotes(requestNote);
		
		Request inputRequest = new Request();
		inputRequest.setRequestId(requestBean.getId());
		
		// Reloading by id gives access to the parent link, the child requests and the process
		// activity used below.
		inputRequest = (Request) findUnique(inputRequest);
		
		// verifying if it's a child request or not
		if (inputRequest.getParentRequest()!=null) {
			
			// For a child, the found bean carrying the note is authorized under the permission of
			// the request's own process activity, and the EJB's returned bean replaces it.
			requestBean = requestDirect.authRequest(requestBean, "EXTERNAL", approved, 
					new InitializationParms(realm, inputRequest.getProcessActivity().getPermission(), userLogged), this);
		}
		else {
			// For a parent, the activity that follows the current one in the same process is
			// looked up, and its permission is shared by every child authorization.
			CfgProcessactivity next = new CfgProcessactivity(inputRequest.getProcessActivity().getProcess(), inputRequest
					.getProcessActivity().getNextActivity());

			next = (CfgProcessactivity) findUnique(next);
			
			Set<Request> chilRequests = inputRequest.getChildRequests();
			
			InitializationParms params = new InitializationParms(realm, next.getPermission(), userLogged);
			
			// The parent gets the note appended together with the author string built above, while
			// each child receives only the raw note.
			inputRequest.setNotesAppend(requestNote, userLoggedString);
			
			for (Request child : chilRequests) {
				SwimRequestBean inputRequestBean = new SwimRequestBean();
				inputRequestBean.setId(child.getId());
				inputRequestBean.setNotes(requestNote);
				
				requestDirect.authRequest(inputRequestBean, "EXTERNAL", approved, params, this);
			}
		}
		// clearing the authorization token of the request
		inputRequest.setAttr4(null);
		
		// In the parent branch the child results are discarded, so the caller gets the bean found
		// by token with the note set.
		return requestBean;
	}

}
