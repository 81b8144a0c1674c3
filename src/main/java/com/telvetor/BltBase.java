/*
 * Shared core of the two Bluetooth transports. A subclass supplies disconnectBt() and
 * sendCmdData(), and its receive path fills mData or mDataExt and sets mResult under mRxLock.
 * sendCmd() frames a command, resets that state, sends it, and polls mResult until a reply, a lost
 * link or the timeout ends the wait. checkData() and recvPackData() decide when a buffered frame
 * is whole and valid. A main-looper timer bounds a connection attempt: startTimer() arms it,
 * stopTimer() cancels it, and if it fires the link is dropped and the callback is told false.
 */
package com.telvetor;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * What both transports share: the reply buffers that their receive paths fill, the frame checks,
 * the connection timer and sendCmd().
 */
public abstract class BltBase
{
	protected Context mContext = null;
	protected BluetoothAdapter mBltAdapter = null;
	/**
	 * After Blt2.connectBt("00:0E:0B:12:34:56") this holds "00:0E:0E:12:34:56", as Blt2Test
	 * checks.
	 */
	protected String mAddr = null;
	protected String mOrigAddr = null;
	protected byte[] mWlt = null;
	
	/**
	 * Guards mCmd, the buffers, their positions and mResult between sendCmd() and the receive path.
	 */
	protected ReentrantReadWriteLock mRxLock = new ReentrantReadWriteLock();
	/**
	 * Set before the frame goes out, so the receive path knows which command the coming reply
	 * belongs to.
	 */
	protected int mCmd = 0;
	// The largest reply, a card read with fingerprint, is 2321 bytes.
	protected byte[] mData = new byte[4096];
	/**
	 * Bytes of mData filled so far; sendCmd() zeroes it before each command.
	 */
	protected int mPos = 0;
	protected byte[] mDataExt = new byte[4096];
	protected int mPosExt = 0;
	/**
	 * 0 while no reply is in, then the reply's status byte, 65 for a bad reply or -1 for a lost link.
	 */
	protected int mResult = 0;
	
	protected BltCallback mCallback = null;
	
	/**
	 * Bound to the main looper, so the timeout runs on the main thread whatever thread armed it.
	 */
	private Handler mTimer = new Handler(Looper.getMainLooper());
	private Runnable mTimeOut = new Runnable()
	{
		@Override
		public void run()
		{
			// The connection attempt did not finish in time.
			disconnectBt();
			// Blt4Test sees this false, plus another from the link that disconnectBt() takes down.
			callOnBtState(false);
		}
	};
	
	public abstract void disconnectBt();
	
	protected abstract boolean sendCmdData(byte[] data);
	
	//****************************************************************
	public void setCallback(BltCallback callback)
	{
		mCallback = callback;
	}
	
	protected void callOnBtState(boolean state)
	{
		if (mCallback != null)
		{
			mCallback.onBtState(state);
		}
	}
	//****************************************************************
	protected void startTimer(int ms)
	{
		// Cancelling first keeps at most one timeout pending, so re-arming restarts the count
		// rather than adding a second one.
		mTimer.removeCallbacks(mTimeOut);
		mTimer.postDelayed(mTimeOut, ms);
	}
	
	protected void stopTimer()
	{
		// Blt4Test expects this once a GATT link is ready: idling 11 s after connecting then
		// brings no state.
		mTimer.removeCallbacks(mTimeOut);
	}
	//****************************************************************
	/**
	 * Length of the frame in buf[0..pos): 7 plus the length in bytes 5 and 6 (high byte first),
	 * or 0 while it is not whole.
	 */
	private static int packLen(byte[] buf, int pos)
	{
		// Seven bytes are the five head bytes plus the two length bytes; until both length bytes
		// are in, the length is unknown.
		if (pos < 7)
		{
			return 0;
		}
		
		// Example: AA AA AA 96 69 00 03 20 01 22 has length bytes 00 03, so len = 10, the whole
		// frame; with pos 6 or 9 it returns 0.
		int len = 7 + (((buf[5] & 0xff) << 8) | (buf[6] & 0xff));
		return (pos < len) ? 0 : len;
	}
	
	/**
	 * @return 0 while the frame in mData is not whole, 1 when its head and check byte are right,
	 * else 3
	 */
	protected int checkData()
	{
		// The XOR covers len - 6 bytes from index 5; for a 10-byte frame that is indices 5 to 8,
		// compared with index 9.
		int len = packLen(mData, mPos);
		if (0 == len)
		{
			return 0;
		}
		
		// The check byte is the XOR of the two length bytes and the body, as invsUtil.CmdData
		// builds it.
		if (invsUtil.checkHead(mData) && mData[len - 1] == invsUtil.ChkSum(mData, 5, len - 6))
		{
			return 1;
		}
		
		return 3;
	}
	
	/**
	 * Once the frame in mDataExt is whole, copies it into mData for checkData().
	 * @return 1 when a whole frame was copied, else 0
	 */
	protected int recvPackData()
	{
		// The whole frame must be in mDataExt before anything reaches mData, so checkData() never
		// sees part of a command-7 reply.
		int len = packLen(mDataExt, mPosExt);
		if (0 == len)
		{
			return 0;
		}
		
		// Only len bytes are copied; any bytes past the frame stay behind in mDataExt.
		System.arraycopy(mDataExt, 0, mData, 0, len);
		// mPos must equal the frame length for checkData() to find the frame whole.
		mPos = len;
		return 1;
	}
	//****************************************************************
	/**
	 * Sends a command framed by invsUtil.CmdData and waits for its reply.
	 * @param cmd 命令号, 7 collects the reply in mDataExt
	 * @param data 命令数据
	 * @param reply receives the reply frame, as much as fits; may be null
	 * @param timeOut 等待时间 (ms)
	 * @return the reply's status byte, 65 for a bad reply, -1 (invsUtil.ERR_OPENECOMM) for no
	 * link, 0 for no reply in time
	 */
	public int sendCmd(int cmd, byte[] data, byte[] reply, int timeOut)
	{
		final int iWaitTime = 10;    //每一次等待时间
		
		// Clearing the positions and mResult before the frame goes out keeps a late reply or the
		// result of the last command from ending this wait.
		mRxLock.writeLock().lock();
		mCmd = cmd;
		mPos = 0;
		mPosExt = 0;
		mResult = 0;
		mRxLock.writeLock().unlock();
		
		// The frame is data plus 8 bytes: head, two length bytes and the check byte.
		if (!sendCmdData(invsUtil.CmdData(data)))
		{
			// No wait happens when the transport cannot send.
			return invsUtil.ERR_OPENECOMM;
		}
		
		int iResult = 0;
		int iCount = 0;
		while (true)
		{
			mRxLock.readLock().lock();
			iResult = mResult;
			// A -1 from a lost link ends the wait with nothing copied.
			if (iResult > 0 && reply != null)
			{
				// Copied while the read lock is still held, so the receive path cannot change
				// mData mid-copy; a short reply buffer gets only the first bytes.
				System.arraycopy(mData, 0, reply, 0, Math.min(mPos, reply.length));
			}
			mRxLock.readLock().unlock();
			
			// The timeout counts sleeps, not wall time: with timeOut 300 it gives up on the 31st
			// check, after 30 sleeps of 10 ms; timeOut 0 allows one check.
			if (0 != iResult || iCount * iWaitTime >= timeOut)
			{
				return iResult;
			}
			
			SystemClock.sleep(iWaitTime);
			iCount++;
		}
	}
}
