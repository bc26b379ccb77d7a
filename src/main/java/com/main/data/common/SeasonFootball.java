/*
 * Holds a season's id and name, plus a select flag that starts true; the getters and setter expose
 * the same public fields.
 */
package com.main.data.common;

/**
 * A football season (competition) the user can select in the football screen.
 */
public class SeasonFootball {
	public int id;
	public String name;
	public boolean select = true;

	public SeasonFootball(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
