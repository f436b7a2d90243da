package com.obvovan.ptouch.sdk.connection;

/////////////////////////////////////////////////////////////////
//Base thread for send and receive
public class ConnectionThread extends Thread {	
	////////////////////////////////////////////////////////////////
	//variable
	public volatile boolean mDoing = false;
	/**
	 * Written by the worker and polled by the timer thread, so the fields are volatile.
	 */
	public volatile boolean mSucceed = false;
	public volatile boolean mCountReset = false;
}
