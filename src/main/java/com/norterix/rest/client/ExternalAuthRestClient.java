/*
 * Posts external authorization requests for a realm to a REST service and turns the reply into a
 * RequestResponse. The constructor fixes the base URL and builds one JAX-RS Client that both send
 * methods reuse. One method posts the add-only roles to the realm's formal path. The other posts
 * roles to add, remove and renew to its informal path. A 200 reply's plain-text body is parsed as
 * an integer code. Any other status, and any failure, becomes an HTTPRestException with a numeric
 * code from one of the two throwException helpers.
 */
package com.norterix.rest.client;

import com.norterix.ap.common.external.bean.EntitlementDetail;
import com.norterix.ap.common.external.bean.ExternalAuthInformalRequest;
import com.norterix.ap.common.external.bean.ExternalAuthRequest;
import com.norterix.ap.common.external.bean.RequestDetail;
import com.norterix.ap.common.external.bean.UserDetail;
import com.norterix.ap.common.external.enums.RequestResponse;
import com.norterix.ap.common.interfaces.external.IExternalRequest;
import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.toolkit.common.HTTPRestException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

public class ExternalAuthRestClient implements IExternalRequest{

	/**
	 * Copyright informations
	 */
	public static final String COPYRIGHT = 	"Licensed Materials - Property of IBM\n" +
											"5725-T18\n" +
											"(C)Copyright IBM Corp. 2014-2016.\n" +
											"US Government Users Restricted Rights - Use, duplication or\n" +
											"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";	
    
	private static final long serialVersionUID = -447732264557914983L;

	/**
	 * The logger passed in, or a default logger for this class when none is given.
	 */
	private ILogger log;
	
	private Client client;

	private String url;

	public ExternalAuthRestClient(String url, ILogger logger)
	{
		if(logger == null) log = Logger.getImpl(ExternalAuthRestClient.class);
		else log = logger;
		
		client = ClientBuilder.newClient();
		// Ensures the stored base ends with '/', so "auth" is stored as "auth/". A null url throws
		// NullPointerException, and an empty one makes charAt(-1) throw
		// StringIndexOutOfBoundsException.
		if(url.charAt(url.length() - 1) == '/') this.url = url;
		else this.url = url + '/';
	}
	
	@Override
	public RequestResponse sendRequest4ExternalAuthorizaton(RequestDetail request, List<EntitlementDetail> roles, UserDetail applicant, UserDetail beneficiary, String realm) throws HTTPRestException, IllegalArgumentException
	{
		// A null or empty realm is logged and rejected before any network call is made.
		if(isEmpty(realm)){
			// log adding realm is not set
			log.error("IllegalArgumentException for param realm");
			throw new IllegalArgumentException();
		}
		
		Response response = null;
		try
		{
			// The realm is encoded as one path segment, so a realm such as "a/b"
			// turns into "a%2Fb" rather than adding an extra level.
			WebTarget webTarget = client.target(url).path("{realm}/formal").resolveTemplate("realm", realm);
			
			ExternalAuthRequest extAuthRequest = new ExternalAuthRequest();
			extAuthRequest.setRequest(request);
			extAuthRequest.setRoles(roles);
			extAuthRequest.setApplicant(applicant);
			extAuthRequest.setBeneficiary(beneficiary);
			
			// Accept lists both text/plain and application/json, and the request bean is sent as a
			// JSON body.
			response = webTarget.request("text/plain").accept("application/json").post(Entity.json(extAuthRequest));
		
			// Only status 200 counts as success. A body that is not an integer throws
			// NumberFormatException, which the general catch turns into code -1.
			if(response.getStatus() == Response.Status.OK.getStatusCode())
				return RequestResponse.get(Integer.parseInt((String) response.readEntity(String.class)));
			else
				throwException(response.getStatus());
		}
		catch(HTTPRestException e){
			// Rethrown as is, so that a status error from throwException(int) keeps its code
			// instead of being rewrapped as -1 below.
			throw e;
		}
		catch(Exception e){
			throwException(e);
		}
		finally
		{
			// Closes the response on every path, including success and both rethrows.
			if(response != null)
				response.close();
		}
		// Not reached in practice, because both throwException helpers always throw; Java still
		// requires a return here.
		return null;
	}
	
	@Override
	public RequestResponse sendRequest4ExternalAuthorizaton(RequestDetail request, List<EntitlementDetail> rolesToAdd, List<EntitlementDetail> rolesToRemove,
			List<EntitlementDetail> rolesToRenew, UserDetail applicant, UserDetail beneficiary, String realm) throws HTTPRestException, IllegalArgumentException {
		if(isEmpty(realm)){
			// log adding realm is not set
			log.error("IllegalArgumentException for param realm");
			throw new IllegalArgumentException();
		}
		
		Response response = null;
		try
		{
			WebTarget webTarget = client.target(url).path("{realm}/informal").resolveTemplate("realm", realm);
			
			ExternalAuthInformalRequest extAuthRequest = new ExternalAuthInformalRequest();
			extAuthRequest.setRequest(request);
			
			// The roles to add travel in the same roles field that the formal request uses.
			extAuthRequest.setRoles(rolesToAdd);
			extAuthRequest.setRolesToRemove(rolesToRemove);
			extAuthRequest.setRolesToRenew(rolesToRenew);
			
			extAuthRequest.setApplicant(applicant);
			extAuthRequest.setBeneficiary(beneficiary);
			
			response = webTarget.request("text/plain").accept("application/json").post(Entity.json(extAuthRequest));
		
			if(response.getStatus() == Response.Status.OK.getStatusCode())
				return RequestResponse.get(Integer.parseInt((String) response.readEntity(String.class)));
			else
				throwException(response.getStatus());
		}
		catch(HTTPRestException e){
			throw e;
		}
		catch(Exception e){
			throwException(e);
		}
		finally
		{
			if(response != null)
				response.close();
		}
		return null;
	}
	
	/**
	 * True when any given value is null or has length zero.
	 */
	private boolean isEmpty(String... values)
	{
		for(String value : values)
			if(value == null || value.length() == 0) return true;
		return false;
	}
	
	/**
	 * Maps 404 to -4 and 500 to -1; any other status is passed through as its own code, so 403
	 * gives 403.
	 */
	private void throwException(int statusCode) throws HTTPRestException
	{
		log.error("StatusCode: " + statusCode);
		if(statusCode == Response.Status.NOT_FOUND.getStatusCode())
			throw new HTTPRestException(-4);
		else
			if(statusCode == Response.Status.INTERNAL_SERVER_ERROR.getStatusCode())
				throw new HTTPRestException(-1);
			else
				throw new HTTPRestException(statusCode);
	}
	
	private void throwException(Exception e) throws HTTPRestException
	{
		log.error("Exception: ", e);
		// The cause's class is compared exactly, so only a SocketTimeoutException cause gives -6
		// and only a ConnectException cause gives -5; subclasses and anything else give -1.
		if(e.getCause() != null && e.getCause().getClass() == SocketTimeoutException.class)
			throw new HTTPRestException(-6);
		else
		if(e.getCause() != null && e.getCause().getClass() == ConnectException.class)
			throw new HTTPRestException(-5);
		else
			throw new HTTPRestException(-1);
	}
}
