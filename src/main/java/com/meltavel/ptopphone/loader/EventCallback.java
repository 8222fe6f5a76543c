package com.meltavel.ptopphone.loader;

/**
 * Callback that receives the result of a finished task.
 */
public interface EventCallback {
	
	/**
	 * Called with the result code and the returned object
	 */
	public void onResult(int responseCode, Object returnedObject);

}
