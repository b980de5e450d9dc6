/*
 * Frontend holder of one dashboard's settings and filter list, passed to and returned by the web
 * dashboard business methods. Setters store what they get, except language and country, which turn
 * null into an empty string.
 */
package com.norterix.crossreport.common.bean.webdashboard;

import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.crossreport.common.bean.ReportFilterBean;
import com.norterix.crossreport.common.enums.ReportChartType;
import java.util.ArrayList;
import java.util.List;

/**
 * A web dashboard: the activity it shows, its chart and its filters.
 */
public class WebDashboardBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String title;
	private ReportChartType chartType;
	/**
	 * Defaults to false until set.
	 */
	private boolean showLegend;
	/**
	 * Starts as an empty list, so a new bean never has null filters; setReportFilters can still
	 * store null.
	 */
	private List<ReportFilterBean> reportFilters = new ArrayList<ReportFilterBean>();

	/** Language and country of the labels; never null (empty when unknown), as a Locale needs. */
	private String language = "";
	private String country = "";

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		// Turning null into "" keeps the invariant stated above, so a Locale can be built from
		// these fields without a null check.
		this.language = language == null ? "" : language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country == null ? "" : country;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ReportChartType getChartType() {
		return chartType;
	}

	public void setChartType(ReportChartType chartType) {
		this.chartType = chartType;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public List<ReportFilterBean> getReportFilters() {
		// Returns the list itself, so callers that add filters to it change this bean.
		return reportFilters;
	}

	public void setReportFilters(List<ReportFilterBean> reportFilters) {
		this.reportFilters = reportFilters;
	}
}
