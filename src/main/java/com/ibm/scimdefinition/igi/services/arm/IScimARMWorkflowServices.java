/*
 * Declares the one GET on /v2/Workflows, which answers a JSON page of workflows. The page is
 * narrowed by the optional filter and gets the caller's ClientInfo through @Context.
 */
package com.ibm.scimdefinition.igi.services.arm;

import com.engiweb.pm.entity.ClientInfo;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.igi.resources.arm.ScimWorkflow;

import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * Workflows (permissions) the caller may use.
 */
@Path("/v2/Workflows")
@Produces(MediaType.APPLICATION_JSON)
public interface IScimARMWorkflowServices {

	@GET
	ScimListResponse<ScimWorkflow> findWorkflow(@BeanParam ScimSearchRequest query, @Context ClientInfo clientInfo)
			throws ScimException;
}
