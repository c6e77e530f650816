// Stand-in for the sharing and sign-in library: the account a platform signed in with. Empty
// (all null) until a sign-in completes.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String userId;
	private final String userName;
	private final String userIcon;
	private final String userGender;

	public PlatformDb(String userId, String userName, String userIcon, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** "m", "f", or null when the profile reports no gender. */
	public String getUserGender() {
		return userGender;
	}
}
