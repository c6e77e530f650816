// Stand-in for the video player library: the exception LibVLC.init throws.
package org.videolan.libvlc;

public class LibVlcException extends Exception {
	public LibVlcException(String message) {
		super(message);
	}
}
