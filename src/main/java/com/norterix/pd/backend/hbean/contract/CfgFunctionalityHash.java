/*
 * Holds a record pairing a CfgFunctionality reference and a functionality string with two boxed
 * Long values, oldHash and newHash, through plain getters and setters with no checks. Each
 * constructor fills only the fields it takes and leaves the rest null. A caller that needs all
 * four must use the four-argument form or call the setters afterwards.
 */
package com.norterix.pd.backend.hbean.contract;

import com.engiweb.pm.entity.BackendBean;

public class CfgFunctionalityHash extends BackendBean {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5725-T18\n" +
        "(C)Copyright IBM Corp. 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final long serialVersionUID = 1148613471L;

    /**
     * Returns the serialVersionUID constant itself, so changing that constant for serialization
     * also changes what this static method reports.
     */
    public static long getIdType() {
        return serialVersionUID;
    }

    private String functionality;

    private CfgFunctionality cfgFunctionality;

    // Constructors
    /** default constructor */
    public CfgFunctionalityHash() {
    }

    public CfgFunctionalityHash(CfgFunctionality cfgFunctionality) {
        this.cfgFunctionality = cfgFunctionality;
    }
    
    public CfgFunctionalityHash(String functionality) {
        this.functionality = functionality;
    }

    /**
     * Stores the arguments as given; the hash values are boxed Longs and may be passed as null.
     */
    public CfgFunctionalityHash(CfgFunctionality cfgFunctionality, String functionality,
			Long oldHash, Long newHash) {
    	this.cfgFunctionality 	= cfgFunctionality;
    	this.functionality 		= functionality;
    	this.oldHash 			= oldHash;
    	this.newHash 			= newHash;
	}

	// Property accessors
	public Long getOldHash() {
		return oldHash;
	}

	public void setOldHash(Long oldHash) {
		this.oldHash = oldHash;
	}
	public Long getNewHash() {
		return newHash;
	}

	public void setNewHash(Long newHash) {
		this.newHash = newHash;
	}

    
    public CfgFunctionality getCfgFunctionality() {
        return cfgFunctionality;
    }
    
    public void setCfgFunctionality(CfgFunctionality cfgFunctionality) {
        this.cfgFunctionality = cfgFunctionality;
    }

    public String getFunctionality() {
        return this.functionality;
    }
    
    public void setFunctionality(String functionality) {
        this.functionality = functionality;
    }

    private Long oldHash;
    private Long newHash;
}
