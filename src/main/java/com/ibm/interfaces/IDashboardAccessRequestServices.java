/*
 * Declares the JSON REST endpoints under /dashboard. A GET lists the dashboards for an admin role
 * and language, and a POST runs a dashboard sent in the body with paging taken from the query
 * string. Both methods end with the String token and ClientInfo pair that AutoFillParamsFilter
 * looks for, and both wrap their answer in RestResponse.
 */
package com.ibm.interfaces;

import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

/**
 * Dashboards of the access requests: the ones available to an admin role and their execution.
 */
@Path("/dashboard")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface IDashboardAccessRequestServices {

	/**
	 * When the paging query parameter is absent, the default constant text is converted to a
	 * Paging in its place.
	 */
	@POST
	@Path("/execute")
	RestResponse<DataList> executeDashboard(WebDashboardBean dashboard,
			@QueryParam("paging") @DefaultValue(PagingParamConverterProvider.DEFAULT_PAGING) Paging paging,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String token, @Context ClientInfo clientInfo)
			throws BackendException;

	/**
	 * Bound to the bare /dashboard path; an absent adminRole or language query parameter arrives
	 * as null.
	 */
	@GET
	RestResponse<List<WebDashboardBean>> findAvailableDashboard(@QueryParam("adminRole") String adminRoleName,
			@QueryParam("language") String language, @HeaderParam(HttpHeaders.AUTHORIZATION) String token,
			@Context ClientInfo clientInfo) throws BackendException;
}
