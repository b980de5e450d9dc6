package com.engiweb.pm.entity;

import java.io.Serializable;

/** Menu and item a dashboard opens when one of its rows is chosen. */
public class ActionLink implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both null until set; a new DataList starts with an ActionLink whose menu and item are null.
	 */
	private String menu;
	private String item;

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}
}
