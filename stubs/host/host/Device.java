// Stand-in for the Android device that hosts the app: the app runs under Robolectric, and this
// class does the system's part only. It starts the backend stand-in and points the app's settings
// at it, launches activities from the intents the app sends, pauses the one beneath, hands results
// back to the activity that asked for them, runs the services the app starts, answers the media
// provider's file scan, and lets the main looper run in step with real time so that the app's
// request threads and delayed posts come through.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.chiochio.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;

import stubs.backend.BackendServer;

public class Device {
	public final BackendServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	/** The activities on screen, bottom first. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	/** The intents the app started for other apps (no component), oldest first. */
	public final List<Intent> external = new ArrayList<>();
	/** The running services, one per class, each with the last start id it was given. */
	private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private final Map<Class<?>, Integer> lastStartIds = new LinkedHashMap<>();
	private int startIds;
	/** The intents delivered to the app's services, oldest first. */
	public final List<Intent> serviceIntents = new ArrayList<>();

	public Device() throws IOException {
		server = BackendServer.start(0);
		AppConfig.apiBaseUrl = server.apiBaseUrl();
		AppConfig.reachableHost = "127.0.0.1";
		AppConfig.payBaseUrl = server.baseUrl();
		// Robolectric keeps the app's classes between tests; a device starts a fresh process.
		AppConfig.isLoggedIn = false;
		AppConfig.playedItems.clear();
		AppConfig.messageList.clear();
		AppConfig.collectedList.clear();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	public void shutdown() {
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		server.stop();
	}

	/** The intent the system sends to open the manifest's launcher activity. */
	public Intent launcherIntent() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		return main.setClassName(app, name);
	}

	/** Opens an activity from an intent, as the system does, and returns it once resumed. */
	public Activity launch(Intent intent) {
		return launch(intent, -1);
	}

	private Activity launch(Intent intent, int requestCode) {
		if (!stack.isEmpty()) {
			runServices();
			// The screen beneath is paused and stopped here before the new one is created. The
			// system pauses it first, creates and resumes the new one, and only then stops the old
			// one.
			top().pause().stop();
			runServices();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				componentClass(intent, Activity.class), intent);
		stack.add(controller);
		requestCodes.add(requestCode);
		controller.setup();
		runServices();
		return current();
	}

	public ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** The activity on top, or null when the app has closed them all. */
	public Activity current() {
		return stack.isEmpty() ? null : top().get();
	}

	/** Runs the app for up to the given time, or until the condition holds. */
	public boolean runUntil(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			step();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
	}

	public void run(long millis) {
		runUntil(() -> false, millis);
	}

	/** Runs until an activity of the given type is on top. */
	public <T extends Activity> T runUntilShown(Class<T> type, long millis) {
		runUntil(() -> type.isInstance(current()), millis);
		return type.isInstance(current()) ? type.cast(current()) : null;
	}

