/*
 * Holds a modality record: an mname, a description, a Long counter and a set of CfgFunctionality
 * objects, with plain accessors and no checks. The set is the only field with a starting value, so
 * beans built through the no-argument or mname constructor begin with an empty, non-null set. The
 * other fields stay null until set, and no constructor assigns counter.
 */
package com.norterix.pd.backend.hbean.contract;

import com.engiweb.pm.entity.BackendBean;

import java.util.HashSet;
import java.util.Set;

public class CfgModality extends BackendBean {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5725-T18\n" +
        "(C)Copyright IBM Corp. 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final long serialVersionUID = 1148613470L;

    private String mname;
    private Long counter;
    private String description;
    /**
     * Starts empty with initial capacity 0, so getFunctionalities returns a usable set before
     * anything is added.
     */
    private Set<CfgFunctionality> functionalities = new HashSet<CfgFunctionality>(0);

    // Constructors
    /** default constructor */
    public CfgModality() {
    }

    public CfgModality(String mname) {
        this.mname = mname;
    }

    /** full constructor */
    public CfgModality(String mname, String description, Set<CfgFunctionality> functionalities) {
        this.mname = mname;
        this.description = description;
        this.functionalities = functionalities;
    }

    // Property accessors
    public String getMname() {
        return this.mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored set itself, so adding to or removing from the result changes this bean;
     * after a setter or full-constructor call with null, it returns null.
     */
    public Set<CfgFunctionality> getFunctionalities() {
        return this.functionalities;
    }

    public void setFunctionalities(Set<CfgFunctionality> functionalities) {
        this.functionalities = functionalities;
    }

    /**
     * @return the counter
     */
    public Long getCounter() {
        return counter;
    }

    /**
     * @param counter the counter to set
     */
    public void setCounter(Long counter) {
        this.counter = counter;
    }
}
