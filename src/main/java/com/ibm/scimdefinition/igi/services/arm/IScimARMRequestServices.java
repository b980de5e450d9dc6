/*
 * Declares the JSON endpoints under /v2/Requests that an implementing resource class serves. A
 * request is created by POST on a workflow path, listed by GET on the same path, read by id under
 * /Detail, and moved on by PUT actions. Each method gets the caller's ClientInfo through @Context
 * and reports failure as ScimException, which ScimExceptionMapper turns into its status and error
 * body. A non-numeric requestId path segment fails conversion before any method runs.
 */
package com.ibm.scimdefinition.igi.services.arm;

import com.engiweb.pm.entity.ClientInfo;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.igi.resources.arm.ScimARMRequest;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * Requests of a workflow: generate, work list, detail, act on. {workflowId} is the Base64
 * (URL-safe) of the permission.
 */
@Path("/v2/Requests")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface IScimARMRequestServices {

	/**
	 * Same path as findRequestToWork; the HTTP method decides which one runs.
	 */
	@POST
	@Path("/{workflowId}")
	ScimARMRequest generateRequest(@PathParam("workflowId") String workflowId, ScimARMRequest request,
			@Context ClientInfo clientInfo) throws ScimException;

	/**
	 * approve is a primitive boolean, so when the query parameter is absent it binds to false.
	 */
	@Deprecated
	@PUT
	@Path("/{workflowId}/{requestId}/Auth")
	ScimARMRequest authRequest(@PathParam("workflowId") String workflowId, @PathParam("requestId") Long requestId,
			@QueryParam("approve") boolean approve, @Context ClientInfo clientInfo) throws ScimException;

	/**
	 * The filter comes from the "filter" query parameter through ScimSearchRequest.
	 */
	@GET
	@Path("/{workflowId}")
	ScimListResponse<ScimARMRequest> findRequestToWork(@PathParam("workflowId") String workflowId,
			@BeanParam ScimSearchRequest query, @Context ClientInfo clientInfo) throws ScimException;

	/**
	 * Takes no workflow, only the request id.
	 */
	@GET
	@Path("/Detail/{requestId}")
	ScimARMRequest findRequestDetail(@PathParam("requestId") Long request_id, @Context ClientInfo clientInfo)
			throws ScimException;

	@Deprecated
	@PUT
	@Path("/{workflowId}/{requestId}/Execute")
	ScimARMRequest executeRequest(@PathParam("workflowId") String workflowId, @PathParam("requestId") Long requestId,
			@Context ClientInfo clientInfo) throws ScimException;

	/**
	 * action is free text passed on as it stands, and notes is null when absent.
	 */
	@PUT
	@Path("/AutomaticSteps/{requestId}/{action}")
	ScimARMRequest automaticRequestSteps(@PathParam("requestId") Long requestId, @PathParam("action") String action,
			@QueryParam("notes") String notes, @Context ClientInfo clientInfo) throws ScimException;

	/**
	 * userId is a boxed Long, so an absent parameter gives null rather than 0.
	 */
	@PUT
	@Path("/{workflowId}/{requestId}/Redirect")
	ScimARMRequest redirect(@PathParam("workflowId") String workflowId, @PathParam("requestId") Long requestId,
			@QueryParam("userId") Long userId, @QueryParam("notes") String notes, @Context ClientInfo clientInfo)
			throws ScimException;

	/**
	 * The path segment "SendBack" maps to comeBackRequest.
	 */
	@PUT
	@Path("/{workflowId}/{requestId}/SendBack")
	ScimARMRequest comeBackRequest(@PathParam("workflowId") String workflowId, @PathParam("requestId") Long requestId,
			@QueryParam("notes") String notes, @Context ClientInfo clientInfo) throws ScimException;

	/**
	 * The posted request carries the account data in its extension.
	 */
	@POST
	@Path("/{workflowId}/AccountCreation")
	ScimARMRequest generateRequestForUserAccountCreation(@PathParam("workflowId") String workflowId,
			ScimARMRequest request, @Context ClientInfo clientInfo) throws ScimException;

	@POST
	@Path("/{workflowId}/UserModify")
	ScimARMRequest generateRequestForUserModify(@PathParam("workflowId") String workflowId, ScimARMRequest request,
			@Context ClientInfo clientInfo) throws ScimException;
}
