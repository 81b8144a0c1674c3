/*
 * Unit tests of invsUtil's framing, hex conversion, card parsing and text helpers, built from
 * hand-made frames and card replies. cardReply() lays out a 2321-byte card read as
 * IdCardByte2String expects it: text at 16, photo at 272 and fingerprint at 1296.
 */
package com.telvetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** invsUtil as the transports and the app call it. */
public class invsUtilTest
{
	private static byte[] hex(String s)
	{
		return invsUtil.hexStringToByte(s);
	}

	/** A card-read reply: text at 16, photo at 272, fingerprint at 1296, its length in bytes 14 and 15. */
	private static byte[] cardReply(String... fields)
	{
		byte[] data = new byte[2321];
		// Pads the text block with UCS-2 spaces, low byte first, so fields left unset trim to
		// empty.
		for (int i = 16; i < 272; i += 2)
		{
			data[i] = ' ';
		}
		// fields come in pairs: an offset within the text block, then a value written as UTF-16LE.
		for (int i = 0; i < fields.length; i += 2)
		{
			byte[] text = fields[i + 1].getBytes(StandardCharsets.UTF_16LE);
			System.arraycopy(text, 0, data, 16 + Integer.parseInt(fields[i]), text.length);
		}
		// A nonzero fingerprint length; standardCard() zeroes it to get a card without one.
		data[14] = 0x04;
		Arrays.fill(data, 272, 1296, (byte) 0x11);
		Arrays.fill(data, 1296, 2320, (byte) 0x22);
		return data;
	}

	@Test
	public void framesAndTheirChecks()
	{
		byte[] frame = invsUtil.CmdData(hex("20 01"));
		// Head AA AA AA 96 69, length 00 03 for two data bytes plus the check byte, then 0x22 = 00
		// ^ 03 ^ 20 ^ 01.
		assertArrayEquals(hex("AA AA AA 96 69 00 03 20 01 22"), frame);
		assertEquals(0x22, invsUtil.ChkSum(frame, 5, 4));
		assertTrue(invsUtil.checkHead(frame));
		assertFalse(invsUtil.checkHead(hex("AA AA AA 96 68 00 03 20 01 22")));
		// The frames differ only in their tenth byte, so 9 bytes compare equal and 10 do not.
		assertTrue(invsUtil.MemComp(frame, hex("AA AA AA 96 69 00 03 20 01 23"), 9));
		assertFalse(invsUtil.MemComp(frame, hex("AA AA AA 96 69 00 03 20 01 23"), 10));
	}

	@Test
	public void hexStrings()
	{
		// Spaces are skipped and either case is read; output is upper case with no spaces.
		byte[] bytes = invsUtil.hexStringToByte(" 1A 2b3C ");
		assertArrayEquals(new byte[] {0x1a, 0x2b, 0x3c}, bytes);
		assertEquals("1A2B3C", invsUtil.bytesToHexString(bytes));
		// A range past the end is cut at the end.
		assertEquals("2B3C", invsUtil.bytesToHexString(bytes, 1, 5));
		assertEquals("(byte)0x1a,(byte)0x2b,(byte)0x3c},0,3),", invsUtil.bytesToHexString1(bytes, 0, 3));
	}

	@Test
	public void standardCard()
	{
		// Offsets in the text block: name 0, sex 30, nation 32, birth 36, address 52, number 122,
		// issuer 158, validity start 188 and end 204.
		byte[] data = cardReply("0", "张三", "30", "1", "32", "01", "36", "19900101", "52", "北京市东城区",
				"122", "11010119900101123X", "158", "北京市公安局", "188", "20200101", "204", "20400101");
		invsIdCard card = invsUtil.IdCardByte2String(data, 16, true);
		assertEquals("张三", card.name);
		assertEquals("1", card.sex);
		assertEquals("01", card.nation);
		assertEquals("19900101", card.birth);
		assertEquals("北京市东城区", card.address);
		assertEquals("11010119900101123X", card.idNo);
		assertEquals("北京市公安局", card.police);
		// Dates also come back as yyyy.mm.dd.
		assertEquals("2020.01.01", card.start1);
		assertEquals("2040.01.01", card.end1);
		assertArrayEquals(Arrays.copyOfRange(data, 272, 1296), card.wlt);
		assertTrue(card.bFinger);
		assertArrayEquals(Arrays.copyOfRange(data, 1296, 2320), card.finger);

		// The other nation table; a card read without fingerprint.
		data = cardReply("30", "2", "32", "97", "36", "19900101", "188", "20200101", "204", "长期");
		data[14] = 0;
		card = invsUtil.IdCardByte2String(data, 16, true);
		assertEquals("97", card.nation);
		// A non-date end such as 长期 passes into end1 unchanged.
		assertEquals("长期", card.end1);
		assertFalse(card.bFinger);
	}

	@Test
	public void foreignersCardByItsFlag()
	{
		byte[] data = cardReply("0", "ZHANG SAN", "120", "2", "122", "USA110190010107", "152", "USA", "158", "张三",
				"188", "20200101", "204", "20300101", "220", "19900101", "236", "150000", "248", "I");
		invsIdCard card = invsUtil.IdCardByte2String(data, 16, true);
		assertEquals("ZHANG SAN", card.address);
		assertEquals("张三", card.name);
		assertEquals("2", card.sex);
		assertEquals("USA110190010107", card.idNo);
		assertEquals("USA", card.nation);
		assertEquals("150000", card.police);
		assertEquals("1990.01.01", card.birth1);
		assertEquals("2020.01.01", card.start1);
		assertEquals("2030.01.01", card.end1);
		assertArrayEquals(Arrays.copyOfRange(data, 272, 1296), card.wlt);
		assertArrayEquals(Arrays.copyOfRange(data, 1296, 2320), card.finger);
	}

	@Test
	public void text()
	{
		byte[] ucs2 = " 身份证A ".getBytes(StandardCharsets.UTF_16LE);
		assertEquals("身份证A", invsUtil.byte2Ucs2(ucs2, 0, ucs2.length));
		assertEquals("", invsUtil.byte2Ucs2(ucs2, 4, ucs2.length));
		assertEquals("身份证A", invsUtil.Ucs22Gbk(" 身份证A "));
		assertEquals("身份证A", invsUtil.Gbk2Ucs2("身份证A "));

		// CMD_READCARDID's message is entry 5 of ErrorMsg.
		assertEquals(invsUtil.ErrorMsg[5], invsUtil.GetErrMsg(invsUtil.CMD_READCARDID));
		// An unknown code comes back as its number in text.
		assertEquals("999", invsUtil.GetErrMsg(999));
	}
}
