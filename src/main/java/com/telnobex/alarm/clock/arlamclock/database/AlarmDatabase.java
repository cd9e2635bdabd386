/*
 * Stores alarms in one SQLite table and converts rows to and from Alarm objects. Each row has an
 * auto-assigned integer id, used as the Alarm position, and an alarm_id text holding the alarm
 * time in milliseconds. getAlarm, updateAlarmActivated and deleteAlarm look rows up by alarm_id,
 * while updateAlarm matches on id. Every column except id is TEXT, so numbers and booleans written
 * through ContentValues come back as strings. The readers parse them with Integer.parseInt,
 * Long.parseLong or a comparison with "1".
 */
package com.telnobex.alarm.clock.arlamclock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telnobex.alarm.clock.arlamclock.h.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmDatabase extends SQLiteOpenHelper {


    /**
     * Only id is numeric; as an INTEGER PRIMARY KEY, SQLite fills it with the next rowid when an
     * insert leaves it out. The other columns have TEXT affinity, so a stored long such as 5400000
     * is read back as the string "5400000".
     */
    private String createTableSql ="CREATE TABLE table_alarm(id INTEGER PRIMARY KEY,alarm_id TEXT,hour TEXT,minute TEXT,repeat_days TEXT,music TEXT,alarm_volume TEXT,vibration TEXT,fade_in TEXT,is_alarm_activated TEXT,snoon_duration TEXT,note TEXT)";


    public AlarmDatabase(Context context) {
        super(context, "alarm_clock_database", null, 1);


    }

    /**
     * Returns the Alarm whose alarm_id text equals id, or null when no row matches; if several
     * rows share that alarm_id only the first is read. A null or non-numeric hour, minute, volume,
     * alarm_id or id makes the parse calls throw NumberFormatException.
     */
    public Alarm getAlarm(String id){
        Alarm alarm = null;
        String selectQuery = "SELECT* FROM " +"table_alarm"+ " where " + "alarm_id" + "=?" ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            String position = cursor.getString(cursor.getColumnIndex("id"));
            String alarmId = cursor.getString(cursor.getColumnIndex("alarm_id"));
            String hour = cursor.getString(cursor.getColumnIndex("hour"));
            String minute = cursor.getString(cursor.getColumnIndex("minute"));
            String repeatDays = cursor.getString(cursor.getColumnIndex("repeat_days"));
            String music = cursor.getString(cursor.getColumnIndex("music"));
            String volume = cursor.getString(cursor.getColumnIndex("alarm_volume"));
            String vibration = cursor.getString(cursor.getColumnIndex("vibration"));
            String fadeIn = cursor.getString(cursor.getColumnIndex("fade_in"));
            String duration = cursor.getString(cursor.getColumnIndex("snoon_duration"));
            String label = cursor.getString(cursor.getColumnIndex("note"));
            String isEnabled = cursor.getString(cursor.getColumnIndex("is_alarm_activated"));

            // booleans are stored as 1/0
            alarm = new Alarm(Integer.parseInt(hour),Integer.parseInt(minute),repeatDays,music,Integer.parseInt(volume),"1".equals(vibration),"1".equals(fadeIn),duration,label);
            // The alarm_id text becomes the time in milliseconds again, and the row id becomes the
            // position that updateAlarm later matches on.
            alarm.setTimeInMillis(Long.parseLong(alarmId));
            alarm.setPosition(Integer.parseInt(position));
            alarm.setEnabled("1".equals(isEnabled));
            Log.e("single alarm value is ",isEnabled);

        }
        else {
            db.close();
        }
        cursor.close();
        return alarm;
    }
    /**
     * Returns every row whose is_alarm_activated equals 1, or an empty list. The column has TEXT
     * affinity, so SQLite turns the literal 1 into text before comparing, and rows stored with
     * true, kept as "1", match.
     */
    public List<Alarm> getActiveAlarms() {
        List<Alarm> list = new ArrayList<>();

        String selectQuery = "SELECT* FROM " +"table_alarm" + " where " + "is_alarm_activated" + "=1" ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            // moveToFirst has already placed the cursor on a row, so the loop body runs before
            // moving; moveToNext returns false after the last row.
            do {
                String position = cursor.getString(cursor.getColumnIndex("id"));
                String alarmId = cursor.getString(cursor.getColumnIndex("alarm_id"));
                String hour = cursor.getString(cursor.getColumnIndex("hour"));
                String minute = cursor.getString(cursor.getColumnIndex("minute"));
                String repeatDays = cursor.getString(cursor.getColumnIndex("repeat_days"));
                String music = cursor.getString(cursor.getColumnIndex("music"));
                String volume = cursor.getString(cursor.getColumnIndex("alarm_volume"));
                String vibration = cursor.getString(cursor.getColumnIndex("vibration"));
                // Any positive integer counts as true here, so "1" gives true and "0" gives false.
                boolean isVibrationActivated = Integer.parseInt(vibration) > 0;
                String fadeIn = cursor.getString(cursor.getColumnIndex("fade_in"));
                boolean isFadeInActivated = Integer.parseInt(fadeIn) > 0;

                String duration = cursor.getString(cursor.getColumnIndex("snoon_duration"));
                String label = cursor.getString(cursor.getColumnIndex("note"));
                String activated = cursor.getString(cursor.getColumnIndex("is_alarm_activated"));
                boolean isEnabled = Integer.parseInt(activated) > 0;

                Alarm alarm = new Alarm(Integer.parseInt(hour), Integer.parseInt(minute), repeatDays, music, Integer.parseInt(volume), isVibrationActivated, isFadeInActivated, duration, label);
                alarm.setTimeInMillis(Long.parseLong(alarmId));
                alarm.setPosition(Integer.parseInt(position));
                alarm.setEnabled(isEnabled);
                Log.e("all alarm value is ", "" + isEnabled);
                list.add(alarm);


            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Sets is_alarm_activated, stored as 1 or 0, on every row whose alarm_id equals the given
     * milliseconds value. The changed-row count is only logged, so a missing alarm changes nothing
     * without any error.
     */
    public void updateAlarmActivated(long alarmId,boolean isActivated){
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_alarm_activated", isActivated);
        long record = database.update("table_alarm",values,"alarm_id=?",new String[]{String.valueOf(alarmId)});
        Log.e("updated record is",String.valueOf(record));
    }
    /**
     * Adds a row without an id, so SQLite assigns the next rowid. The rowid returned by insert, or
     * -1 on failure, is only logged; the Alarm passed in keeps its old position until it is read
     * back with getAlarm or getAllAlarms.
     */
    public void insertAlarm(Alarm alarm) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues parameters =new ContentValues();
        parameters.put("alarm_id",alarm.getTimeInMillis());
        parameters.put("hour",alarm.getHour());
        parameters.put("minute",alarm.getMinute());
        parameters.put("repeat_days",alarm.getRepeatDays());
        parameters.put("music",alarm.getLabel());
        parameters.put("alarm_volume",alarm.getVolume());
        parameters.put("vibration",alarm.isVibrate());
        parameters.put("fade_in",alarm.isFadeIn());
        parameters.put("is_alarm_activated",alarm.isEnabled());
        parameters.put("snoon_duration",alarm.getRingtone());
        parameters.put("note",alarm.getSound());
        long number = database.insert("table_alarm",null,parameters);
        Log.e("Record Number is ",String.valueOf(number));
        database.close();
    }
    /**
     * Reads every row in table order into a new list, parsing each one as getActiveAlarms does; an
     * empty table gives an empty list.
     */
    public List<Alarm> getAllAlarms(){
        List<Alarm> list = new ArrayList<>();

        String selectQuery = "SELECT* FROM " +"table_alarm";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                String position = cursor.getString(cursor.getColumnIndex("id"));
                String alarmId = cursor.getString(cursor.getColumnIndex("alarm_id"));
                String hour = cursor.getString(cursor.getColumnIndex("hour"));
                String minute = cursor.getString(cursor.getColumnIndex("minute"));
                String repeatDays = cursor.getString(cursor.getColumnIndex("repeat_days"));
                String music = cursor.getString(cursor.getColumnIndex("music"));
                String volume = cursor.getString(cursor.getColumnIndex("alarm_volume"));
                String vibration = cursor.getString(cursor.getColumnIndex("vibration"));
                boolean isVibrationActivated = Integer.parseInt(vibration) > 0;
                String fadeIn = cursor.getString(cursor.getColumnIndex("fade_in"));
                boolean isFadeInActivated = Integer.parseInt(fadeIn) > 0;

                String duration = cursor.getString(cursor.getColumnIndex("snoon_duration"));
                String label = cursor.getString(cursor.getColumnIndex("note"));
                String activated = cursor.getString(cursor.getColumnIndex("is_alarm_activated"));
                boolean isEnabled = Integer.parseInt(activated) > 0;

                Alarm alarm = new Alarm(Integer.parseInt(hour), Integer.parseInt(minute), repeatDays, music, Integer.parseInt(volume), isVibrationActivated, isFadeInActivated, duration, label);
                alarm.setTimeInMillis(Long.parseLong(alarmId));
                alarm.setPosition(Integer.parseInt(position));
                alarm.setEnabled(isEnabled);
                Log.e("all alarm value is ", "" + isEnabled);
                list.add(alarm);


            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return  list;
    }
    /**
     * Removes all rows whose alarm_id matches the given milliseconds value; zero matches is not an
     * error and only logs 0.
     */
    public  void deleteAlarm(long alarmId){
        SQLiteDatabase db = getWritableDatabase();
        int rowDeleted = db.delete(
                "table_alarm",
                "alarm_id=?",
                new String[]{
                        String.valueOf(alarmId)
                }
        );

        Log.e("record number deleted is ",rowDeleted+"");
        db.close();
    }
    /**
     * Rewrites every column of the row whose id equals alarm.getPosition(), alarm_id included, so
     * a changed time becomes the new key for getAlarm and deleteAlarm. A position that matches no
     * row updates nothing.
     */
    public void updateAlarm(Alarm alarm){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("alarm_id", alarm.getTimeInMillis());
        contentValues.put("hour",alarm.getHour());
        contentValues.put("minute",alarm.getMinute());
        contentValues.put("repeat_days",alarm.getRepeatDays());
        contentValues.put("music",alarm.getLabel());
        contentValues.put("alarm_volume",alarm.getVolume());
        contentValues.put("vibration",alarm.isVibrate());
        contentValues.put("fade_in",alarm.isFadeIn());
        contentValues.put("snoon_duration",alarm.getRingtone());
        contentValues.put("note",alarm.getSound());
        contentValues.put("is_alarm_activated",alarm.isEnabled());
        int numberOfUpdate = db.update("table_alarm",contentValues,"id=?",new String[]{String.valueOf(alarm.getPosition())});
        Log.e("alarm is updated",numberOfUpdate+"" );
    }
    /**
     * SQLiteOpenHelper calls this only when the database is first created; it builds the table
     * every reader here expects.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {



       db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
