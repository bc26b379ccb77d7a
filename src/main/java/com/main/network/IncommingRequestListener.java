/*
 * Single-method callback contract that hands an integer request code to its implementer.
 */
package com.main.network;

public interface IncommingRequestListener {
	void onSetRequest(int requestCode);
}
