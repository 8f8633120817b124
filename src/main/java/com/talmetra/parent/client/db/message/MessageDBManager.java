/*
 * Stores pushed messages in one SQLite table on the LocationDBHelper database and reads them back
 * a page at a time, newest first. createMessageTable builds the table on a database handed to it,
 * while the other methods fetch the database from LocationDBHelper themselves. Every method is
 * static synchronized on the class, so calls into it from different threads run one at a time.
 */
package com.talmetra.parent.client.db.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmetra.parent.client.db.LocationDBHelper;
import com.talmetra.parent.client.module.PushModel;

import java.util.ArrayList;
import java.util.List;

public class MessageDBManager {
	
	private static final String MESSAGE_TABLE_NAME = "tb_message";
	private static final String ID = "_id";
	private static final String TITLE = "_title";
	private static final String CONTENT = "_content";
	private static final String SEND_TIME = "_sendtime";
	private static final String MESSAGE_TYPE = "_messageType";

	/**
	 * The existing table is dropped first, so calling this wipes every stored message.
	 * getMessageList reads columns by position, so the column order here must stay in step with
	 * those indexes.
	 */
	public static synchronized void createMessageTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME + " ;");
		db.execSQL("CREATE TABLE "
				+ MESSAGE_TABLE_NAME
				+ " ("
				+ ID + "  INTEGER NOT NULL," 
				+ TITLE + "  TEXT NOT NULL,"
				+ CONTENT + "  TEXT,"
				+ SEND_TIME + "  LONG NOT NULL , " 
				+ MESSAGE_TYPE + " INTEGER DEFAULT 0, "
				+ "PRIMARY KEY (" + ID + " ASC)" + ");");
	}
	
	public static synchronized boolean deleteMessageById(int id) {
		boolean flag = false;
		SQLiteDatabase db = LocationDBHelper.getInstance().getWritableDatabase();
		// The id is joined into the WHERE text, and true is returned only when at least one row
		// was removed.
		int index = db.delete(MESSAGE_TABLE_NAME, ID + "=" + id, null);
		if (index > 0) {
			flag = true;
		}
		return flag;
	}

	public static synchronized boolean saveMessageModel(PushModel mPushModel) {
		SQLiteDatabase db = LocationDBHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TITLE, "尊敬的家长您好：");
		values.put(CONTENT, mPushModel.getMessage());
		// The sent time is the local clock at insert, so list order follows when rows were saved
		// here; _id is left out and SQLite assigns it.
		values.put(SEND_TIME, System.currentTimeMillis());
		values.put(MESSAGE_TYPE, mPushModel.getType());
		long index = db.insert(MESSAGE_TABLE_NAME, null, values);
		return (-1 != index);
	}

	public static synchronized void clearAllMessage() {
		SQLiteDatabase db = LocationDBHelper.getInstance().getWritableDatabase();
		db.execSQL("delete from " + MESSAGE_TABLE_NAME + " ;");// 清空数据库表
		if (LocationDBHelper.hasSequenceTable(db)) {
			db.execSQL("update sqlite_sequence set seq=0 where name='"
					+ MESSAGE_TABLE_NAME + "' ;");// 再清空自增长列，才能回到从0开始
		}
	}

	public static synchronized List<PushModel> getMessageList(int pageNo,
			int pageSize) {
		// pageNo starts at 0: pageNo 2 with pageSize 10 gives limit 20,10, which is the 21st to
		// 30th newest rows.
		String sql = "select * " + " from "
				+ MESSAGE_TABLE_NAME
				+ " order by " + SEND_TIME + " DESC" + " limit "
				+ pageNo * pageSize + "," + pageSize;
		List<PushModel> mList = new ArrayList<PushModel>();

		SQLiteDatabase db = LocationDBHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			PushModel mPushModel = null;
			// With no rows the cursor is already after the last, so the loop is skipped and an
			// empty list comes back.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				mPushModel = new PushModel();
				mPushModel.setId(cursor.getInt(0));
				mPushModel.setTitle(cursor.getString(1));
				mPushModel.setMessage(cursor.getString(2));
				mPushModel.setmLocalTime(cursor.getLong(3));
				mPushModel.setType(cursor.getInt(4));
				mList.add(mPushModel);
				mPushModel = null;
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return mList;
	}

}
