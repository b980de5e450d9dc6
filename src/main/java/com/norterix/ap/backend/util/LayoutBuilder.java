package com.norterix.ap.backend.util;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.chartlayout.BarLayoutBuilder;
import com.norterix.ap.backend.util.chartlayout.DashboardLayoutBuilder;
import com.norterix.ap.backend.util.chartlayout.TableLayoutBuilder;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.crossreport.common.enums.ReportChartType;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;

public class LayoutBuilder {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Builds the chart data of a dashboard from the given beans.
	 * Unknown chart types fall back to a table; pie charts are not supported.
	 * 
	 * @param dashboardBean the dashboard to build the chart for
	 * @param requestsBeanList the beans providing the chart data
	 * @return the chart data
	 * @throws BackendException if the dashboard is null or the chart type is not supported
	 */
	public static DataList buildChart(WebDashboardBean dashboardBean, BeanList<? extends AbstractBean> requestsBeanList) throws BackendException {
		// Thrown with no message, because the chart type comes from this bean.
		if (dashboardBean == null) {
			throw new BackendException();
		}
		
		ReportChartType chartType = dashboardBean.getChartType();
		
		// A missing chart type is built as a table.
		if (chartType == null) {
			chartType = ReportChartType.TABLE;
		}

		switch (chartType) {
			case TABLE:
			case BAR:
			// PIE passes this first check but has no builder in the next switch. It therefore
			// reaches the default branch and fails with code 325 instead of falling back to a
			// table.
			case PIE:
				//legal types
				break;
			// Every type other than TABLE, BAR and PIE is rewritten to TABLE here, so only PIE can
			// reach the throwing branch below.
			default:
				chartType = ReportChartType.TABLE;
		}
		
		
		DashboardLayoutBuilder layoutBuilder = null;
		switch (chartType) {
			case TABLE:
				layoutBuilder = new TableLayoutBuilder(dashboardBean);
				break;
			case BAR:
				layoutBuilder = new BarLayoutBuilder(dashboardBean);
				break;

			default:
				throw new BackendException(325);
		}
		
		return layoutBuilder.buildChart(requestsBeanList);
	}

	/**
	 * Builds the chart data of a dashboard through the given DAO.
	 * Unknown chart types fall back to a table; pie charts are not supported.
	 * 
	 * @param dashboardBean the dashboard to build the chart for
	 * @param dao the DAO used to query the chart data
	 * @return the chart data
	 * @throws BackendException if the dashboard is null or the chart type is not supported
	 */
	public static DataList buildSQLChart(WebDashboardBean dashboardBean, SwimDAO dao) throws BackendException {
		// Same type resolution as buildChart. Only the data source differs: the DAO is used
		// instead of a bean list.
		if (dashboardBean == null) {
			throw new BackendException();
		}
		
		ReportChartType chartType = dashboardBean.getChartType();
		
		if (chartType == null) {
			chartType = ReportChartType.TABLE;
		}

		switch (chartType) {
			case TABLE:
			case BAR:
			// As in buildChart, PIE is accepted here and then rejected with code 325 below.
			case PIE:
				//legal types
				break;
			default:
				chartType = ReportChartType.TABLE;
		}
		
		
		DashboardLayoutBuilder layoutBuilder = null;
		switch (chartType) {
			case TABLE:
				layoutBuilder = new TableLayoutBuilder(dashboardBean);
				break;
			case BAR:
				layoutBuilder = new BarLayoutBuilder(dashboardBean);
				break;

			default:
				throw new BackendException(325);
		}
		
		return layoutBuilder.buildSQLChart(dao);
	}

}
