package in.ac.prilerio.sadhakdainandini;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

/**
 * Every public no-argument String method here can be picked by name from MainActivity through
 * reflection. Renaming one breaks that lookup.
 */
public class RandomFunctions {
    Context rfContext;

    public RandomFunctions(Context ctx){
        rfContext = ctx;
    }

    //Class with public functions having specific naming conventions, will be dynamically invoked from mainActivity
    // These functions should return some Specific information, that may be useful for user and motivate them to change their habits (if needed).

    // Just check if the user has forgot to assess him/herself yesterday.
    public String forgotAssessment(){
        String massege= "";

        DataBaseHelper dbHelper = new DataBaseHelper(rfContext);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from routine where done_on = date('now','localtime','-1 day')";
        Cursor cursor=database.rawQuery(sql,null);

        // If yesterday's assessment is not present
        if(cursor.getCount()<1){
            // Then ask to assess yester day
            massege = "You forgot your assessment yesterday, please try to assess yourself regularly.";
        }else{
            //else use the next function's message
            massege = continuousUsage();
        }
        cursor.close();
        dbHelper.close();

        return massege;
    }

    //For most performing niyam
    public String bestNiyamFollowed(){

        DataBaseHelper dbHelper = new DataBaseHelper(rfContext);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Find the best niyam followed ( Done maximum amount of time)
        String sql="select max(a),n.name from (SELECT niyam_id, sum(points) a from routine group by niyam_id) c, niyam n where c.niyam_id = n._id";
        Cursor cursor=database.rawQuery(sql,null);
        cursor.moveToFirst();

        String bestNiyamFollowed= cursor.getString(cursor.getColumnIndex("name"));
        cursor.close();
        dbHelper.close();
        // Without any assessment there is no rule to name, and the notice stays empty.
        if (bestNiyamFollowed == null) {
            return "";
        }

        return "Best performance on rule: "+bestNiyamFollowed;
    }

    //For least performing niyam
    public String worstNiyamFollowed(){

        DataBaseHelper dbHelper = new DataBaseHelper(rfContext);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Find the worst niyam followed ( MINIMUM amount of time)

        String sql="select min(a),n.name from (SELECT niyam_id, sum(points) a from routine group by niyam_id) c, niyam n where c.niyam_id = n._id";
        Cursor cursor=database.rawQuery(sql,null);
        cursor.moveToFirst();

        String worstNiyamFollowed= cursor.getString(cursor.getColumnIndex("name"));
        cursor.close();
        dbHelper.close();
        // Without any assessment there is no rule to name, and the notice stays empty.
        if (worstNiyamFollowed == null) {
            return "";
        }

        return "You need to improve upon rule: "+worstNiyamFollowed;
    }

    // Let's congratulate the user's continuous usage of the applications !!

    public String continuousUsage(){
        DataBaseHelper dbHelper = new DataBaseHelper(rfContext);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Badge 5 is Regular User Level 1 and badge 6 Level 2. The rows must exist and have a
        // non-null unlock_status. An empty cursor makes getString throw, and a null status fails
        // at equals().
        String sql1="select * from badge where _id='5'";
        Cursor cursor1=database.rawQuery(sql1,null);
        cursor1.moveToFirst();
        String levelOneBadgeStatus= cursor1.getString(cursor1.getColumnIndex("unlock_status"));

        String sql2="select * from badge where _id='6'";
        Cursor cursor2=database.rawQuery(sql2,null);
        cursor2.moveToFirst();
        String levelTwoBadgeStatus= cursor2.getString(cursor2.getColumnIndex("unlock_status"));
        cursor1.close();
        cursor2.close();
        dbHelper.close();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(rfContext);
        int counting = pref.getInt("DAILY_USAGE_COUNT",0);

        String message = "You have been regularly following the Niyams since last "+counting+" day(s)\n";
        // Counts from 7 to 14 with the badge still locked add a countdown to 15; for example, 10
        // gives "5 day(s) left". Counts from 25 to 29 count down to 30. Counts from 15 to 24 get
        // no countdown.
        if(counting >=7 && counting < 15 && levelOneBadgeStatus .equals("N")){
            message = message + (15-counting) + " day(s) left to unlock the badge : Regular User Level 1";
        }
        if(counting >=25 && counting < 30 && levelTwoBadgeStatus.equals("N")){
            message = message + (30-counting) + " day(s) left to unlock the badge : Regular User Level 2";
        }
        return message;
    }

}
