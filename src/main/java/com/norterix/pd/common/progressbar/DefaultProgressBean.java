/*
 * Holds the progress state of a long task so that one thread can report it while others read it.
 * The state is a total step count, the current step, a description, an error list and a finished
 * flag. setDescription, nextStep and done change state inside a block synchronized on the bean and
 * then call notify, which wakes one thread waiting on the bean's monitor.
 */
package com.norterix.pd.common.progressbar;

import java.util.List;
import java.util.Vector;

public class DefaultProgressBean implements ProgressBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final long serialVersionUID = -9087305115617223762L;
	/**
	 * Stays -1 until setSteps is called, so a nextStep call before that throws, because 0 >= -1.
	 */
	private int steps = -1;
	private int current = 0;
	/**
	 * Vector is internally synchronized, and getErrors hands out this live list rather than a
	 * copy.
	 */
	Vector<String> errors;
	private String description;
	private boolean finish = false;

	public DefaultProgressBean() {
		this.errors = new Vector<String>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norterix.pd.common.progressbar.ProgressBean#getSteps()
	 */
	public int getSteps() {
		return steps;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norterix.pd.common.progressbar.ProgressBean#setSteps(int)
	 */
	@Override
	public void setSteps(int steps) {
		this.steps = steps;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norterix.pd.common.progressbar.ProgressBean#getCurrentStep()
	 */
	public int getCurrentStep() {
		return current;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norterix.pd.common.progressbar.ProgressBean#done()
	 */
	public void done() {
		synchronized (this) {
			this.finish = true;
			// notify wakes only a single waiter, so only one observer is released per change.
			this.notify();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norterix.pd.common.progressbar.ProgressBean#isDone()
	 */
	@Override
	public boolean isDone() {
		return finish;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norterix.pd.common.progressbar.ProgressBean#getErrors()
	 */
	public List<String> getErrors() {
		return this.errors;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norterix.pd.common.progressbar.ProgressBean#getErrorString()
	 */
	public String getErrorString() {
		StringBuilder errorBuilder = new StringBuilder();
		for (String error : errors) {
			// Every message, the last one included, is followed by CRLF, so ["a","b"] gives
			// "a\r\nb\r\n" and an empty list gives "".
			errorBuilder.append(error).append("\r\n");
		}
		return errorBuilder.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norterix.pd.common.progressbar.ProgressBean#addError(java.lang.String)
	 */
	@Override
	public void addError(String msg) {
		this.errors.add(msg);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norterix.pd.common.progressbar.ProgressBean#getDescription()
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norterix.pd.common.progressbar.ProgressBean#setDescription(java
	 * .lang.String)
	 */
	@Override
	public void setDescription(String description) {
		synchronized (this) {
			this.description = description;
			this.notify();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norterix.pd.common.progressbar.ProgressBean#nextStep()
	 */
	@Override
	public void nextStep() throws IllegalStateException {
		// The bound is checked before the monitor is taken; with steps = 3, current goes 1, 2, 3
		// and a fourth call throws.
		if (current >= steps)
			throw new IllegalStateException(
					"Current step is already equal or greater than the total steps");

		synchronized (this) {
			this.current++;
			this.notify();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norterix.pd.common.progressbar.ProgressBean#hasErrors()
	 */
	@Override
	public boolean hasErrors() {
		return !errors.isEmpty();
	}

}
