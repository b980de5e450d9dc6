/*
 * Declares the GET endpoints under /v2/Users that give user data for one workflow, each answering
 * a ScimListResponse page as JSON. The caller's ClientInfo comes through @Context, and failures
 * leave as ScimException. No method reads a body, so no @Consumes is declared.
 */
package com.ibm.scimdefinition.igi.services.arm;

import com.engiweb.pm.entity.ClientInfo;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.core.resources.ScimUser;
import com.ibm.scimdefinition.igi.resources.agc.ScimPwdCfgBean;
import com.ibm.scimdefinition.igi.types.ScimEntityScopeFieldBean;

import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * Users of a workflow: beneficiaries, their roles, roles to add, assignable accounts, redirect
 * users and the user form. {workflowId} is the Base64 (URL-safe) of the permission.
 */
@Path("/v2/Users")
@Produces(MediaType.APPLICATION_JSON)
public interface IScimARMUserServices {

	@GET
	@Path("/{workflowId}")
	ScimListResponse<ScimUser> findUser(@PathParam("workflowId") String workflowId, @BeanParam ScimSearchRequest query,
			@Context ClientInfo clientInfo) throws ScimException;

	/**
	 * userId binds to a Long, so a path segment that is not a number fails conversion before the
	 * method runs.
	 */
	@GET
	@Path("/{workflowId}/{userId}/Roles")
	ScimListResponse<ScimEntitlement> findUserEntitlement(@PathParam("workflowId") String workflowId,
			@PathParam("userId") Long user_id, @BeanParam ScimSearchRequest query, @Context ClientInfo clientInfo)
			throws ScimException;

	@GET
	@Path("/{workflowId}/{userId}/RolesToAdd")
	ScimListResponse<ScimEntitlement> findRolesToAdd(@PathParam("workflowId") String workflowId,
			@PathParam("userId") Long user_id, @BeanParam ScimSearchRequest query, @Context ClientInfo clientInfo)
			throws ScimException;

	/**
	 * The Java parameter name workflow_id does not matter; binding follows the annotation name
	 * "workflowId".
	 */
	@GET
	@Path("/{workflowId}/{userId}/Accounts")
	ScimListResponse<ScimPwdCfgBean> findAssignableAccount(@PathParam("workflowId") String workflow_id,
			@PathParam("userId") Long user_id, @BeanParam ScimSearchRequest query, @Context ClientInfo clientInfo)
			throws ScimException;

	/**
	 * Has two segments, while the per-user paths have three, so "Redirect" never matches as a
	 * userId here.
	 */
	@GET
	@Path("/{workflowId}/Redirect")
	ScimListResponse<ScimUser> findRedirectUser(@PathParam("workflowId") String workflowId,
			@BeanParam ScimSearchRequest query, @Context ClientInfo clientInfo) throws ScimException;

	/**
	 * Takes no ScimSearchRequest, so this list has no filter.
	 */
	@GET
	@Path("/{workflowId}/{userId}/Attributes")
	ScimListResponse<ScimEntityScopeFieldBean> getAttributes(@PathParam("workflowId") String workflowId,
			@PathParam("userId") Long userId, @Context ClientInfo clientInfo) throws ScimException;
}
