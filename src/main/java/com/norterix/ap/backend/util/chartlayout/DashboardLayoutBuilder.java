/*
 * Base for dashboard layout builders. It keeps the dashboard bean and gives subclasses its locale
 * and admin role, while each subclass turns data into a DataList through buildChart or
 * buildSQLChart.
 */
package com.norterix.ap.backend.util.chartlayout;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.crossreport.common.bean.ReportFilterBean;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.Locale;

public abstract class DashboardLayoutBuilder
{
	public static final String COPYRIGHT =
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	protected WebDashboardBean webDashboardBean;

	public DashboardLayoutBuilder(WebDashboardBean input)
	{
		this.webDashboardBean = input;
	}

	public Locale getLanguage()
	{
		// Language and country from the dashboard bean form the locale used for message lookups.
		return new Locale(webDashboardBean.getLanguage(),webDashboardBean.getCountry());
	}

	public abstract DataList buildChart( BeanList<? extends AbstractBean> inputDataList ) throws BackendException;

	public abstract DataList buildSQLChart( SwimDAO dao ) throws BackendException;

	/**
	 * Returns the value of the first report filter whose name equals ADMIN_ROLE, ignoring case, or
	 * null when none matches; callers that concatenate it then write the text null.
	 */
	public String getAdminRoleName()
	{
		String filterName;
		for( ReportFilterBean filterBean : webDashboardBean.getReportFilters() )
		{
			filterName = filterBean.getFilter();
			if( filterName.equalsIgnoreCase("ADMIN_ROLE") )
			{
				return filterBean.getValue();
			}
		}
		return null;
	}
}
