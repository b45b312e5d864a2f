package in.ac.prilerio.sadhakdainandini;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import sdserver.SdServer;

/**
 * Shared steps of the tests: the app's database and preferences, its notifications, and the
 * WebView's part of loading a page from the server stand-in.
 */
public final class AppTestSupport {

    private static SdServer server;

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    public static SQLiteDatabase db() {
        return new DataBaseHelper(app()).getWritableDatabase();
    }

    /** The first column of the first row, or null without rows. */
    public static String query(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The local date the given number of days before today, in done_on's form. */
    public static String daysAgo(int days) {
        return query("select date('now', 'localtime', ?)", "-" + days + " day");
    }

    /** A routine row, as the daily assessment writes it. */
    public static void assessed(String doneOn, int niyamId, int markingId, double points) {
        db().execSQL("insert into routine (done_on, niyam_id, marking_id, points) values (?, ?, ?, ?)",
                new Object[]{doneOn, niyamId, markingId, points});
    }

    public static List<String> notificationTitles() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<String>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    public static SdServer server() throws Exception {
        if (server == null) {
            server = new SdServer(0);
        }
        return server;
    }

    /**
     * Does the WebView's part: fetches the path and query of the URL that the screen loaded from
     * the stand-in on loopback and hands the page body to the screen's HtmlViewer interface.
     */
    public static void loadPage(WebView webView) throws Exception {
        URI loaded = URI.create(shadowOf(webView).getLastLoadedUrl());
        assertEquals("the profile goes over https", "https", loaded.getScheme());
        URL local = new URL("http", "127.0.0.1", server().getPort(), loaded.getRawPath() + "?" + loaded.getRawQuery());
        InputStream in = local.openStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int length; (length = in.read(buffer)) > 0; ) {
            page.write(buffer, 0, length);
        }
        in.close();
        String html = page.toString("UTF-8");
        showHtml(webView, html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>")));
    }

    /** Calls HtmlViewer on a thread of its own, as the WebView's bridge does, then runs the main looper. */
    public static void showHtml(WebView webView, final String body) throws Exception {
        final Object viewer = shadowOf(webView).getJavascriptInterface("HtmlViewer");
        final Method showHtml = viewer.getClass().getMethod("showHTML", String.class);
        showHtml.setAccessible(true);
        FutureTask<Object> bridge = new FutureTask<Object>(() -> showHtml.invoke(viewer, body));
        new Thread(bridge).start();
        bridge.get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
