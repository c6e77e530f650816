// Stand-in for the statistics library: when reports would be sent.
package com.tencent.stat;

public enum StatReportStrategy {
	/**
	 * Only BATCH is defined here; the library's enum has several other strategies.
	 */
	BATCH
}
