// Stand-in for the statistics library: the exception StatService.startStatService throws.
package com.tencent.stat;

public class MtaSDkException extends Exception {
	public MtaSDkException(String message) {
		super(message);
	}
}
