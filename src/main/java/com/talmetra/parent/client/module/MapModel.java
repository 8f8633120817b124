/*
 * Serializable location record for one child. It carries a coordinate pair, an address, the
 * child's name and sex, and the parent ID. Cloneable is declared, but no clone override is shown.
 */
package com.talmetra.parent.client.module;

import java.io.Serializable;

/**
 * @description 地图相关
 */
public class MapModel implements Serializable,Cloneable {
	
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Latitude; FenceSelectActivity stores location.getLatitude() here and reads it back as the
	 * first LatLng argument.
	 */
	private double lan;
	/**
	 * Longitude, used as the second LatLng argument.
	 */
	private double longt;
	private String upAddress;
	private String childName;
	private int childSex;
	private String parentID;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getLan() {
		return lan;
	}
	public void setLan(double lan) {
		this.lan = lan;
	}
	public double getLongt() {
		return longt;
	}
	public void setLongt(double longt) {
		this.longt = longt;
	}
	public String getUpAddress() {
		return upAddress;
	}
	public void setUpAddress(String upAddress) {
		this.upAddress = upAddress;
	}
	public String getChildName() {
		return childName;
	}
	public void setChildName(String childName) {
		this.childName = childName;
	}
	public int getChildSex() {
		return childSex;
	}
	public void setChildSex(int childSex) {
		this.childSex = childSex;
	}
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	
}
