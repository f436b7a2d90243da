package com.obvovan.ptouch.sdk.connection;

/////////////////////////////////////////////////////////////////
//Base thread for send and receive
public class ConnectionThread extends Thread {	
	////////////////////////////////////////////////////////////////
	//variable
	public boolean mDoing = false;
	/**
	 * Written by the worker and polled by the timer thread; the fields are not volatile.
	 */
	public boolean mSucceed = false;
	public boolean mCountReset = false;
}
