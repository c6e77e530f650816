// Stand-in for the sharing and sign-in library: a sign-in platform. No sign-in service is behind
// it: showUser reports that the platform's client is not installed, unless a test or a run gave
// the platform an account with setAccount, which it then reports as signed in.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFO = 1;
	public static final int ACTION_SHARE = 2;

	private static final HashMap<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();

	private final Context context;
	private PlatformDb db = new PlatformDb(null, null, null, null);
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	/**
	 * For tests and runs: the account a sign-in on the platform named platformName (QQ.NAME,
	 * SinaWeibo.NAME) reports from now on; gender is "m", "f" or null (the profile reports none).
	 * A null userId removes it.
	 */
	public static synchronized void setAccount(String platformName, String userId, String userName,
			String userIcon, String gender) {
		if (userId == null) {
			accounts.remove(platformName);
		} else {
			accounts.put(platformName, new PlatformDb(userId, userName, userIcon, gender));
		}
	}

	private static synchronized PlatformDb accountOf(String platformName) {
		return accounts.get(platformName);
	}

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** What a sign-in reports when no account was set: the client is not installed. */
	protected abstract Throwable clientMissing();

	/** Whether this platform object holds a signed-in account. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db = new PlatformDb(null, null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		// The flag is only stored and never read. In the library, SSOSetting(true) makes sign-in
		// use its web page instead of the platform's client.
		ssoDisabled = disabled;
	}

	/**
	 * Signs in; the listener hears it on the main thread: onComplete with the account set by
	 * setAccount (getDb() holds it by then), or onError with clientMissing().
	 */
	public void showUser(String account) {
		// The account argument is ignored. In the library, a non-null account asks for that user's
		// profile instead of the signed-in one.
		final PlatformActionListener l = listener;
		final PlatformDb found = accountOf(getName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (found == null) {
					l.onError(Platform.this, ACTION_USER_INFO, clientMissing());
					return;
				}
				db = found;
				HashMap<String, Object> result = new HashMap<String, Object>();
				result.put("id", found.getUserId());
				result.put("nickname", found.getUserName());
				l.onComplete(Platform.this, ACTION_USER_INFO, result);
			}
		});
	}

	public PlatformDb getDb() {
		return db;
	}
}
