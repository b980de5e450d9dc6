/*
 * Extends the write side with read-only queries, so a display can show the step counts,
 * description, errors and completion while the producer keeps updating the same object.
 */
package com.norterix.pd.common.progressbar;

import java.util.List;

public interface ProgressBean extends ProducerProgressBean {
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	public int getSteps();

	public int getCurrentStep();

	public String getDescription();

	public List<String> getErrors();

	@Deprecated
	public String getErrorString();

	public boolean hasErrors();

	public boolean isDone();
}
