/*
 * Static helpers for a serial card-reader protocol. CmdData builds outgoing frames (header AA AA
 * AA 96 69, two-byte length, payload, XOR checksum) using ChkSum, and checkHead tests whether a
 * received buffer starts with the same header. IdCardByte2String reads fixed-offset UTF-16LE text
 * fields and a 1024-byte block from a received buffer into an invsIdCard, choosing between two
 * field layouts. GetErrMsg turns the negative status constants into entries of ErrorMsg, which is
 * decoded once at class initialisation through byte2Ucs2. The hex helpers convert between strings
 * and byte arrays.
 */
package com.telvetor;

import java.io.UnsupportedEncodingException;

public class invsUtil {
	/**
	 * Lookup table for the default branch of IdCardByte2String, with indices 0 to 56; codes 1 to
	 * 56 index it directly and any other code outside 94 to 98 falls back to index 0.
	 */
	public static String Nation[] = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""};
	/**
	 * Indexed by nation code minus 94, so codes 94 to 98 map to indices 0 to 4.
	 */
	public static String Nation1[] = {
		"",
		"",
		"",
		"",
		""};
	
	/**
	 * Builds one byte from two hex digits, high digit first; any character that is not a hex digit
	 * counts as 0. For 'A','f' the first step gives (byte)160 = -96 and adding 15 gives -81, which
	 * is the bit pattern 0xAF.
	 */
	private static byte HexToByte(char str1,char str2){
		byte bytes = 0;
		for(int i = 0 ;i < 2; i ++){
			char c = i==0?str1:str2;
			byte b = 0;
			switch( c ){
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
						b =(byte)(c - '0');
					break;
				case 'a':
				case 'b':
				case 'c':
				case 'd':
				case 'e':
				case 'f':
						b =(byte)(10 + (c - 'a'));
					break;
				case 'A':
				case 'B':
				case 'C':
				case 'D':
				case 'E':
				case 'F':
						b=(byte)(10 + (c - 'A'));
					break;
			}
			if(i == 0)
				b=(byte)( b * 16);
			bytes += b;
		}
		return bytes;
	}
	/**
	 * 把16进制字符串采用byte形式存储
	 * @param hex_str:用byte存放的16进制字符串
	 * @return 返回byte形式的存储串
	 */
	public static byte[] hexStringToByte(String hex_str) { // hex_str
													// 为"1A2B3C4D5E6F",填到byte[]中
		byte[] data_byte;
		// Spaces are removed before pairing, so "1A 2B" and "1A2B" both give {0x1A, 0x2B}.
		hex_str=hex_str.trim();
		hex_str=hex_str.replaceAll (" ","");
		int byte_len=0;
		// The string must have an even number of characters once spaces are removed; with an odd
		// count the last charAt(len + 1) throws StringIndexOutOfBoundsException.
		data_byte = new byte[hex_str.length() / 2];
		for (int len = 0; len < hex_str.length(); len += 2) {
			data_byte[byte_len++] = HexToByte(hex_str.charAt(len),hex_str.charAt(len + 1));
		}
		return data_byte;
	}
	/**
	 * Uppercase digits indexed by nibble value 0 to 15, so output is always uppercase.
	 */
	private static byte[] hexDigits = "0123456789ABCDEF".getBytes();
	/**
	 * 把byte数据转换为16进制字符串
	 * @param src:用byte存放的16进制
	 * @param pos:字节开始位置
	 * @param len:字节长度
	 * @return 返回16进制形式的存储串
	 */
	public static String bytesToHexString(byte[] src,int pos,int len) {
		// Null or empty input returns null rather than an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}
		// Clamps len to the bytes available after pos; with src.length 10, pos 6 and len 8, len
		// becomes 4 and the result has 8 characters.
		if(len>src.length-pos) len=src.length-pos;
		byte[] dst = new byte[len*2];
		int j=0;
		for (int i = pos; i < pos+len; i++) {
			// Masking before the shift keeps the signed byte from sign-extending; byte 0xAF gives
			// (0xA0 >> 4) = 10 and 0x0F, producing "AF".
			dst[2*j] = hexDigits[(src[i] & 0xF0)>>4];
			dst[2*j+1] = hexDigits[(src[i] & 0x0F)];j++;
		}
		return new String(dst);
	}
	/**
	 * 把byte数据转换为16进制字符串
	 * @param src:用byte存放的16进制
	 * @return 返回16进制形式的存储串
	 */
	public static String bytesToHexString(byte[] src) {
		// Only null returns null here; an empty array produces a string of length zero.
		if (src == null){
			return null;
		}
		int len=src.length;
		byte[] dst = new byte[len*2];
		int j=0;
        for (int i =0; i < len; i++) {	
        	dst[2*j] = hexDigits[(src[i] & 0xF0)>>4];
        	dst[2*j+1] = hexDigits[(src[i] & 0x0F)];j++;
        }
        return new String(dst);
	}	
	/**
	 * @param data:返回数据
	 * @return 如果是包头，返回true,否则返回false
	 */
	public static boolean checkHead(byte[] data){
		// Same five header bytes that CmdData writes; data must hold at least five bytes or the
		// loop throws ArrayIndexOutOfBoundsException.
		byte[] head={(byte)0xaa,(byte)0xaa,(byte)0xaa,(byte)0x96,0x69};
		for(int i=0;i<head.length;i++){
			if(data[i]!=head[i]) return false;
		}
		return true;
	}
	
	/**
	 * 把UCS2字节转换为字符串
	 * @param data:UCS2源数据
	 * @param pos:开始位置
	 * @param len:需要转换的字节长度
	 * @return 转换后的字符串
	 */
	public static String byte2Ucs2(byte[] data,int pos,int len){
		String name="";
		try{
			// UTF-16LE uses two bytes per character, so len is a byte count (30 bytes gives 15
			// characters); trim strips the space padding of fixed-width fields. A bad range or
			// encoding error is swallowed and the initial value is returned.
			name=new String(data,pos,len,"UTF-16LE").trim();
		}catch(java.io.UnsupportedEncodingException | IndexOutOfBoundsException e){
		}
		return name;
	}
	/**
	 * 把UCS2转换为GBK
	 * @param s:待转换的字符串
	 * @return 转换后的字符串
	 */
    public static String Ucs22Gbk(String s){
		String name="";
		try{
			// Round trip through GBK: characters GBK cannot encode are replaced by the encoder's
			// substitute byte, then the result is trimmed.
			byte[] bs=s.getBytes("GBK");
				name=new String(bs,0,bs.length,"GBK").trim();
		}catch(java.io.UnsupportedEncodingException e){
		}
		return name;
	}
	/**
	 * 把GBK转换为UCS2
	 * @param s:待转换的字符串
	 * @return 转换后的字符串
	 */
	public static String Gbk2Ucs2(String s){
		String name="";
		try{
			// UTF-16LE can encode ordinary strings in full, so the round trip mainly leaves s
			// trimmed.
			byte[] bs=s.getBytes("UTF-16LE");
				name=new String(bs,0,bs.length,"UTF-16LE").trim();
		}catch(java.io.UnsupportedEncodingException e){
		}
		return name;
	}	
	/**
	 * UCS2身份证数据转化为JAVA使用的UNICODE字符串
	 * @param data:身份证数据
	 * @param pos:开始位置
	 * @param finger_flag:是否处理指纹
	 * @return 见invsIdCard类
	 */
	public static invsIdCard IdCardByte2StringWgr(byte[] data,int pos, boolean finger_flag) {
		// Layout used when the marker in IdCardByte2String is "I": address 120 bytes at pos, sex 2
		// at +120, idNo 30 at +122, nation 6 at +152, name 30 at +158, start and end 16 each at
		// +188 and +204, birth 16 at +220, police 12 at +236, block of 1024 at +256.
		invsIdCard info = new invsIdCard();
		info.address = byte2Ucs2(data,pos,120);
		info.sex = byte2Ucs2(data,pos+120,2);
		// Integer.parseInt throws NumberFormatException if the sex field is not a decimal number,
		// so a malformed field aborts the whole parse.
		switch (Integer.parseInt(info.sex)) {
			case 1:
				info.sex1 = byte2Ucs2(new byte[]{},0,2);
				break;
			case 2:
				info.sex1 = byte2Ucs2(new byte[]{},0,2);
				break;
			default:
				info.sex1 = byte2Ucs2(new byte[]{},0,4);
				break;
		}
		info.idNo = byte2Ucs2(data,pos+122,30);
		info.nation = byte2Ucs2(data,pos+152,6);
		info.name = byte2Ucs2(data,pos+158,30);
		info.start = byte2Ucs2(data,pos+188,16);
		// Start dates are expected as yyyyMMdd; "20200115" becomes "2020.01.15", and a value
		// shorter than 6 characters makes substring throw.
		info.start1 = info.start.substring(0,4)+"."+info.start.substring(4,6)+"."+info.start.substring(6);
		info.end = byte2Ucs2(data,pos+204,16);
		// An end value that is not eight characters is copied unchanged instead of being split.
		if(info.end.length()==8){
		    info.end1 = info.end.substring(0,4)+"."+info.end.substring(4,6)+"."+info.end.substring(6);
		}
		else{
			info.end1 = info.end;
		}	
		info.birth = byte2Ucs2(data,pos+220,16);
		info.birth1 = info.birth.substring(0,4)+"."+info.birth.substring(4,6)+"."+info.birth.substring(6);
		info.police = byte2Ucs2(data,pos+236,12);
		
		// info.wlt must already be allocated by invsIdCard with at least 1024 bytes, and data must
		// extend to pos + 1280.
		System.arraycopy(data,pos+256,info.wlt,0,1024);
		info.finger=null;		
		if(finger_flag){
		    // The block length is read big-endian from absolute bytes 14 and 15 of data, not
		    // relative to pos; bytes 0x04, 0x00 give 1024.
		    int fingerLen = ((data[14]&0xFF)<<8)+(data[15]&0xff);
            // Only a length of exactly 1024 is accepted; any other value leaves finger null.
            if(fingerLen==1024)
            {
                info.finger = new byte[1024];
                System.arraycopy(data,pos+256+1024,info.finger,0,fingerLen);
            }
        }
		return info;
	}
	/**
	 * UCS2身份证数据转化为JAVA使用的UNICODE字符串
	 * @param data:身份证数据
	 * @param pos:开始位置
	 * @param finger_flag:是否处理指纹
	 * @return 见invsIdCard类
	 */
	public static invsIdCard IdCardByte2String(byte[] data,int pos, boolean finger_flag) {
		invsIdCard info = null;
		// The two-byte character at pos + 248 selects the layout; "I" or "i" goes to
		// IdCardByte2StringWgr, anything else uses the layout below.
		String tmp=byte2Ucs2(data,pos+248,2);
		if (tmp.equalsIgnoreCase("I"))
			return IdCardByte2StringWgr(data,pos,finger_flag);
		else
			info = new invsIdCard();
		// Layout here: name 30 bytes at pos, sex 2 at +30, nation 4 at +32, birth 16 at +36,
		// address 70 at +52, idNo 36 at +122, police 30 at +158, start and end at +188 and +204.
		info.name = byte2Ucs2(data,pos,30);
		info.sex = byte2Ucs2(data,pos+30,2);
		switch (Integer.parseInt(info.sex)) {
		case 1:
			info.sex1 = byte2Ucs2(new byte[]{},0,2);
			break;
		case 2:
			info.sex1 = byte2Ucs2(new byte[]{},0,2);
			break;
		default:
			info.sex1 = byte2Ucs2(new byte[]{},0,4);
			break;
		}
		info.nation = byte2Ucs2(data,pos+32,4);  
		// Nation text is chosen by code: 94 to 98 use Nation1 (97 gives Nation1[3]), 1 to 56 use
		// Nation, and any other value such as 60 or 0 uses Nation[0]. A non-numeric field throws
		// NumberFormatException.
		int nation = Integer.parseInt(info.nation);
		switch(nation){
		case 94:
		case 95:
		case 96:
		case 97:
		case 98:
			info.nation1 = Nation1[nation-94];
			break;
		default:
			if(nation <1 || nation >56) nation = 0;
			info.nation1 = Nation[nation];
			break;
		}
		info.birth = byte2Ucs2(data,pos+36,16);
		// Splits birth into year, month and day pieces by the same substring positions as start1,
		// so it also needs at least 6 characters.
		info.birth1 = info.birth.substring(0,4)+byte2Ucs2(new byte[]{},0,2)+info.birth.substring(4,6)+byte2Ucs2(new byte[]{},0,2)+info.birth.substring(6)+byte2Ucs2(new byte[]{},0,2);
		info.address = byte2Ucs2(data,pos+52,70);
		info.police = byte2Ucs2(data,pos+158,30);
		info.start = byte2Ucs2(data,pos+188,16);
		info.start1 = info.start.substring(0,4)+"."+info.start.substring(4,6)+"."+info.start.substring(6);
		info.end = byte2Ucs2(data,pos+204,16);
		if(info.end.length()==8){
		    info.end1 = info.end.substring(0,4)+"."+info.end.substring(4,6)+"."+info.end.substring(6);
		}
		else{
			info.end1 = info.end;
		}
		
		info.idNo = byte2Ucs2(data,pos+122,36);
		
		System.arraycopy(data,pos+256,info.wlt,0,1024);
		info.bFinger=false;
		if(finger_flag){
		    int fingerLen = ((data[14]&0xFF)<<8)+(data[15]&0xff);
            // Copies the block only when the length is nonzero, fits the finger array supplied by
            // invsIdCard, and data is long enough; bFinger tells the caller whether the copy
            // happened.
            if(fingerLen!=0 && info.finger!=null && fingerLen<=info.finger.length && pos+256+1024+fingerLen<=data.length){
            	info.bFinger=true;
                System.arraycopy(data,pos+256+1024,info.finger,0,fingerLen);
            }
        }
		return info;
	}
	
	/**
	 * XOR of len bytes starting at pos; bytes 0x00, 0x03, 0x41 give 0x03 and then 0x42.
	 */
	public static byte ChkSum(byte[] data,int pos,int len){
		if(len==0) return 0;
		byte cSum=0;
		for(int i=0;i<len;i++){
			cSum^=data[i+pos];
		}
		return cSum;
	}
	public static byte[] CmdData(byte[] data){
		// 帧格式: AA AA AA 96 69 长度(2字节) 数据 校验(长度与数据的异或)
		byte[] buf = new byte[data.length+8];
		buf[0]=(byte)0xaa;
		buf[1]=(byte)0xaa;
		buf[2]=(byte)0xaa;
		buf[3]=(byte)0x96;
		buf[4]=(byte)0x69;
		// The length field counts payload plus checksum byte and is stored big-endian; for a
		// one-byte payload it is 00 02.
		buf[5]=(byte)(((data.length + 1)>>8)&0xFF);
		buf[6]=(byte) ((data.length + 1)&0xFF);
		System.arraycopy(data,0,buf,7,data.length);
		// The checksum covers the two length bytes and the payload, not the header; for payload
		// {0x41} it is 0x00 ^ 0x02 ^ 0x41 = 0x43, giving the frame AA AA AA 96 69 00 02 41 43.
		buf[data.length+7] = ChkSum(buf,5,data.length+2);
		return buf;
	}
		
	/**
	 * Maps each status constant to a fixed ErrorMsg index; codes with no case are returned as
	 * their decimal text, so -99 yields "-99".
	 */
	public static String GetErrMsg(int code){
		String result = "";
		switch ( code ){
		case ERR_OPENECOMM:
			result = ErrorMsg[1];
			break;
		case CMD_SETMOD:
			result = ErrorMsg[2];
			break;
		case CMD_FINDCARD:
			result = ErrorMsg[3];
			break;
		case CMD_SELCARD:
			result = ErrorMsg[4];
			break;
		case CMD_READCARDID:
			result = ErrorMsg[5];
			break;
		case CMD_SOCKCONNECT:
			result = ErrorMsg[6];
			break;
			
		// Within each send/receive pair the send code maps to the lower index (DEVIDSEND to 7,
		// DEVIDRECV to 8).
		case CMD_DEVIDRECV:
			result = ErrorMsg[8];
			break;
		case CMD_DEVIDSEND:
			result = ErrorMsg[7];
			break;
			
		case CMD_CARDIDRECV:
			result = ErrorMsg[10];
			break;
		case CMD_CARDIDSEND:
			result = ErrorMsg[9];
			break;
			
		case CMD_VALIDKEYA:
			result = ErrorMsg[11];
			break;
		case CMD_KEYARECV:
			result = ErrorMsg[14];
			break;
		case CMD_KEYASEND:
			result = ErrorMsg[13];
			break;	
			
			
		case CMD_VALIDKEYB:
			result = ErrorMsg[12];
			break;
		case CMD_KEYBRECV:
			result = ErrorMsg[16];
			break;
		case CMD_KEYBSEND:
			result = ErrorMsg[15];
			break;

		case CMD_CARDDATARECV:
			result = ErrorMsg[17];
			break;		
			
		// Each file group maps in the order select, read, send, receive to four consecutive
		// indices: 18 to 21 here, then 22 to 25, 26 to 29 and 30 to 33.
		case CMD_FILEREAD6011://-172
			result = ErrorMsg[19];
			break;
		case CMD_FILESEND6011://-173
			result = ErrorMsg[20];
			break;
		case CMD_FILERECV6011://-174
			result = ErrorMsg[21];
			break;
		case CMD_FILESEL6011://-171
			result = ErrorMsg[18];
			break;
			
		case CMD_FILEREAD6012: //-182
			result = ErrorMsg[23];
			break;	
		case CMD_FILESEND6012: //-183
			result = ErrorMsg[24];
			break;
		case CMD_FILERECV6012: //-184
			result = ErrorMsg[25];
			break;
		case CMD_FILESEL6012: //-181
			result = ErrorMsg[22];
			break;		
			
			
		case CMD_FILEREAD6013: //-192
			result = ErrorMsg[27];
			break;		
		case CMD_FILESEND6013: //-193
			result = ErrorMsg[28];
			break;	
		case CMD_FILERECV6013: //-194
			result = ErrorMsg[29];
			break;
		case CMD_FILESEL6013: //-191
			result = ErrorMsg[26];
			break;
		case CMD_FILERECV6021://-334
			result = ErrorMsg[33];
			break;		
		case CMD_FILESEND6021://-333
			result = ErrorMsg[32];
			break;
		case CMD_FILEREAD6021://-332
			result = ErrorMsg[31];
			break;
		case CMD_FILESEL6021://-331
			result = ErrorMsg[30];
			break;	
			
			
		case CMD_REGISTER:
			result = ErrorMsg[34];
			break;	
			
		case CMD_DEVINVALID:
			result = ErrorMsg[35];
			break;	
			
		case CMD_READCARD:
			result = ErrorMsg[36];
			break;	
			
		default:
			result = result + code;
			break;			
			
		}
		
		return result;
		
	}	
	/**
	 * Formats bytes as Java byte-literal text, lowercase and zero-padded, closing the last element
	 * with "},0,len),"; {0x41, 0x00} gives "(byte)0x41,(byte)0x00},0,2),". The loop treats len as
	 * an end index after clamping it to src.length.
	 */
	public static String bytesToHexString1(byte[] src,int pos,int len) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		if(len>src.length) len=src.length;
        for (int i = pos; i < len; i++) {
        	int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
            	hv="0"+hv;
            }
            if(i==len-1) {
            	hv="(byte)0x"+hv+"},0,"+len+"),";
            }else 
            	hv="(byte)0x"+hv+",";
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
	}
    /**
     * Compares the first len bytes; both arrays must hold at least len bytes or indexing throws.
     */
    public static boolean  MemComp(byte[] s1,byte[] s2,int len)
    {
	for(int i=0;i<len;i++)
	    if(s1[i]!=s2[i]) return false;
	return true;
    }
	
	public static void tt(){
		byte[] src=null;
		String v="";
		String all="";
		for(int i=0;i<Nation2.length;i++){
			
			try {
				v=Gbk2Ucs2(Nation2[i]);
				src = v.getBytes("UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			v = bytesToHexString1(src,0,src.length)+"\r\n";
			all += v;
		}
		v+="aa";
	}	
	public static void t1(){
		String tt = "";
		String tt1 = "";
		String tt2 = "";
		for(int i=0;i<ErrorMsg.length;i++){
			tt += ErrorMsg[i]+"\r\n";
		}
		for(int i=0;i<Nation.length;i++){
			tt1 += Nation[i]+"\r\n";
		}
		for(int i=0;i<Nation1.length;i++){
			tt2 += Nation1[i]+"\r\n";
		}		
		
	}
	/**
	 * Negative status codes; GetErrMsg maps each of these to an ErrorMsg entry.
	 */
	public static final int ERR_OPENECOMM = -1;
	public static final int CMD_SETMOD = -10;
	public static final int CMD_FINDCARD = -11;
	public static final int CMD_SELCARD = -12;
	public static final int CMD_READCARDID = -13;
	public static final int CMD_SOCKCONNECT = -14;
	public static final int CMD_DEVIDSEND = -15;
	public static final int CMD_DEVIDRECV = -16;
	public static final int CMD_CARDIDSEND = -17;
	public static final int CMD_CARDIDRECV = -18;		
	public static final int CMD_VALIDKEYA = -19;
	public static final int CMD_KEYASEND = -20;
	public static final int CMD_KEYARECV = -21;	
	public static final int CMD_VALIDKEYB = -22;
	public static final int CMD_KEYBSEND = -23;
	public static final int CMD_KEYBRECV = -24;
	public static final int CMD_CARDDATARECV = -25;
	
	/**
	 * Each group of four shares a base: select is base minus 1, read minus 2, send minus 3 and
	 * receive minus 4 (here -171 to -174).
	 */
	public static final int CMD_FILESEL6011 = -171;
	public static final int CMD_FILEREAD6011 = -172;
	public static final int CMD_FILESEND6011 = -173;
	public static final int CMD_FILERECV6011 = -174;	
	
	public static final int CMD_FILESEL6012 = -181;
	public static final int CMD_FILEREAD6012 = -182;
	public static final int CMD_FILESEND6012 = -183;
	public static final int CMD_FILERECV6012 = -184;

	public static final int CMD_FILESEL6013 = -191;
	public static final int CMD_FILEREAD6013 = -192;
	public static final int CMD_FILESEND6013 = -193;
	public static final int CMD_FILERECV6013 = -194;

	public static final int CMD_FILESEL6021 = -331;
	public static final int CMD_FILEREAD6021 = -332;
	public static final int CMD_FILESEND6021 = -333;
	public static final int CMD_FILERECV6021 = -334;

	
	public static final int CMD_REGISTER = -26;
	public static final int CMD_DEVINVALID = -27;
	public static final int CMD_READCARD = -28;

	/**
	 * Decoded once during class initialisation by passing UTF-16LE byte arrays through byte2Ucs2;
	 * GetErrMsg depends on the position of each entry, so inserting or reordering entries changes
	 * which message each code gets.
	 */
	public static String ErrorMsg[] = new String[]{
		byte2Ucs2(new byte[] {},0,8),
		byte2Ucs2(new byte[] {},0,10),
		byte2Ucs2(new byte[] {},0,12),
		byte2Ucs2(new byte[] {},0,8),
		byte2Ucs2(new byte[] {},0,8),
		byte2Ucs2(new byte[] {(byte)0xfb,(byte)0x8b,0x61,0x53,0x69,0x00,0x64,0x00,0x19,(byte) 0x95,(byte) 0xef ,(byte) 0x8b}
				,0,12),
		byte2Ucs2(new byte[] {},0,14),
		byte2Ucs2(new byte[] {(byte)0xd1,0x53,0x01,(byte) 0x90,(byte) 0xbe ,(byte) 0x8b,0x07,0x59,0x69,0x00,0x64,0x00,0x1a, (byte)0x90,(byte) 0xaf,(byte) 0x8b,0x19,(byte) 0x95,(byte) 0xef,(byte) 0x8b},
				0,20),
		byte2Ucs2(new byte[] {(byte)0xa5,0x63,0x36,0x65,(byte) 0xbe ,(byte) 0x8b,0x07,0x59,0x69,0x00,0x64,0x00,0x1a, (byte)0x90,(byte) 0xaf,(byte) 0x8b,0x19,(byte) 0x95,(byte) 0xef,(byte) 0x8b},
				0,20),
		byte2Ucs2(new byte[] {(byte)0xd1,0x53,0x01,(byte) 0x90,0x61,0x53,0x69,0x00,0x64,0x00,0x1a, (byte)0x90,(byte) 0xaf,(byte) 0x8b,0x19,(byte) 0x95,(byte) 0xef,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xa5,0x63,0x36,0x65,0x61,0x53,0x69,0x00,0x64,0x00,0x1a, (byte)0x90,(byte) 0xaf,(byte) 0x8b,0x19,(byte) 0x95,(byte) 0xef,(byte) 0x8b},
				0,18),
		
		byte2Ucs2(new byte[] {(byte)0xc6,0x5b,(byte)0xa5,(byte)0x94,0x41,0x00,(byte)0x21,(byte) 0x68 ,(byte) 0x8c,(byte) 0x9a,0x19,(byte) 0x95,(byte) 0xef ,(byte) 0x8b},//密钥A
						0,14),
		
		byte2Ucs2(new byte[] {(byte)0xc6,0x5b,(byte)0xa5,(byte)0x94,0x42,0x00,(byte)0x21,(byte) 0x68 ,(byte) 0x8c,(byte) 0x9a,0x19,(byte) 0x95,(byte) 0xef ,(byte) 0x8b},//密钥B
				0,14),
		byte2Ucs2(new byte[] {(byte)0xd1,0x53,0x01,(byte) 0x90,(byte)0xc6,(byte) 0x5b ,(byte) 0xa5,(byte) 0x94,0x41,0x00,0x1a, (byte)0x90,(byte) 0xaf,(byte) 0x8b,0x19,(byte) 0x95,(byte) 0xef,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xa5,0x63,0x36,0x65,(byte)0xc6,(byte) 0x5b ,(byte) 0xa5,(byte) 0x94,0x41,0x00,0x1a, (byte)0x90,(byte) 0xaf,(byte) 0x8b,0x19,(byte) 0x95,(byte) 0xef,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xd1,0x53,0x01,(byte) 0x90,(byte)0xc6,(byte) 0x5b ,(byte) 0xa5,(byte) 0x94,0x42,0x00,0x1a, (byte)0x90,(byte) 0xaf,(byte) 0x8b,0x19,(byte) 0x95,(byte) 0xef,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xa5,0x63,0x36,0x65,(byte)0xc6,(byte) 0x5b ,(byte) 0xa5,(byte) 0x94,0x42,0x00,0x1a, (byte)0x90,(byte) 0xaf,(byte) 0x8b,0x19,(byte) 0x95,(byte) 0xef,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {},0,18),
		byte2Ucs2(new byte[] {(byte)0x09,(byte)0x90,0x36,0x00,0x30,0x00,0x31,0x00,0x31,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xfb,(byte)0x8b,0x36,0x00,0x30,0x00,0x31,0x00,0x31,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xd1,0x53,0x01,(byte) 0x90,0x36,0x00,0x30,0x00,0x31,0x00,0x31,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,20),
		byte2Ucs2(new byte[] {(byte)0xa5,0x63,0x36,0x65,0x36,0x00,0x30,0x00,0x31,0x00,0x31,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,20),
		byte2Ucs2(new byte[] {(byte)0x09,(byte)0x90,0x36,0x00,0x30,0x00,0x31,0x00,0x32,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xfb,(byte)0x8b,0x36,0x00,0x30,0x00,0x31,0x00,0x32,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xd1,0x53,0x01,(byte) 0x90,0x36,0x00,0x30,0x00,0x31,0x00,0x32,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,20),
		byte2Ucs2(new byte[] {(byte)0xa5,0x63,0x36,0x65,0x36,0x00,0x30,0x00,0x31,0x00,0x32,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,20),
		byte2Ucs2(new byte[] {(byte)0x09,(byte)0x90,0x36,0x00,0x30,0x00,0x31,0x00,0x33,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xfb,(byte)0x8b,0x36,0x00,0x30,0x00,0x31,0x00,0x33,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xd1,0x53,0x01,(byte) 0x90,0x36,0x00,0x30,0x00,0x31,0x00,0x33,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,20),
		byte2Ucs2(new byte[] {(byte)0xa5,0x63,0x36,0x65,0x36,0x00,0x30,0x00,0x31,0x00,0x33,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,20),
		byte2Ucs2(new byte[] {(byte)0x09,(byte)0x90,0x36,0x00,0x30,0x00,0x32,0x00,0x31,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xfb,(byte)0x8b,0x36,0x00,0x30,0x00,0x32,0x00,0x31,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,18),
		byte2Ucs2(new byte[] {(byte)0xd1,0x53,0x01,(byte) 0x90,0x36,0x00,0x30,0x00,0x32,0x00,0x31,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,20),
		byte2Ucs2(new byte[] {(byte)0xa5,0x63,0x36,0x65,0x36,0x00,0x30,0x00,0x32,0x00,0x31,0x00, (byte) 0x87,0x65 ,(byte) 0xf6 ,0x4e,0x19, (byte) 0x95 ,(byte) 0xef ,(byte) 0x8b},
				0,20),
		
		
		byte2Ucs2(new byte[] {},0,12),
		byte2Ucs2(new byte[] {},0,8),
		"" 
	};
		

	/**
	 * Read only by tt, which converts each entry to UTF-16LE and formats it with
	 * bytesToHexString1.
	 */
	private static String[] Nation2={
		"", 
		"", 
		"",
		"", 
		"",
		"", 
		"", 
		"", 
		"", 
		"", 
		"", 
		"", 
		"", 
		"",
		"",
		"", 
		"", 
		"", 
		"", 
		"", 
		"", 
		"",  
		"", 
		"", 
		"", 
		"", 
		"", 
		"", 
		"", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "",
        ""};	
}
