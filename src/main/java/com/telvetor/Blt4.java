/*
 * Connects to a Bluetooth Low Energy device over GATT, sends commands by writing a characteristic
 * and receives replies as notifications. connectBt checks and may rewrite the address, calls
 * initialize, opens a BluetoothGatt and calls connect, which starts a 10 s timer. From there the
 * result arrives asynchronously in mGattCallback. When the link is up, the callback discovers
 * services, findService picks one of four known read/write UUID sets and turns on notifications,
 * and only then reports true. Notified bytes are appended to the shared mData or mDataExt buffers
 * under the write lock of mRxLock, and checkData decides mResult.
 */
package com.telvetor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Blt4 extends BltBase
{
	/**
	 * These defaults are replaced in findService by whichever known service the device offers.
	 * sendCmdData and onCharacteristicChanged always use the current values.
	 */
	private UUID mReadSvr = InvsUid.UUID_READ_SRV1;
	private UUID mReadCha = InvsUid.UUID_READ_CHA1;
	
	private UUID mWriteSvr = InvsUid.UUID_WRITE_SRV1;
	private UUID mWriteCha = InvsUid.UUID_WRITE_CHA1;
	
	private BluetoothManager mBltManager;
	private BluetoothGatt mBltGatt;
	
	private BluetoothAdapter.LeScanCallback mScanCallback = null;  
	private BluetoothGattCallback mGattCallback = null;
	
	//****************************************************************
	protected void close()
	{
		// Releases the GATT client. After this, a new one has to come from connectGatt.
		if (mBltGatt != null)
		{
			mBltGatt.close();
			mBltGatt = null;
		}
	}
	//****************************************************************
	/**
	 * 中断当前的蓝牙连接
	 */
	@Override
	public void disconnectBt()
	{
		mWlt = null;
		// Clearing mAddr prevents a later connectBt from matching this address.
		mAddr = "";
		
		if (mBltGatt != null)
		{
			// disconnect() only starts the teardown. onConnectionStateChange later stops the
			// timer, closes the GATT and reports false.
			mBltGatt.disconnect();
		}
	}
	//****************************************************************
	void initCallback()
	{
		// Every LE scan result becomes an "invs.blt" broadcast with cmd 2 and a DeviceInfo. Unlike
		// the classic scan, there is no address filter and no filter for devices already reported.
		mScanCallback = new BluetoothAdapter.LeScanCallback()
	    {
			@Override
	        public void onLeScan(final BluetoothDevice device, int rssi,byte[] scanRecord)
			{
				try
				{
					DeviceInfo dev = new DeviceInfo();
					dev.name = device.getName();
					dev.address = device.getAddress();
					
					Intent devIntent = new Intent();
					devIntent.setAction("invs.blt");
					devIntent.putExtra("cmd", 2);
					devIntent.putExtra("DeviceInfo", dev);
					mContext.sendBroadcast(devIntent);
				}
				catch (Exception e)
				{
				}
	        }
		};
		
		mGattCallback = new BluetoothGattCallback()
		{
			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
			{
				// Only notifications from the current read characteristic are handled, so
				// findService must have chosen the set first.
				if (characteristic.getUuid().equals(mReadCha))
				{
					byte[] data = characteristic.getValue();

					mRxLock.writeLock().lock();
					if (mCmd == 7)
					{
						int ret = 0;
						// A chunk that does not fit is dropped and the position goes back to 0.
						// For example, with 10 bytes of room, a 20-byte notification resets
						// mPosExt.
						if (data.length <= mDataExt.length - mPosExt)
						{
							System.arraycopy(data, 0, mDataExt, mPosExt, data.length);
							mPosExt += data.length;

							ret = recvPackData();
						}
						else
						{
							mPosExt = 0;
						}
						if (1 == ret)
						{
							switch (checkData())
							{
								case 1:
									mResult = mData[9] & 0xff;
									break;
								case 3:
									mResult = 65;
									break;
							}
						}
					}
					else
					{
						if (data.length <= mData.length - mPos)
						{
							System.arraycopy(data, 0, mData, mPos, data.length);
							mPos += data.length;
						}
						else
						{
							mPos = 0;
						}

						
							
						// When checkData returns 1, byte 9 of mData is taken unsigned (0 to 255).
						// A return of 3 maps to 65, and any other value keeps mResult.
						switch (checkData())
						{
							case 1:
								mResult = mData[9] & 0xff;
								break;
							case 3:
								mResult = 65;
								break;
						}
					}
					mRxLock.writeLock().unlock();
				}
			}
			
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
			{
				if(newState == BluetoothProfile.STATE_CONNECTED)
				{
					// Services can be discovered only once the link is up. The result comes back
					// in onServicesDiscovered.
					mBltGatt.discoverServices();
				}
				else if(newState == BluetoothProfile.STATE_DISCONNECTED)
				{
					//连接断开
					if( mCallback != null)
					{
						// The timer is stopped and the GATT closed, so the next connectBt creates
						// a new one. Nothing here runs when no callback is set.
						stopTimer();
						close();
						mCallback.onBtState(false);
					}
				}
			}
			
			// Known services are checked in list order. Each match overwrites the four UUID fields
			// before its characteristics are searched, so one without the read characteristic and
			// CCC descriptor still leaves its UUIDs set while the loop moves on.
			public void findService(List<BluetoothGattService> gattServices)
			{
				Iterator<BluetoothGattService> serviceIterator = gattServices.iterator();

				while (serviceIterator.hasNext())
				{
					BluetoothGattService gattService = serviceIterator.next();
					String szTmp = gattService.getUuid().toString();
					if(szTmp.equalsIgnoreCase(InvsUid.UUID_READ_SRV1.toString()))
					{
						mReadSvr = InvsUid.UUID_READ_SRV1;
						mReadCha = InvsUid.UUID_READ_CHA1;
						mWriteSvr = InvsUid.UUID_WRITE_SRV1;
						mWriteCha = InvsUid.UUID_WRITE_CHA1;
					}
					else if (szTmp.equalsIgnoreCase(InvsUid.UUID_READ_SRV2.toString()))
					{
						mReadSvr = InvsUid.UUID_READ_SRV2;
						mReadCha = InvsUid.UUID_READ_CHA2;
						mWriteSvr = InvsUid.UUID_WRITE_SRV2;
						mWriteCha = InvsUid.UUID_WRITE_CHA2;
					}
					else if (szTmp.equalsIgnoreCase(InvsUid.UUID_READ_SRV3.toString()))
					{
						mReadSvr = InvsUid.UUID_READ_SRV3;
						mReadCha = InvsUid.UUID_READ_CHA3;
						mWriteSvr = InvsUid.UUID_WRITE_SRV3;
						mWriteCha = InvsUid.UUID_WRITE_CHA3;
					}
					else if (szTmp.equalsIgnoreCase(InvsUid.UUID_READ_SRV4.toString()))
					{
						mReadSvr = InvsUid.UUID_READ_SRV4;
						mReadCha = InvsUid.UUID_READ_CHA4;
						mWriteSvr = InvsUid.UUID_WRITE_SRV4;
						mWriteCha = InvsUid.UUID_WRITE_CHA4;
					}
					else
					{
						continue;
					}
					
					List<BluetoothGattCharacteristic> gattCharacteristics =gattService.getCharacteristics();

					// Loops through available Characteristics.
					Iterator<BluetoothGattCharacteristic> characteristicIterator = gattCharacteristics.iterator();
					while (characteristicIterator.hasNext())
					{
						BluetoothGattCharacteristic gattCharacteristic = characteristicIterator.next();
						String szTmp1 = gattCharacteristic.getUuid().toString();
						if (szTmp1.equalsIgnoreCase(mReadCha.toString()))
						{
							// Notifications need both the local setCharacteristicNotification call
							// and ENABLE_NOTIFICATION_VALUE written to the device's CCC
							// descriptor.
							mBltGatt.setCharacteristicNotification(gattCharacteristic, true);

							BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(InvsUid.UUID_CCC);
							if (descriptor != null)
							{
								descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

								mBltGatt.writeDescriptor(descriptor);

								// Success is reported as soon as the descriptor write is issued,
								// without waiting for its completion callback.
								if( mCallback != null)
								{
									stopTimer();
									mCallback.onBtState(true);
								}
								
								//连接正常
								return;
							}
						}
					}
				}
			}
			
			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status)
			{
				// A failed discovery reports nothing and leaves the timer from connect running.
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					findService(gatt.getServices());
				}
			}
		};
	}
	
	//****************************************************************
	public boolean initialize()
	{
		close();
		
		mBltManager = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (mBltManager == null)
		{
			return false;
		}
		
		mBltAdapter = mBltManager.getAdapter();
		if (mBltAdapter == null)
		{
			return false;
		}
		
		// enable() only asks for the adapter to be turned on, so this can return true before it is
		// actually on.
		if (!mBltAdapter.isEnabled())
		{
			mBltAdapter.enable();
		}
		
		return true;
	}
	//****************************************************************
	public Blt4(Context context)
	{
		super();
		mContext = context;
		// The callbacks are built here so the first connectGatt already has mGattCallback.
		initCallback();
	}
	//****************************************************************
	private boolean connect()
	{
		// The 10000 ms timer is stopped when findService reports success or when the link drops.
		// The return value of connect() only shows whether the request was accepted.
		startTimer(10000);
		return mBltGatt.connect();
	}
	//****************************************************************
	/**
	 * 连接指定地址的蓝牙设备（地址从之前调用扫描中获得）
	 * @param addr 蓝牙地址
	 * @return 返回连接结果
	 */
	public boolean connectBt(String addr)
	{
		mWlt = null;
		mOrigAddr = null;
		
		if (null == addr || addr == "" || !BluetoothAdapter.checkBluetoothAddress(addr))
		{
			callOnBtState(false);
			return false;
		}
		
		//扩展0E-0B
		if (0 == addr.indexOf("00:0E:0E"))
		{
			mOrigAddr = addr;
			// An address starting 00:0E:0E is kept in mOrigAddr and replaced by the 00:0E:0B
			// address with the same tail. For example, 00:0E:0E:12:34:56 becomes
			// 00:0E:0B:12:34:56, the reverse of the rewrite in Blt2.
			addr = "00:0E:0B" + mOrigAddr.substring(8);
		}
		
		if (!initialize())
		{
			callOnBtState(false);
			return false;
		}
		
		if(mAddr != null && addr.equals(mAddr) && (mBltGatt != null) )
		{
			return connect();
		}
		
		mAddr = addr;
		BluetoothDevice device = mBltAdapter.getRemoteDevice(mAddr);
		if (device == null)
		{
			callOnBtState(false);
			return false;
		}
		
		// autoConnect false asks for a direct connection. Its outcome arrives in mGattCallback,
		// not in this return value.
		mBltGatt = device.connectGatt(mContext, false, mGattCallback);
		if (mBltGatt == null)
		{
			callOnBtState(false);
			return false;
		}
		
		return connect();
	}
	//****************************************************************
	@Override
	protected boolean sendCmdData(byte[] data)
	{
		if(mBltGatt == null)
		{
			return false;
		}
		
		BluetoothGattService service = mBltGatt.getService(mWriteSvr);
		if (service == null)
		{
			return false;
		}

		BluetoothGattCharacteristic charac = service.getCharacteristic(mWriteCha);
		if (charac == null)
		{
			return false;
		}
		
		int iCount = 0;
		// Data goes out in writes of up to 20 bytes. For example, 45 bytes are sent as 20, 20 and
		// 5, and the last write returns true. A refused write returns false with earlier chunks
		// already sent.
		int iPackLen = 20;
		int iPos = 0;
		
		while (iPos < data.length)
		{
			if (data.length - iPos <= iPackLen)
			{
				byte[] tmp = new byte[data.length - iPos];
				System.arraycopy(data, iPos, tmp, 0, tmp.length);
				
				charac.setValue(tmp);
				
				if(!mBltGatt.writeCharacteristic(charac))
				{
					return false;
				}   
				
				return true;
			}
			else
			{
				byte[] tmp = new byte[iPackLen];
				System.arraycopy(data, iPos, tmp, 0, tmp.length);
				
				charac.setValue(tmp);
				
				if(!mBltGatt.writeCharacteristic(charac))
				{
					return false;
				}  
				
				iCount++;
				iPos = iPackLen * iCount;
				// A 10 ms pause between chunks gives each write time before the characteristic
				// value is replaced.
				SystemClock.sleep(10);
			}
		}
		
		// Reached only for empty data, which sends nothing.
		return false;
	}
	//****************************************************************
	public void scanDevice(boolean enable)
	{
		try
		{
			// initialize() closes the GATT, so once the adapter is known a scan leaves the link up.
			if (mBltAdapter == null && !initialize())
			{
				return;
			}
			
			if (mScanCallback == null)
			{
				// initCallback also replaces mGattCallback, which affects only GATT clients opened
				// after this.
				initCallback();
			}
			
			if (enable)
			{
				// Results arrive in mScanCallback. Any exception from starting or stopping the
				// scan is ignored.
				mBltAdapter.startLeScan(mScanCallback);
			}
			else
			{
				mBltAdapter.stopLeScan(mScanCallback);
			}
		}
		catch (Exception e)
		{
			
		}
	}
}
