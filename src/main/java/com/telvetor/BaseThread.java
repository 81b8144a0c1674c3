/*
 * Thread with a volatile stop flag that over() sets and a run loop polls through isOver().
 */
package com.telvetor;

/**
 * A thread that runs until over() asks it to stop; run() checks isOver().
 */
public class BaseThread extends Thread
{
	private volatile boolean mOver = false;
	
	public void over()
	{
		mOver = true;
	}
	
	public boolean isOver()
	{
		return mOver;
	}
}
