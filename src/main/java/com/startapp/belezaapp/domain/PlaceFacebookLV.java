package com.startapp.belezaapp.domain;

/**
 * Place from the Graph /search answer (keys id, name, category).
 */
public class PlaceFacebookLV {
	private String id;
	private String name;
	private String category;

	public PlaceFacebookLV(String id, String name, String category) {
		this.id = id;
		this.name = name;
		this.category = category;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}
}
