/*
 * Defines the write side of progress reporting: the calls a running task makes to set the step
 * total, advance, describe its current work, record errors and mark completion.
 */
package com.norterix.pd.common.progressbar;

import java.io.Serializable;

public interface ProducerProgressBean extends Serializable {	
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	public void setSteps(int steps);
	
	public void nextStep() throws IllegalStateException;
	
	public void setDescription(String description);
	
	public void addError(String msg);
	
	public void done();
}
