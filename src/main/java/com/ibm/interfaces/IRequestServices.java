/*
 * Declares the JSON REST endpoints under /request: generation for the caller or for a named user,
 * self search, detail, token roles and functionality, and the mobile work list, detail and
 * approval. Each method ends with the String token and ClientInfo pair that AutoFillParamsFilter
 * looks for, and each answers inside a RestResponse.
 */
package com.ibm.interfaces;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.mobile.RequestBean;
import com.norterix.ap.common.bean.mobile.RequestLightBean;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

/**
 * Request services (generation, search, detail, token information, mobile work list and
 * authorization). The trailing token and client information are taken from the request's
 * Authorization header.
 */
@Path("/request")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface IRequestServices {

	/**
	 * Bound to the bare /request path; the unannotated SwimRequestBean parameter is the JSON body.
	 */
	@POST
	RestResponse<SwimRequestBean> generateRequest(@QueryParam("permission") String permission,
			SwimRequestBean swimRequestBean, @HeaderParam(HttpHeaders.AUTHORIZATION) String token,
			@Context ClientInfo clientInfo) throws BackendException;

	@POST
	@Path("/self")
	RestResponse<BeanList<SwimRequestBean>> findRequestSelf(SwimRequestBean swimRequestBean,
			@QueryParam("paging") @DefaultValue(PagingParamConverterProvider.DEFAULT_PAGING) Paging page,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String token, @Context ClientInfo clientInfo)
			throws BackendException;

	/**
	 * Beyond the permission, it takes the user and the account configuration as query parameters;
	 * absent ones arrive as null.
	 */
	@POST
	@Path("/tl")
	RestResponse<SwimRequestBean> generateRequestTL(@QueryParam("userid") String userid,
			@QueryParam("accountCfgName") String accountCfgName, @QueryParam("permission") String permission,
			SwimRequestBean swimRequestBean, @HeaderParam(HttpHeaders.AUTHORIZATION) String token,
			@Context ClientInfo clientInfo) throws BackendException;

	@POST
	@Path("/detail")
	RestResponse<SwimRequestBean> findRequestDetail(SwimRequestBean swimRequestBean,
			@QueryParam("permission") String permission, @HeaderParam(HttpHeaders.AUTHORIZATION) String token,
			@Context ClientInfo clientInfo) throws BackendException;

	@GET
	@Path("/token/roles")
	RestResponse<List<String>> getRoles(@HeaderParam(HttpHeaders.AUTHORIZATION) String token,
			@Context ClientInfo clientInfo) throws BackendException;

	@GET
	@Path("/token/functionality")
	RestResponse<List<String>> getFunctionality(@QueryParam("functionality") String functionality,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String token, @Context ClientInfo clientInfo)
			throws BackendException;

	/**
	 * The businessRole parameter may repeat: ?businessRole=A&businessRole=B gives ["A","B"], and
	 * an absent one gives an empty list.
	 */
	@GET
	@Path("/mobile/requests")
	RestResponse<Map<String, List<RequestLightBean>>> getRequests(@QueryParam("businessRole") List<String> businessRoles,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String token, @Context ClientInfo clientInfo)
			throws BackendException;

	/**
	 * Shares its Java name with the method above but takes one role from the path, so the two are
	 * told apart by URL.
	 */
	@GET
	@Path("/mobile/requests/{businessRole}")
	RestResponse<List<RequestLightBean>> getRequests(@PathParam("businessRole") String businessRole,
			@HeaderParam(HttpHeaders.AUTHORIZATION) String token, @Context ClientInfo clientInfo)
			throws BackendException;

	/**
	 * requestId must convert to a Long or the call is refused before the method runs; subRequestId
	 * is optional and arrives as null when absent.
	 */
	@GET
	@Path("/mobile/detail/{requestId}")
	RestResponse<List<RequestBean>> getRequestDetail(@PathParam("requestId") Long requestId,
			@QueryParam("subRequestId") Long subRequestId, @HeaderParam(HttpHeaders.AUTHORIZATION) String token,
			@Context ClientInfo clientInfo) throws BackendException;

	/**
	 * Takes the same parameters and returns the same answer as getRequestDetail, under a separate
	 * notification path.
	 */
	@GET
	@Path("/mobile/notification/{requestId}")
	RestResponse<List<RequestBean>> getRequestDetailByNotification(@PathParam("requestId") Long requestId,
			@QueryParam("subRequestId") Long subRequestId, @HeaderParam(HttpHeaders.AUTHORIZATION) String token,
			@Context ClientInfo clientInfo) throws BackendException;

	/**
	 * Because status is a primitive boolean, a missing status parameter arrives as false, and so
	 * does any text other than "true" in any case.
	 */
	@PUT
	@Path("/mobile/auth/{requestId}")
	RestResponse<Boolean> authRequest(@QueryParam("status") boolean status, @PathParam("requestId") Long requestId,
			@QueryParam("businessRole") String businessRole, @HeaderParam(HttpHeaders.AUTHORIZATION) String token,
			@Context ClientInfo clientInfo) throws BackendException;
}
