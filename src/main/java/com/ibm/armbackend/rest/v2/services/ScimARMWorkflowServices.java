/*
 * Looks up the workflow records the calling user may see and returns them as one page of SCIM
 * workflows. The SCIM filters become a process-activity search bean, which is passed with the
 * caller's processed token and a permission DAO to the provisioning info interface. The backend's
 * paging figures and each result bean, mapped in order, are copied into the response. A backend
 * failure rolls the DAO back and is rethrown as an internal SCIM error, and the connection is
 * closed in the finally block.
 */
package com.ibm.armbackend.rest.v2.services;

import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.common.bean.SwimProcessactivityBean;
import com.norterix.ap.common.interfaces.IInfoDirect;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.ibm.armbackend.rest.v2.utils.ScimARMTokenProcessing;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.igi.resources.arm.ScimWorkflow;
import com.ibm.scimdefinition.igi.services.arm.IScimARMWorkflowServices;
import com.ibm.scimdefinition.rest.v2.annotations.DisableForceChangePwdException;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;

import common.direct.DirectFactory;

@AuthorizedApplicationsBy(applications = IdeasApplications.ACCESSREQUESTS)
public class ScimARMWorkflowServices implements IScimARMWorkflowServices {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	@DisableForceChangePwdException
	@Override
	public ScimListResponse<ScimWorkflow> findWorkflow(ScimSearchRequest query, ClientInfo clientInfo)
			throws ScimException {
		ScimListResponse<ScimWorkflow> response = new ScimListResponse<ScimWorkflow>();

		SwimProcessactivityBean processBean = null;

		// Each SCIM filter is turned into a field of the search bean, so the bean alone carries
		// the search criteria to the backend.
		processBean = (SwimProcessactivityBean) ScimFilterUtils.convertFilters(query.getFilters(),
				SwimProcessactivityBean.class);
		PermissionDAO dao = null;
		try {
			dao = new PermissionDAO(null);
			// The connection is bound to the caller's ClientInfo, and the same DAO is passed to
			// the lookup below so that the query runs on it.
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			IInfoDirect infoDirect = (IInfoDirect) DirectFactory.getDirectInterface("accessprovisioning.InfoEJB");
			// No workflow id is passed when the token is processed, so the lookup is scoped only
			// by the caller.
			BeanList<SwimProcessactivityBean> workflowIds = infoDirect.findPermissionsByUserCode(processBean,
					ScimARMTokenProcessing.processToken(clientInfo, null), dao);

			// The paging figures are taken from the backend result as they are, not recomputed, so
			// the response reports the page the backend actually returned.
			Paging paging = workflowIds.getPaging();
			response.setTotalResults(paging.getCount());
			response.setPage(paging.getCurrentPage());
			response.setItemsPerPage(paging.getCountInPage());
			response.setTotalPage(paging.getTotNoPages());

			for (SwimProcessactivityBean swimProcessactivityBean : workflowIds) {
				ScimWorkflow w = ScimBeanMapper.SwimProcessactivity2ScimWorkflow(swimProcessactivityBean);
				response.getResources().add(w);

			}

		} catch (BackendException e) {
			// The rollback runs before the exception is wrapped, so the work done on this
			// connection is undone before the caller sees the error.
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				// A failure while closing is only printed, so it neither replaces the result nor
				// hides the exception already being thrown.
				dao.closeConnection();
			} catch (BackendException e) {
				/* Error on close connection */
				e.printStackTrace();
			}
		}
		return response;
	}
}
