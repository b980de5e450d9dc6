/*
 * Turns a list of request beans into table data with seven columns and one row per request, in
 * input order. Ids, applicant and beneficiary are formatted as text, and type and status become
 * localized labels. As in BarLayoutBuilder, the first request sets the action link, and
 * buildSQLChart returns an empty DataList.
 */
package com.norterix.ap.backend.util.chartlayout;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.localizaton.Messages;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.engiweb.pm.entity.Axis;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.DashColumn;
import com.engiweb.pm.entity.DashDataType;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Dataset;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.Locale;

public class TableLayoutBuilder extends DashboardLayoutBuilder
{
	public static final String COPYRIGHT =
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$


	public TableLayoutBuilder(WebDashboardBean dashboardBean)
	{
		super(dashboardBean);
	}

	@Override
	public DataList buildChart( BeanList<? extends AbstractBean> inputDataList) throws BackendException
	{
		// Null or empty input returns an empty DataList with no columns.
		if( inputDataList == null || inputDataList.isEmpty() )
		{
			return new DataList();
		}
		final DataList result = new DataList();
		final Locale locale = getLanguage();

		DashColumn REQUEST_ID = new DashColumn();
		REQUEST_ID.setDataType(DashDataType.NUMBER);
		REQUEST_ID.setName("ID");
		REQUEST_ID.setTitle(Messages.getString("table.header.request.mastercode", locale));
		REQUEST_ID.setAxis(Axis.X_AXIS);

		DashColumn SUB_REQUEST_ID = new DashColumn();
		SUB_REQUEST_ID.setDataType(DashDataType.NUMBER);
		SUB_REQUEST_ID.setName("PARENT");
		SUB_REQUEST_ID.setTitle(Messages.getString("table.header.request.code", locale));
		SUB_REQUEST_ID.setAxis(Axis.Y_AXIS);

		DashColumn TYPE = new DashColumn();
		TYPE.setDataType(DashDataType.TEXT);
		TYPE.setName("REQ_TYPE");
		TYPE.setTitle(Messages.getString("table.header.request.type", locale));
		TYPE.setAxis(Axis.Z_AXIS);

		DashColumn APPLICANT = new DashColumn();
		APPLICANT.setDataType(DashDataType.TEXT);
		APPLICANT.setName("APPLICANT");
		APPLICANT.setTitle(Messages.getString("table.header.request.applicant", locale));
		APPLICANT.setAxis(Axis.U_AXIS);

		DashColumn BENEFICIARY = new DashColumn();
		BENEFICIARY.setDataType(DashDataType.TEXT);
		BENEFICIARY.setName("BENEFICIARY");
		BENEFICIARY.setTitle(Messages.getString("table.header.request.beneficiary", locale));
		BENEFICIARY.setAxis(Axis.V_AXIS);

		DashColumn CREATED_ON = new DashColumn();
		CREATED_ON.setDataType(DashDataType.TIMESTAMP);
		CREATED_ON.setName("CREATED_ON");
		CREATED_ON.setTitle(Messages.getString("table.header.request.createdon", locale));
		CREATED_ON.setAxis(Axis.Z_AXIS);

		DashColumn STATUS = new DashColumn();
		STATUS.setDataType(DashDataType.TEXT);
		STATUS.setName("STATUS");
		STATUS.setTitle(Messages.getString("table.header.request.status", locale));
		STATUS.setAxis(Axis.Z_AXIS);



		// Each Dataset below adds its seven values in this same column order, so the two lists
		// must change together.
		result.getColumns().add(REQUEST_ID);
		result.getColumns().add(SUB_REQUEST_ID);
		result.getColumns().add(TYPE);
		result.getColumns().add(APPLICANT);
		result.getColumns().add(BENEFICIARY);
		result.getColumns().add(CREATED_ON);
		result.getColumns().add(STATUS);

		int index = 0;
		for (AbstractBean input : inputDataList)
		{
			SwimRequestBean swimRequestBean = SwimRequestBean.class.cast(input);
			Dataset d = new Dataset();

			String id = String.valueOf(swimRequestBean.getId());
			// Parent stays null for a request without a parent request id, so that cell holds
			// null.
			String parent = null;
			if( swimRequestBean.getParentRequest_id() != null )
			{
				parent = String.valueOf(swimRequestBean.getParentRequest_id());
			}
			// The type label is the message for request.type. plus the code of the RequestType
			// matching the bean's reqtype, in the dashboard locale.
			String type = Messages.getString("request.type."+RequestType.get(swimRequestBean.getReqtype()).getCode(), locale);
			// Applicant text is name, a space, surname, then the user id in brackets, as in N S
			// [U].
			String applicant = swimRequestBean.getApplicant_name() + " "+swimRequestBean.getApplicant_surname() + " ["+ swimRequestBean.getApplicant_userid() + "]";
			String beneficiary = null;
			// Beneficiary text is built only when a beneficiary user id exists; otherwise the cell
			// is null.
			if( swimRequestBean.getBeneficiary_userid() != null )
			{
				beneficiary = swimRequestBean.getBeneficiary_name() + " "+swimRequestBean.getBeneficiary_surname() + " ["+ swimRequestBean.getBeneficiary_userid() + "]";
			}
			String createdOn = null;
			if( swimRequestBean.getCreatedOn() != null )
			{
				// Creation time is written as the number returned by getTime(), for the TIMESTAMP
				// column; without a date the cell is null.
				createdOn = String.valueOf(swimRequestBean.getCreatedOn().getTime());
			}
			// The status label uses the message key request.status. plus the RequestStatus code
			// for reqstatus.
			String status = Messages.getString("request.status." + RequestStatus.get(swimRequestBean.getReqstatus()).getCode(), locale);

			d.getValues().add(id);
			d.getValues().add(parent);
			d.getValues().add(type);
			d.getValues().add(applicant);
			d.getValues().add(beneficiary);
			d.getValues().add(createdOn);
			d.getValues().add(status);
			result.add(d);



			// Only the first request sets the action link: the menu is the admin role and the item
			// is role@context/permission, switched to the escalation context and permission below.
			if( index == 0 )
			{
				String role = getAdminRoleName();
				String menuItem = role + "@" + swimRequestBean.getContext() + "/" + swimRequestBean.getPermission();

				// Check if exist incompatibility
				if( swimRequestBean.isIncompatible() )
				{
					menuItem = role + "@" + swimRequestBean.getEscalationContext() + "/" + swimRequestBean.getEscalationPermission();
				}
				result.getActionLink().setMenu(role);
				result.getActionLink().setItem(menuItem);
			}
			index++;
		}
		return result;
	}
	@Override
	public DataList buildSQLChart(SwimDAO dao) throws BackendException
	{
		return new DataList();
	}
}
