/*
 * Plain holder for one result with its text, service, state, semantic entries and nested results,
 * filled through setters and read through getters. There is no constructor logic or validation, so
 * every string and list stays null and every int stays 0 until set. moreResults is a list of
 * Result, so results can nest to any depth.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

public class Result {

	private String category;

	private String intentType;

	private int rc;
	
	private int semanticType;

	private String service;

	private String uuid;

	private String vendor;

	private String version;

	/**
	 * A list of Semantic entries, which toString prints through each entry's own toString.
	 */
	private List<Semantic> semantic;

	private String state;

	/**
	 * Each nested Result may hold moreResults of its own, and toString recurses into each one, so
	 * the printed text grows with the whole tree.
	 */
	private List<Result> moreResults;

	private String sid;
	
	private String text;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return this.sid;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return this.category;
	}

	public void setIntentType(String intentType) {
		this.intentType = intentType;
	}

	public String getIntentType() {
		return this.intentType;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getVendor() {
		return this.vendor;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return this.state;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getService() {
		return this.service;
	}

	public void setSemantic(List<Semantic> semantic) {
		this.semantic = semantic;
	}

	public List<Semantic> getSemantic() {
		return this.semantic;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return this.uuid;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public int getRc() {
		return this.rc;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return this.version;
	}

	public int getSemanticType() {
		return semanticType;
	}

	public void setSemanticType(int semanticType) {
		this.semanticType = semanticType;
	}

	public List<Result> getMoreResults() {
		return moreResults;
	}

	public void setMoreResults(List<Result> moreResults) {
		this.moreResults = moreResults;
	}

	@Override
	public String toString() {
		// Prints every field, including both lists in full.
		return "Result{" +
				"category='" + category + '\'' +
				", intentType='" + intentType + '\'' +
				", rc=" + rc +
				", semanticType=" + semanticType +
				", service='" + service + '\'' +
				", uuid='" + uuid + '\'' +
				", vendor='" + vendor + '\'' +
				", version='" + version + '\'' +
				", semantic=" + semantic +
				", state='" + state + '\'' +
				", moreResults=" + moreResults +
				", sid='" + sid + '\'' +
				", text='" + text + '\'' +
				'}';
	}
}
