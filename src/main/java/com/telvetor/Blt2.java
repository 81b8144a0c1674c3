/*
 * Connects to a classic Bluetooth device over an RFCOMM socket, sends commands on it and reads the
 * replies on a background thread. connectBt checks and may rewrite the address, then calls
 * initialize, initSock and connSock in that order. On success it starts RecvThread, which appends
 * incoming bytes to the shared mData or mDataExt buffers under the write lock of mRxLock and sets
 * mResult from checkData. disconnectBt closes the streams and socket under the same lock, which
 * makes the pending read fail and ends the thread. scanDevice reports bonded and newly found
 * devices as "invs.blt" broadcasts that carry a DeviceInfo.
 */
package com.telvetor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Blt2 extends BltBase
{
	/**
	 * Outcome of the connect thread in connSock, polled by the caller: 0 pending, 1 connected, -1
	 * failed. It is volatile so the polling thread sees the other thread's write.
	 */
	private volatile int mConnect = 0;
	private BluetoothSocket mSocket = null;
	private OutputStream os = null;
	private InputStream is = null;
	
	RecvThread mRecvThread = null;	//接收线程
	
	//****************************************************************
	public boolean initialize()
	{
		mBltAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBltAdapter == null)
		{
			return false;
		}
		
		// enable() only asks for the adapter to be turned on, so this can return true before the
		// adapter is actually enabled.
		if (!mBltAdapter.isEnabled())
		{
			mBltAdapter.enable();
		}
		
		return true;
	}
	
	//创建btsocket
	private boolean initSock1(BluetoothDevice device)
	{
		Method m = null;
		try
		{
			// Second route: createRfcommSocket(int) is looked up by reflection and called on
			// channel 1. Any reflection failure leaves mSocket as it was and returns false.
			m = device.getClass().getMethod("createRfcommSocket", int.class);
			try
			{
				mSocket = (BluetoothSocket) m.invoke(device, 1);
				return true;
			}
			catch (IllegalArgumentException e)
			{
			}
			catch (IllegalAccessException e)
			{
			}
			catch (InvocationTargetException e)
			{
			}
		}
		catch (NoSuchMethodException e)
		{
		}
		
		return false;
	}

	private boolean initSock(String addr)
	{
		boolean ret = false;
		
		// An ongoing discovery scan slows an RFCOMM connection, so it is stopped before the socket
		// is created.
		mBltAdapter.cancelDiscovery();
		
		BluetoothDevice device = mBltAdapter.getRemoteDevice(addr);
		
		// 尝试低版本方式	
		try
		{
			// An insecure socket to the InvsUid.MY_UUID service record is tried first. Only an
			// IOException here leads to the reflective channel-1 socket.
			mSocket = device.createInsecureRfcommSocketToServiceRecord(InvsUid.MY_UUID);
			ret = true;
		}
		catch (IOException e)
		{
			ret = initSock1(device);
		}
		
		return ret;
	}
	//创建btsocket完毕
	
	private boolean connSock()
	{
		// The caller polls every 150 ms and gives up when the check after the 101st sleep still
		// finds 0, which is about 15.15 s.
		final int iWaitTime = 150;    //每一次等待时间
		final int iReTimes = 100;     //重连次数
		
		//启动线程去连接蓝牙
		Thread thd = new Thread() 
		{  
            public void run() 
            {  
                try 
                {  
        			// connect() blocks, so it runs on its own thread and the caller can time out
        			// instead of hanging.
        			mSocket.connect();
        			
        			mConnect = 1;
                }  
                catch (IOException e) 
                {  
                	mConnect = -1;
                }  
            }  
        }; 
		
		// Reset before the thread starts, so a result left from an earlier attempt is not read as
		// this one's.
		mConnect = 0;
		thd.start();
		//连接线程启动完毕
		
		int iCount = 0;
		while(true)
		{
			SystemClock.sleep(iWaitTime);
			if (0 != mConnect)
			{
				break;
			}
			
			iCount++;
			if (iCount > iReTimes)
			{
				return false;
			}
		}
		
		// -1 means connect() threw.
		if (-1 == mConnect)
		{
			return false;
		}
		
		try
		{
			// The streams are fetched only after a successful connect. sendCmdData and RecvThread
			// use them afterwards.
			os = mSocket.getOutputStream();
			is = mSocket.getInputStream();
		}
		catch (IOException e)
		{
			return false;
		}
		
		return true;
	}
	//****************************************************************
	/**
	 * 中断当前的蓝牙连接
	 */
	@Override
	public void disconnectBt()//中断蓝牙连接
	{
		mWlt = null;
		// The write lock waits until RecvThread finishes any buffer update. The read itself
		// happens outside the lock, so closing here makes that read throw and the thread stop.
		mRxLock.writeLock().lock();
		if (mSocket != null)
		{
			try
			{
				if (os != null)
				{
					os.close();
				}
				if (is != null)
				{
					is.close();
				}
				mSocket.close();
			}
			catch (Exception e)
			{
			}
			// Errors from close are swallowed, but the fields are still cleared so later sends see
			// no connection.
			os = null;
			is = null;
			mSocket = null;
		}
		mRxLock.writeLock().unlock();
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
		
		// Null, empty or malformed addresses fail at once, and listeners get a false state through
		// callOnBtState.
		if (null == addr || addr == "" || !BluetoothAdapter.checkBluetoothAddress(addr))
		{
			callOnBtState(false);
			return false;
		}
		
		//扩展0B-0E
		if (0 == addr.indexOf("00:0E:0B"))
		{
			// An address starting 00:0E:0B is kept in mOrigAddr and replaced by the 00:0E:0E address
			// with the same tail, e.g. 00:0E:0B:12:34:56 becomes 00:0E:0E:12:34:56.
			mOrigAddr = addr;
			addr = "00:0E:0E" + mOrigAddr.substring(8);
		}
		else
		{
			// Any other address clears a rewrite left over from an earlier call.
			mOrigAddr = null;
		}
		
		mAddr = addr;
		
		if (!initialize())
		{
			callOnBtState(false);
			return false;
		}
		
		
		//尝试SOCKET
		if (!initSock(addr))
		{
			callOnBtState(false);	
			return false;
		}
		
		if (!connSock())
		{
			// Closing the socket also ends a connect() that is still waiting.
			disconnectBt();
			callOnBtState(false);	
			return false;
		}
		
		
		//运行循环接收线程
		mRecvThread = new RecvThread();
		// The failure path has no callOnBtState(true), because RecvThread reports true itself when
		// it starts.
		mRecvThread.start();
		
		return true;
	}
	//****************************************************************
	@Override
	protected boolean sendCmdData(byte[] data)
	{
		// os is null before any connection, and after disconnectBt or a receive failure.
		if (os == null)
		{
			return false;
		}
		
		try
		{
			// The whole array goes out in one call. An IOException returns false but leaves the
			// link open.
			os.write(data, 0, data.length);
		}
		catch (IOException e)
		{
			return false;
		}
		
		return true;
	}
	//****************************************************************
	public Blt2(Context context)
	{
		super();
		mContext = context;
	}
	
	public class RecvThread extends BaseThread
	{
		/**
		 * Most bytes taken by a single read.
		 */
		int m_iBufLen = 4096;
		
		@Override
		public void run()
		{
			// Reports true on start and false once over(), called from the catch in recvData, ends
			// the loop.
			callOnBtState(true);
			
			while (!isOver())
			{
				recvData();
			}
			
			callOnBtState(false);
		}

		public void recvData()
		{
			try
			{
				byte[] data = new byte[m_iBufLen];
				// A fresh buffer is used for each read. read blocks until data arrives or the
				// socket closes.
				int iRecvLen = is.read(data, 0, m_iBufLen);

				mRxLock.writeLock().lock();
				
				// Command 7 collects bytes in mDataExt and checks mData only after recvPackData
				// returns 1. Every other command appends straight into mData.
				if (mCmd == 7)
				{
					int ret = 0;
					// A chunk that does not fit is dropped and the position goes back to 0. For
					// example, with 10 bytes of room, a 12-byte chunk resets mPosExt and those 12
					// bytes are lost.
					if (iRecvLen <= mDataExt.length - mPosExt)
					{
						System.arraycopy(data, 0, mDataExt, mPosExt, iRecvLen);
						mPosExt += iRecvLen;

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
					// A read of 0 or -1 also resets mPos, and checkData still runs on what is in
					// mData.
					if(iRecvLen > 0 && iRecvLen <= mData.length - mPos)
					{
						System.arraycopy(data, 0, mData, mPos, iRecvLen);
						mPos += iRecvLen;
					}
					else
					{
						mPos = 0;
					}
					
					// When checkData returns 1, byte 9 of mData is taken unsigned (0 to 255). A
					// return of 3 maps to 65, and any other value leaves mResult unchanged.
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
			catch (Exception e)
			{
				// Any failure, including a socket closed by disconnectBt(), sets mResult to -1 and
				// ends the loop. run() then reports false. A failure inside the locked region, such as
				// a read of -1 for command 7, already holds the lock, so it is not taken twice.
				if (!mRxLock.isWriteLockedByCurrentThread())
				{
					mRxLock.writeLock().lock();
				}
				mResult = invsUtil.ERR_OPENECOMM;
				// With the streams cleared, sendCmdData returns false until connectBt runs again.
				mRecvThread = null;
				os = null;
				is = null;
				mSocket = null;
				mRxLock.writeLock().unlock();
				over();
			}
		}
	}
	
	/**
	 * Handles only ACTION_FOUND broadcasts. Each accepted device becomes its own "invs.blt"
	 * broadcast with cmd 2, and any exception, such as one from a null device, is swallowed so the
	 * receiver keeps working.
	 */
	private BroadcastReceiver mScanCallback = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = null;
			
			try
			{
				action = intent.getAction();
				if (!BluetoothDevice.ACTION_FOUND.equals(action))
				{
					return;
				}
				
				BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				// Build.VERSION.SDK is the API level as a string. getType() exists only from API
				// 18 (JELLY_BEAN_MR2), so older systems skip the check and report every found
				// device.
				int sysVersion = Integer.parseInt(Build.VERSION.SDK);
				if (sysVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					if (btDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC)
					{
						return;
					}
				}

				DeviceInfo dev = new DeviceInfo();
				dev.name = btDevice.getName();
				dev.address = btDevice.getAddress();
				
				// Addresses starting 00:0E:0B are left out here, as they are in the bonded list.
				if (0 == dev.address.indexOf("00:0E:0B"))
				{
					return;
				}
				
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
	
	public void scanDevice(boolean enable)
	{
		if (!initialize())
		{
			return;
		}
		
		if (enable)
		{
			// Bonded devices are reported right away, each in its own broadcast, before discovery
			// starts looking for others.
			Object[] lstDevice = mBltAdapter.getBondedDevices().toArray();
			
			for (int i=0; i<lstDevice.length; i++)
			{
				try
				{
					BluetoothDevice btDevice = (BluetoothDevice)lstDevice[i];
					
					DeviceInfo dev = new DeviceInfo();
					dev.name = btDevice.getName();
					dev.address = btDevice.getAddress();
					
					if (0 == dev.address.indexOf("00:0E:0B"))
					{
						continue;
					}
					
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
			
			IntentFilter intent = new IntentFilter();
			intent.addAction(BluetoothDevice.ACTION_FOUND);
			
			try
			{
				// The receiver is registered before discovery starts so early results reach it. A
				// failure in either step is ignored.
				mContext.registerReceiver(mScanCallback, intent);
				
	    		mBltAdapter.startDiscovery();
	    	}
			catch(Exception e)
			{
				
			}
		}
		else
		{
			mBltAdapter.cancelDiscovery();
			try
			{
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is swallowed, so stopping twice is harmless.
				mContext.unregisterReceiver(mScanCallback);
			}
			catch(Exception e)
			{
				
			}
		}
	}
}
