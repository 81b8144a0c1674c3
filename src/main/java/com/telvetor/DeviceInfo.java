/*
 * Serializable pair of name and address, so a found reader can travel in an Intent extra.
 */
package com.telvetor;

import java.io.Serializable;

/**
 * A reader found by a scan, sent as the "DeviceInfo" extra of an "invs.blt" broadcast with cmd 2.
 */
public class DeviceInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String name;
	public String address;
}
