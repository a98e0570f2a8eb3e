/*
 * Serializable holder of a position, with latitude and longitude as doubles and address parts as
 * public string fields.
 */
package com.talrodor.mportal.entity;

import java.io.Serializable;

public class BLocation implements Serializable {

	private static final long serialVersionUID = 1L;
	public double lantitude;
	public double longitude;
	public String province;
	public String city;
	public String district;
	public String street;
	public String addStrAll;
	public String citycode;
	public String streetNumber;
}
