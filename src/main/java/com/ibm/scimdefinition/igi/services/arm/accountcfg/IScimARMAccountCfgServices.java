/*
 * Declares one GET endpoint that returns the form fields of an account configuration as a JSON
 * page.
 */
package com.ibm.scimdefinition.igi.services.arm.accountcfg;

import com.engiweb.pm.entity.ClientInfo;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.igi.types.ScimEntityScopeFieldBean;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * Account form of an account configuration. {workflowId} is the Base64 (URL-safe) of the
 * permission.
 */
@Path("/v2/AccountCfgs")
@Produces(MediaType.APPLICATION_JSON)
public interface IScimARMAccountCfgServices {

	/**
	 * userId and accountId are optional boxed query parameters and are null when absent. pwdCfgId
	 * comes from the path, and a non-numeric value fails conversion before the method runs.
	 */
	@GET
	@Path("/{workflowId}/{pwdCfgId}/Attributes")
	ScimListResponse<ScimEntityScopeFieldBean> getAttributes(@PathParam("workflowId") String workflowId,
			@PathParam("pwdCfgId") Long pwdCfgId, @QueryParam("userId") Long userId,
			@QueryParam("accountId") Long accountId, @Context ClientInfo clientInfo) throws ScimException;
}
