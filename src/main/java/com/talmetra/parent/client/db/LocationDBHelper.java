package com.talmetra.parent.client.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talmetra.parent.client.MyApplication;
import com.talmetra.parent.client.db.message.MessageDBManager;
import com.talmetra.parent.client.db.settings.ChildBindDBManager;
import com.talmetra.parent.client.db.settings.FenceBindDBManager;

/**
 * The app's database: messages, child bindings and fences.
 */
public class LocationDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "location.db";
	private static final int DB_VERSION = 1;
	private static LocationDBHelper mInstance;

	private LocationDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Created lazily on MyApplication.baseApp, which must be set before the first call. It is
	 * synchronized so that two threads cannot create two helpers.
	 */
	public static synchronized LocationDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new LocationDBHelper(MyApplication.baseApp);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MessageDBManager.createMessageTable(db);
		ChildBindDBManager.createBindTable(db);
		FenceBindDBManager.createFenceTable(db);
	}

	/**
	 * sqlite_sequence exists only once a table with AUTOINCREMENT has been created, so the clear
	 * methods reset a sequence only when this is true.
	 */
	public static boolean hasSequenceTable(SQLiteDatabase db) {
		return DatabaseUtils.queryNumEntries(db, "sqlite_master", "name=?",
				new String[] { "sqlite_sequence" }) > 0;
	}

	/**
	 * An upgrade drops nothing and reruns onCreate on the existing database, so each create method
	 * meets tables that are already there.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
