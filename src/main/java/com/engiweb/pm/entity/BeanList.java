package com.engiweb.pm.entity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of beans with the paging that produced it; a new list has a default (empty) paging.
 */
public class BeanList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Never null on a new list, but setPaging accepts null.
	 */
	private Paging paging = new Paging();

	public BeanList() {
		super();
	}

	public BeanList(Collection<? extends T> items) {
		super(items);
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}
}
