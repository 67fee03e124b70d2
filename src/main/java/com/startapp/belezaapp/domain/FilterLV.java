package com.startapp.belezaapp.domain;

/**
 * Row of a picker dialog: a code, the text shown and searched, and an image URL ("" for none).
 * Filled through the setters (Kotlin: filter_cod, filter_text, filter_image).
 */
public class FilterLV {
	private String filter_cod;
	private String filter_text;
	private String filter_image;

	public String getFilter_cod() {
		return filter_cod;
	}

	public void setFilter_cod(String filter_cod) {
		this.filter_cod = filter_cod;
	}

	public String getFilter_text() {
		return filter_text;
	}

	public void setFilter_text(String filter_text) {
		this.filter_text = filter_text;
	}

	public String getFilter_image() {
		return filter_image;
	}

	public void setFilter_image(String filter_image) {
		this.filter_image = filter_image;
	}
}
