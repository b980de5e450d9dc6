/*
 * Describes the database: its name, owning application, organization, release, install and update
 * details, plus a version string and a Long hash. Constructors set the name only, the default
 * name, the name with owner, organization and release date, or nine fields at once. None of them
 * sets dbVersion or hash, which arrive only through their setters. There is no logic beyond
 * storing values, so nothing is validated or derived.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.util.Date;

/**
 * Represents the install and update details of console database
 */
public class DbInfo extends BackendBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	private static final long serialVersionUID = 3402968277621190185L;

	/**
	 * Only the name is set; every other field stays null until its setter runs.
	 */
	public DbInfo(String databaseName) {
		this.databaseName = databaseName;
	}

	public DbInfo() {
		// Copies the current value of DB_NAME at construction; a later change to DB_NAME leaves
		// this instance's name as it was.
		this.databaseName = DB_NAME;
	}

	/**
	 * Leaves info, installDate, updateRelease, updateDate, notes, dbVersion and hash null.
	 */
	public DbInfo(String databaseName, String ownerApplication, String organization, Date releaseDate) {
		this.databaseName = databaseName;
		this.ownerApplication = ownerApplication;
		this.organization = organization;
		this.releaseDate = releaseDate;
	}

	/**
	 * Covers everything except dbVersion and hash; argument order follows this signature, so info
	 * comes between ownerApplication and organization.
	 */
	public DbInfo(String databaseName, String ownerApplication, String info, String organization, Date releaseDate,
			Date installDate, String updateRelease, Date updateDate, String notes) {
		this.databaseName = databaseName;
		this.ownerApplication = ownerApplication;
		this.info = info;
		this.organization = organization;
		this.releaseDate = releaseDate;
		this.installDate = installDate;
		this.updateRelease = updateRelease;
		this.updateDate = updateDate;
		this.notes = notes;
	}

	private String databaseName;
	private String dbVersion;
	private String ownerApplication;
	private String info;
	private String organization;
	private Date releaseDate;
	private Date installDate;
	private String updateRelease;
	private Date updateDate;
	private String notes;
	private Long hash;

	/**
	 * Not final, so assigning it changes the name given to every DbInfo built afterwards with the
	 * no-argument constructor, while existing instances keep theirs.
	 */
	public static String DB_NAME = "SWIMCONSOLE DB";


	public String getDatabaseName() {
		return this.databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getOwnerApplication() {
		return this.ownerApplication;
	}

	public void setOwnerApplication(String ownerApplication) {
		this.ownerApplication = ownerApplication;
	}

	public String getInfo() {
		return this.info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getOrganization() {
		return this.organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public Date getReleaseDate() {
		return this.releaseDate;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	public Date getInstallDate() {
		return this.installDate;
	}

	public void setInstallDate(Date installDate) {
		this.installDate = installDate;
	}

	public String getUpdateRelease() {
		return this.updateRelease;
	}

	public void setUpdateRelease(String updateRelease) {
		this.updateRelease = updateRelease;
	}

	public Date getUpdateDate() {
		return this.updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getNotes() {
		return this.notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getDbVersion() {
		return this.dbVersion;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public Long getHash() {
		return hash;
	}

	public void setHash(Long hash) {
		this.hash = hash;
	}

}
