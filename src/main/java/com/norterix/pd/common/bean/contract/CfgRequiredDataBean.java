package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * One option row of a required-data key: its value, the way it is shown and whether it is required or selected.
 */
public class CfgRequiredDataBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	private Long type;
	private Long required;
	private Long selected;

	public CfgRequiredDataBean() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Long getSelected() {
		return selected;
	}

	public void setSelected(Long selected) {
		this.selected = selected;
	}

	/**
	 * How a required-data key is shown.
	 */
	public enum DATAVIEW {
		/**
		 * getValue returns these numbers, not ordinal(), so reordering the constants keeps 1, 2
		 * and 3 on the same names.
		 */
		SELECTFIELD(1L), LISTBOX(2L), TEXTFIELD(3L);

		/**
		 * The value is a boxed Long, so compare it with equals rather than ==.
		 */
		private final Long value;

		DATAVIEW(Long value) {
			this.value = value;
		}

		public Long getValue() {
			return value;
		}
	}
}
