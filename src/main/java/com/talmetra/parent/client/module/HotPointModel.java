package com.talmetra.parent.client.module;

import java.io.Serializable;

/**
 * A fence: a named circle around a centre; parentID holds the binding it belongs to.
 */
public class HotPointModel extends ErrorCodeModule implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable while the fields stay the same. Through
	 * ErrorCodeModule, a fence parsed from a reply also carries the result code.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int remoteID;
	private int parentID;
	private double lat;
	private double longt;
	private int radius;
	private String info;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(int remoteID) {
		this.remoteID = remoteID;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLongt() {
		return longt;
	}

	public void setLongt(double longt) {
		this.longt = longt;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
