/*
 * Declares the JAX-RS application at /api and lists its classes explicitly in getClasses. The list
 * covers the REST services, the exception mappers, ClientInfoContextProvider, the paging parameter
 * converter and the response writer. A class left out of this set is not registered by this
 * application, even if it is annotated.
 */
package com.norterix.ap.backend.business.rest;

import com.ibm.armbackend.rest.v2.services.ScimARMRequestServices;
import com.ibm.armbackend.rest.v2.services.ScimARMUserServices;
import com.ibm.armbackend.rest.v2.services.ScimARMWorkflowServices;
import com.ibm.armbackend.rest.v2.services.accountcfg.ScimARMAccountCfgServices;
import com.ibm.interfaces.BackendExceptionMapper;
import com.ibm.interfaces.JsonExceptionMapper;
import com.ibm.interfaces.JsonbExceptionMapper;
import com.ibm.interfaces.PagingParamConverterProvider;
import com.ibm.interfaces.RestResponseWriter;
import com.ibm.scimdefinition.core.exceptions.ScimExceptionMapper;
import com.ibm.scimdefinition.rest.v2.ClientInfoContextProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/**
 * The REST services of the program, served under {@value #BASE_PATH}.
 */
@ApplicationPath(RestApplication.BASE_PATH)
public class RestApplication extends Application {

	public static final String BASE_PATH = "/api";

	@Override
	public Set<Class<?>> getClasses() {
		// A new set is built on each call, and order does not matter. ClientInfoContextProvider
		// has to stay in this set for @Context ClientInfo parameters to resolve.
		return new HashSet<Class<?>>(Arrays.<Class<?>>asList(
				RequestServices.class,
				DashboardAccessRequestServices.class,
				ScimARMWorkflowServices.class,
				ScimARMRequestServices.class,
				ScimARMUserServices.class,
				ScimARMAccountCfgServices.class,
				ScimExceptionMapper.class,
				BackendExceptionMapper.class,
				JsonExceptionMapper.class,
				JsonbExceptionMapper.class,
				ClientInfoContextProvider.class,
				PagingParamConverterProvider.class,
				RestResponseWriter.class));
	}
}
