/*
 * Maps the numeric flow_context values to named constants; only WORKFLOW, with value 1, is
 * defined.
 */
package com.engiweb.ruleengine.backend.enumerations;

/** The context a rule flow runs in (rule_flow.flow_context). */
public enum FlowContext {

	WORKFLOW(1L, "Workflow");

	private final Long value;
	private final String name;

	private FlowContext(Long value, String name) {
		this.value = value;
		this.name = name;
	}

	public Long getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null, or any value without a constant, returns null; longValue lets any Number match, so
	 * both Integer 1 and Long 1 give WORKFLOW, while 2 gives null.
	 */
	public static FlowContext get(Number value) {
		if (value == null) {
			return null;
		}
		for (FlowContext c : values()) {
			if (c.value.longValue() == value.longValue()) {
				return c;
			}
		}
		return null;
	}
}
