// Stand-in for the video player library: one playlist entry, a media address.
package org.videolan.libvlc;

public class Media {
	private final String location;

	public Media(LibVLC libVLC, String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}
}