	private void step() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		runServices();
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (i < stack.size() && stack.get(i).get().isFinishing()) {
				close(i);
			}
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			IntentForResult forResult = stack.isEmpty() ? null
					: shadowOf(current()).peekNextStartedActivityForResult();
			boolean asked = forResult != null && forResult.intent == started;
			if (asked) {
				shadowOf(current()).getNextStartedActivityForResult();
			}
			launch(started, asked ? forResult.requestCode : -1);
		} else if (started != null) {
			// An intent with no component is only recorded, and nothing opens. The system would
			// resolve it to a matching app, or throw ActivityNotFoundException when none exists.
			external.add(started);
		}
		if (!stack.isEmpty()) {
			// The system's getCurrentFocus is the window's focused view; Robolectric keeps a field.
			shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
		}
	}

	private void close(int index) {
		close(index, true);
	}

	private void close(int index, boolean resumed) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		int requestCode = requestCodes.remove(index);
		Activity activity = controller.get();
		boolean wasTop = index == stack.size();
		// The finishing top screen is paused, stopped and destroyed before the one beneath
		// restarts. The system restarts and resumes the one beneath before it stops and destroys
		// the finished one.
		if (wasTop && resumed) {
			controller.pause();
		}
		controller.stop().destroy();
		runServices();
		if (wasTop && !stack.isEmpty()) {
			// The result reaches the screen beneath before its onRestart here, whereas the system
			// delivers it after onStart, just before onResume.
			if (requestCode >= 0) {
				shadowOf(current()).receiveResult(activity.getIntent(),
						shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
			// As the system does, one that finished on the result is started but not resumed.
			top().restart().start();
			if (current().isFinishing()) {
				close(stack.size() - 1, false);
			} else {
				top().resume();
			}
			runServices();
		}
	}

	/**
	 * Runs the services as the system does, for what the app asked since the last look (the
	 * device looks after each step of an activity's life, so starts and stops keep their order):
	 * each class is created once, each start intent goes to onStartCommand with a new start id
	 * (an IntentService hands it to its own worker), and stopService, or stopSelf with the last
	 * start id, destroys the service.
	 */
	private void runServices() {
		for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null;) {
			stopService(componentClass(stopped, Service.class));
		}
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			Class<? extends Service> type = componentClass(started, Service.class);
			ServiceController<? extends Service> service = services.get(type);
			if (service == null) {
				service = Robolectric.buildService(type, started).create();
				services.put(type, service);
			}
			serviceIntents.add(started);
			lastStartIds.put(type, ++startIds);
			service.withIntent(started).startCommand(0, startIds);
		}
		for (Class<?> type : new ArrayList<>(services.keySet())) {
			Service service = services.get(type).get();
			if (shadowOf(service).isStoppedBySelf() && shadowOf(service).getStopSelfId() == lastStartIds.get(type)) {
				stopService(type);
			}
		}
	}

	/** The app's class that the intent names, an activity or a service. */
	private static <T> Class<? extends T> componentClass(Intent intent, Class<T> kind) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(intent.toString(), e);
		}
	}

	private void stopService(Class<?> type) {
		// Bindings are not tracked, so a service is destroyed here even while bound. The system
		// keeps a bound service alive after stopService until its clients unbind.
		ServiceController<? extends Service> service = services.remove(type);
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * The system's media provider, as far as the app reaches it: an app targeting SDK 28 or less
	 * that sends a file address to the camera has it scanned here ("scan_file") into a content
	 * address, one per file.
	 */
	public static class MediaProvider extends ContentProvider {
		private final List<String> paths = new ArrayList<>();

		@Override
		public synchronized Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if ("scan_file".equals(method)) {
				if (!paths.contains(arg)) {
					paths.add(arg);
				}
				out.putParcelable(Intent.EXTRA_STREAM,
						Uri.parse("content://media/external/images/media/" + (paths.indexOf(arg) + 1)));
			}
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * query, getType, insert, delete and update answer nothing here (null or 0). The system's
		 * media provider returns cursors, types and new content addresses.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Delivers a broadcast as the system does: to each receiver registered for it, on the main
	 * thread, with the context that registered it. Robolectric records the application's context
	 * for every registration, so the registering activity is taken to be the one holding the
	 * receiver in a field.
	 */
	public void broadcast(Intent intent) throws IllegalAccessException {
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.intentFilter.match(app.getContentResolver(), intent, false, "Device") > 0) {
				// onReceive runs before broadcast returns, on the caller's thread. The system
				// queues each delivery and calls onReceive later.
				wrapper.broadcastReceiver.onReceive(registeredBy(wrapper.broadcastReceiver), intent);
			}
		}
		run(0);
	}

	private Context registeredBy(Object receiver) throws IllegalAccessException {
		for (ActivityController<? extends Activity> controller : stack) {
			for (Class<?> type = controller.get().getClass(); type != Activity.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					field.setAccessible(true);
					if (field.get(controller.get()) == receiver) {
						return controller.get();
					}
				}
			}
		}
		return app;
	}

	/** The texts a person sees on the activity's window, one per line. */
	public static String visibleTexts(Activity activity) {
		return visibleTexts(activity.getWindow());
	}

	public static String visibleTexts(android.view.Window window) {
		StringBuilder out = new StringBuilder();
		collect(window.getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void savePng(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
