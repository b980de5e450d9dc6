package com.norterix.ap.backend.business.direct;

import static org.junit.Assert.assertTrue;

import com.norterix.ap.common.interfaces.IAuthorizationDirect;
import com.norterix.ap.common.interfaces.IDashboardDirect;
import com.norterix.ap.common.interfaces.IStatisticsRequestDirect;

import common.direct.DirectFactory;

import org.junit.Test;

/**
 * The Directs the callers look up by name are found under those names and answer to the interface
 * the callers cast them to.
 */
public class DirectWiringTest {

	@Test
	public void dashboardStatisticsAndAuthorizationDirectsAreReachableByTheirCallersNames() {
		// instanceof is false for null, so a name that finds no Direct fails here just as a Direct
		// of the wrong interface does.
		assertTrue(DirectFactory.getDirectInterface("accessprovisioning.WebDashboardEJB") instanceof IDashboardDirect);
		assertTrue(DirectFactory.getDirectInterface("accessprovisioning.StatisticsRequestEJB") instanceof IStatisticsRequestDirect);
		assertTrue(DirectFactory.getDirectInterface("accessprovisioning.AuthorizationEJB") instanceof IAuthorizationDirect);
	}
}
