/*
 * Sets the contract for a display component that is bound to a ProgressBean, with operations to
 * reset it and to set the labels shown for the step and the description.
 */
package com.norterix.pd.common.progressbar;

public interface ProgressPane {
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	public ProgressBean getProgressBean();

	public void reset();

	public void setStepLabel(String stepLabel);

	public void setDescriptionLabel(String descriptionLabel);

	public void setProgressBean(ProgressBean progressBean);

}
