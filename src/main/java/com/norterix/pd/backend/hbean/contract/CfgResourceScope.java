/*
 * Holds a resource scope made of three Long visibility values, a Long resourceFilter, String
 * resourceFamily and resourceType, and a localizationPrefix, with plain accessors and no checks.
 * The six-argument constructor fills every field except localizationPrefix, which only its setter
 * assigns. The no-argument constructor leaves every field null.
 */
package com.norterix.pd.backend.hbean.contract;

import com.engiweb.pm.entity.BackendBean;

public class CfgResourceScope extends BackendBean {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5725-T18\n" +
        "(C)Copyright IBM Corp. 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final long serialVersionUID = 1148613470L;

    /**
     * Boxed Longs, so an unset visibility reads as null, not zero, and unboxing it throws
     * NullPointerException.
     */
    private Long visibilityFull;
    private Long visibilityFixed;
    private Long visibilityAdmin;
    private Long resourceFilter;
    private String resourceFamily;
    private String resourceType;
	/**
	 * Not among the constructor arguments, so a bean built either way keeps a null prefix until
	 * setLocalizationPrefix is called.
	 */
	private String localizationPrefix;

    public CfgResourceScope() {
        
    }
    
    /**
     * The resourceFam argument is stored in resourceFamily; every argument is kept as given, so
     * any of them may be null.
     */
    public CfgResourceScope(Long visibilityFull, Long visibilityFixed, Long visibilityAdmin, Long resourceFilter,
                            String resourceFam, String resourceType) {
        this.visibilityFull = visibilityFull;
        this.visibilityFixed = visibilityFixed;
        this.visibilityAdmin = visibilityAdmin;
        this.resourceFilter = resourceFilter;
        this.resourceFamily = resourceFam;
        this.resourceType = resourceType;
    }

    public Long getVisibilityFull() {
        return this.visibilityFull;
    }

    public void setVisibilityFull(Long visibilityFull) {
        this.visibilityFull = visibilityFull;
    }

    public Long getVisibilityFixed() {
        return this.visibilityFixed;
    }

    public void setVisibilityFixed(Long visibilityFixed) {
        this.visibilityFixed = visibilityFixed;
    }

    public Long getVisibilityAdmin() {
        return this.visibilityAdmin;
    }

    public void setVisibilityAdmin(Long visibilityAdmin) {
        this.visibilityAdmin = visibilityAdmin;
    }

    public Long getResourceFilter() {
        return this.resourceFilter;
    }

    public void setResourceFilter(Long resourceFilter) {
        this.resourceFilter = resourceFilter;
    }

    public String getResourceFamily() {
        return this.resourceFamily;
    }

    /**
     * The parameter name differs from the field, but the assignment targets resourceFamily, as the
     * constructor does.
     */
    public void setResourceFamily(String resourceFam) {
        this.resourceFamily = resourceFam;
    }

    public String getResourceType() {
        return this.resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

	/**
	 * @return the prefix
	 */
	public String getLocalizationPrefix() {
		return localizationPrefix;
	}

	/**
	 * @param localizationPrefix the prefix to set
	 */
	public void setLocalizationPrefix(String localizationPrefix) {
		this.localizationPrefix = localizationPrefix;
	}
}
