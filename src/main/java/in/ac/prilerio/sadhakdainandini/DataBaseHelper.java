package in.ac.prilerio.sadhakdainandini;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Opens the app's database. It is made from the readable SQL script shipped in the assets when it
 * is first created, and again when the application is reset.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "sadhakdainandini.db";
    private static final String DB_SCRIPT = "sadhakdainandini.sql";

    private final Context myContext;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * Creates the database from the shipped script (onCreate) unless it exists already.
     */
    public void createDataBase() throws IOException {
        try {
            getWritableDatabase();
        } catch (SQLiteException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void openDataBase() throws SQLException {
        try {
            getWritableDatabase();
        } catch (SQLiteException e) {
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Gives back the shipped database: the script drops every table before it makes them again.
     */
    public void resetDataBase() throws IOException {
        runScript(getWritableDatabase(), readScript());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            runScript(db, readScript());
        } catch (IOException e) {
            throw new SQLiteException("Unable to read " + DB_SCRIPT + ": " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String readScript() throws IOException {
        InputStream in = myContext.getAssets().open(DB_SCRIPT);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Runs each statement of the script in one transaction; a statement ends with ';' at a line
     * end, and lines starting with "--" are comments.
     */
    private static void runScript(SQLiteDatabase db, String script) {
        db.beginTransaction();
        try {
            for (String statement : script.replaceAll("(?m)^--.*$", "").split(";\\s*(\\r?\\n|$)")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
