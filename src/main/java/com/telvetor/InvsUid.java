/*
 * Fixed UUIDs the transports look up. MY_UUID is the Serial Port Profile UUID used for the classic
 * socket. UUID_CCC is the standard descriptor written to turn on notifications. The rest are four
 * read and write pairs for BLE readers.
 */
package com.telvetor;

import java.util.UUID;

/**
 * UUIDs of the reader: the serial port profile for the classic transport, and the four BLE serial
 * sets that Blt4.findService() looks for. A set's write service is its read service.
 */
public class InvsUid
{
	public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final UUID UUID_CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	public static final UUID UUID_READ_SRV1 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_READ_CHA1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_WRITE_SRV1 = UUID_READ_SRV1;
	/**
	 * Set 1 reads and writes through one and the same characteristic.
	 */
	public static final UUID UUID_WRITE_CHA1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	
	public static final UUID UUID_READ_SRV2 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_READ_CHA2 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_WRITE_SRV2 = UUID_READ_SRV2;
	/**
	 * From set 2 on, writes go to a characteristic other than the notifying one.
	 */
	public static final UUID UUID_WRITE_CHA2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	
	public static final UUID UUID_READ_SRV3 = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID UUID_READ_CHA3 = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID UUID_WRITE_SRV3 = UUID_READ_SRV3;
	public static final UUID UUID_WRITE_CHA3 = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	
	public static final UUID UUID_READ_SRV4 = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
	public static final UUID UUID_READ_CHA4 = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
	public static final UUID UUID_WRITE_SRV4 = UUID_READ_SRV4;
	public static final UUID UUID_WRITE_CHA4 = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
}
