/*
 * Turns a list of request beans into bar chart data: one row per request type, holding the number
 * of requests of that type. Types appear in the order they are first met. The first request also
 * sets the chart's action link from the admin role filter and that request's context and
 * permission. buildSQLChart returns an empty DataList.
 */
package com.norterix.ap.backend.util.chartlayout;

import com.norterix.ap.backend.dao.SwimDAO;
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

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BarLayoutBuilder extends DashboardLayoutBuilder {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	public BarLayoutBuilder(WebDashboardBean dashboardBean) {
		super(dashboardBean);
	}

	@Override
	public DataList buildChart(BeanList<? extends AbstractBean> inputDataList) throws BackendException {
		// Null or empty input returns a DataList with no columns, rows or action link.
		if (inputDataList == null || inputDataList.isEmpty()) {
			return new DataList();
		}
		DataList result = new DataList();
		final Locale locale = getLanguage();
		// LinkedHashMap keeps the order in which types are first seen, and that order becomes the
		// bar order.
		Map<RequestType, Integer> series = new LinkedHashMap<>();
		int index = 0;
		for (AbstractBean input : inputDataList) {
			// Every element must be a SwimRequestBean; any other bean fails the cast.
			SwimRequestBean swimRequestBean = SwimRequestBean.class.cast(input);
			RequestType type = RequestType.get(swimRequestBean.getReqtype());
			if (!series.containsKey(type)) {
				series.put(type, 0);
			}
			Integer count = series.get(type);
			// Example: request types A, B, A give counts A=2 and B=1, producing the rows A then B.
			series.put(type, ++count);
			// Only the first request sets the action link: the menu is the role and the item is
			// role@context/permission, or role@escalationContext/escalationPermission when that
			// request is incompatible.
			if (index == 0) {
				String role = getAdminRoleName();
				String menuItem = role + "@" + swimRequestBean.getContext() + "/" + swimRequestBean.getPermission();
				if (swimRequestBean.isIncompatible()) {
					menuItem = role + "@" + swimRequestBean.getEscalationContext() + "/"
							+ swimRequestBean.getEscalationPermission();
				}
				result.getActionLink().setMenu(role);
				result.getActionLink().setItem(menuItem);
			}
			index++;
		}
		DashColumn first = new DashColumn();
		first.setDataType(DashDataType.TEXT);
		first.setName("REQUEST_TYPE");
		first.setTitle(Messages.getString("request.type", locale));
		first.setAxis(Axis.X_AXIS);

		DashColumn second = new DashColumn();
		second.setDataType(DashDataType.NUMBER);
		second.setName("REQUEST_COUNT");
		second.setTitle(Messages.getString("accessrequest.dashboard.y.axis", locale));
		second.setAxis(Axis.Y_AXIS);

		result.getColumns().add(first);
		result.getColumns().add(second);

		for (Map.Entry<RequestType, Integer> entry : series.entrySet()) {
			Dataset d = new Dataset();
			// The label comes from the message key request.type. plus the type's code, in the
			// dashboard locale; the count is written as text.
			d.getValues().add(Messages.getString("request.type." + entry.getKey().getCode(), locale));
			d.getValues().add(String.valueOf(entry.getValue()));
			result.add(d);
		}

		return result;
	}

	@Override
	public DataList buildSQLChart(SwimDAO dao) throws BackendException {
		return new DataList();
	}

}
