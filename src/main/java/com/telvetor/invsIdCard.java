/*
 * Plain holder with public fields, filled by invsUtil.IdCardByte2String; the byte arrays start at
 * 1024 bytes, the size of the photo and fingerprint blocks in a card reply.
 */
package com.telvetor;

/**
 * Card data as invsUtil.IdCardByte2String fills it: the text fields, each date also as
 * yyyy.mm.dd (birth1, start1, end1), the photo (wlt) and the fingerprint (finger).
 */
public class invsIdCard {
	public String name;
	public String sex;
	public String sex1;
	public String nation;
	public String nation1;
	public String birth;
	public String birth1;
	public String address;
	public String idNo;
	public String police;
	public String start;
	public String start1;
	public String end;
	public String end1;
	public byte[] wlt = new byte[1024];
	public byte[] finger = new byte[1024];
	/**
	 * False when the reply's fingerprint length is zero, as invsUtilTest checks.
	 */
	public boolean bFinger;
}
