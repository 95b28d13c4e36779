/*
 * Holds values read from an EPUB package document: title, cover and ncx references, a parent path
 * and the spine as a list of strings.
 */
package com.zalravia.privilege.epub;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class OpfData {

	/**
	 * These start as empty strings, while parentPath starts as null.
	 */
	private String title = "";
	private String cover = "";
	private String ncx = "";
	private String parentPath;

	public String getCover(){
		return cover;
	}

	public String getNcx() {
		return ncx;
	}

	public String getParentPath() {
		return parentPath;
	}

	public List<String> getSpine() {
		return spine;
	}

	public String getTitle() {
		return title;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setNcx(String ncx) {
		this.ncx = ncx;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public void setSpine(List<String> spine)  {
		this.spine = spine;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Initialised empty at construction despite being declared after the methods; getSpine hands
	 * out this same list and setSpine replaces it with the caller's.
	 */
	private List<String> spine = new ArrayList<>();

	public OpfData() {}

	@NonNull
	@Override
	public String toString() {
		return "OpfData{" +
				"title='" + title + '\'' +
				", cover='" + cover + '\'' +
				", ncx='" + ncx + '\'' +
				", parentPath='" + parentPath + '\'' +
				", spine=" + spine +
				'}';
	}
}
