package com.obvodor.celeb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.mimenix.subscribernaviagtion.SubscriberHomePage;
import com.obvodor.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as Android would under Robolectric: starts the launcher, follows every activity and
 * service that the app starts, hands results back, and waits for the background work of the screens.
 * Shared by the tests and the start command.
 */
public class AppDriver {

	public static BackendServer backend;

	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Intent> forResult = new ArrayList<>();
	final List<Integer> requestCodes = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();
	/** Requests for results from activities outside the app (pickers, camera), for a test to answer. */
	public final List<IntentForResult> outside = new ArrayList<>();

	/** Starts the backend replacement once per JVM and points the app at it. */
	public static BackendServer backend() {
		if (backend == null) {
			try {
				backend = BackendServer.start(0, "stubs/backend-seed.json");
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			String server = "http://127.0.0.1:" + backend.port();
			System.setProperty("celeb.server", server);
			// twitter4j's OAuth endpoints, as start.sh sets them: the backend replacement's.
			for (String[] p : new String[][] { { "requestToken", "request_token" }, { "authorization", "authorize" },
					{ "accessToken", "access_token" }, { "authentication", "authenticate" } }) {
				System.setProperty("twitter4j.oauth." + p[0] + "URL", server + "/oauth/" + p[1]);
			}
		}
		return backend;
	}

	/** Launches the launcher activity and follows the app until it settles. */
	public AppDriver launch(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		start(intent, -1);
		return this;
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and the app's moves between screens, for a while. */
	public void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the app until the condition holds, failing after ten seconds. */
	public void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " on " + describe());
			}
			step();
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitFor(final Class<T> cls) {
		until(cls.getSimpleName(), () -> cls.isInstance(current()));
		return (T) current();
	}

	public <T extends Fragment> T waitForFragment(final Class<T> cls) {
		until(cls.getSimpleName(), () -> cls.isInstance(fragment()));
		return cls.cast(fragment());
	}

	/** The fragment that the current landing page shows. */
	public Fragment fragment() {
		if (!(current() instanceof FragmentActivity)) {
			return null;
		}
		return ((FragmentActivity) current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	void step() {
		// A started activity comes up before the queued work runs, as it would while that work waits
		// on the network (e.g. the progress screen that the call service opens and then tells "online").
		if (dispatchStarted()) {
			return;
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		if (dispatchStarted()) {
			return;
		}
		Activity top = current();
		if (top != null && top.isFinishing()) {
			finishTop();
			return;
		}
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null && service.getComponent() != null) {
			startService(service);
		}
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Answers the next activity that the current one started, if any. */
	boolean dispatchStarted() {
		Activity top = current();
		IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
		if (next == null) {
			return false;
		}
		if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
			grant(top, next);
		} else if (next.intent.getComponent() == null) {
			outside.add(next);
		} else {
			start(next.intent, next.requestCode);
		}
		return true;
	}

	/** Answers a permission request as the user who allows it. */
	void grant(Activity activity, IntentForResult request) {
		String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
	}

	@SuppressWarnings("unchecked")
	void start(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			forResult.add(intent);
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	void finishTop() {
		int last = stack.size() - 1;
		ActivityController<? extends Activity> done = stack.remove(last);
		Intent intent = forResult.remove(last);
		int requestCode = requestCodes.remove(last);
		int resultCode = shadowOf(done.get()).getResultCode();
		Intent data = shadowOf(done.get()).getResultIntent();
		done.pause().stop().destroy();
		if (!stack.isEmpty()) {
			Activity parent = current();
			if (requestCode >= 0) {
				shadowOf(parent).receiveResult(intent, resultCode, data);
			}
			stack.get(stack.size() - 1).restart().resume();
		}
	}

	@SuppressWarnings("unchecked")
	void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			for (Service running : services) {
				if (cls.isInstance(running)) {
					running.onStartCommand(intent, 0, 1);
					return;
				}
			}
			Service service = Robolectric.buildService(cls, intent).create().get();
			services.add(service);
			service.onStartCommand(intent, 0, 1);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Ends the services that the app started, as the end of its process would. */
	public void close() {
		for (Service service : services) {
			service.onDestroy();
		}
		services.clear();
	}

	/** Clicks a view of the current activity or its latest dialog, then lets the app run. */
	public void click(int id) {
		View view = find(id);
		if (view == null) {
			throw new AssertionError("no view " + id + " on " + describe());
		}
		view.performClick();
		settle(300);
	}

	public void back() {
		current().onBackPressed();
		settle(300);
	}

	public void type(int id, String text) {
		((TextView) find(id)).setText(text);
	}

	/** Looks in the latest showing dialog first, then in the current activity. */
	public View find(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
			return dialog.findViewById(id);
		}
		return current().findViewById(id);
	}

	/** The title text of the latest showing dialog made from R.layout.dialogfragment, or null. */
	public String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView title = (TextView) dialog.findViewById(R.id.dialogTitle);
		return title == null ? texts(dialog.getWindow().getDecorView()).toString() : title.getText().toString();
	}

	/** The first view under the one given (itself included) that shows the text. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A view inside the row or cell at position of a list or grid on screen. */
	public static View cell(AbsListView list, int position, int id) {
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}

	/**
	 * In the subscriber's home list, taps the celebrity once it is listed (and shown online, when asked) and
	 * waits for its dashboard.
	 */
	public SubscriberDashboard tapCelebrity(String celebrity, boolean online) {
		ListView list = (ListView) waitForFragment(SubscriberHomePage.class).getView().findViewById(R.id.listView1);
		until(celebrity + (online ? " online" : " in the list"), () -> row(list, celebrity, online) >= 0);
		list.performItemClick(null, row(list, celebrity, online), 0);
		return waitFor(SubscriberDashboard.class);
	}

	/** The position of the celebrity in the home list (when online, if asked), or -1. */
	static int row(ListView list, String celebrity, boolean online) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			SubCelebListDataBean item = (SubCelebListDataBean) list.getAdapter().getItem(i);
			if (item.getCelebName().equals(celebrity) && (!online || item.getStatus().equals("online"))) {
				return i;
			}
		}
		return -1;
	}

	/** The visible texts of the current screen. */
	public String screenText() {
		return texts(current().getWindow().getDecorView()).toString();
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public String describe() {
		Activity top = current();
		if (top == null) {
			return "no activity";
		}
		Fragment fragment = fragment();
		return top.getClass().getSimpleName() + (fragment == null ? "" : " / " + fragment.getClass().getSimpleName())
				+ " " + texts(top.getWindow().getDecorView()) + (dialogText() == null ? "" : " dialog: " + dialogText());
	}

	/** Draws the current screen into a PNG file. */
	public void savePng(File file) throws Exception {
		View decor = current().getWindow().getDecorView();
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The network goes down (null) or comes back (the network it had). */
	public NetworkInfo network(NetworkInfo to) {
		ConnectivityManager manager = (ConnectivityManager) current().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(to);
		return was;
	}
}
