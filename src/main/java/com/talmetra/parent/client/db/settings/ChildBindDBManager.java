/*
 * Keeps the bound children in a SQLite table on the LocationDBHelper database. A list is saved row
 * by row, rows are removed by registration code or all at once, and pages are read back as
 * UserBindModel objects. All methods are static synchronized on the class. The read side depends
 * on the column order fixed when the table is created.
 */
package com.talmetra.parent.client.db.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmetra.parent.client.db.LocationDBHelper;
import com.talmetra.parent.client.module.UserBindModel;

import java.util.ArrayList;
import java.util.List;

public class ChildBindDBManager {

	private static final String TB_CHILDREN_LIST = "tb_children_list";
	private static final String ID = "_id";
	private static final String NAME = "user_name";
	private static final String USERID = "parent_userid";
	private static final String _REGCODE = "user_regCode";
	private static final String SEX = "user_sex";
	private static final String REMOTE_ID = "remoteID";

	/**
	 * Dropping first means a recreate loses every bound child. Because user_name, user_regCode and
	 * remoteID are NOT NULL, an insert returns -1 when any of them is given as null.
	 */
	public static synchronized void createBindTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TB_CHILDREN_LIST + " ;");
		db.execSQL("CREATE TABLE "
				+ TB_CHILDREN_LIST
				+ " ("
				+ ID + "  INTEGER NOT NULL," 
				+ USERID + " TEXT,"
				+ NAME + "  TEXT NOT NULL,"
				+ _REGCODE + "  TEXT NOT NULL," 
				+ SEX + " INTEGER DEFAULT 0, "
				+ REMOTE_ID + " INTEGER NOT NULL, "
				+ "PRIMARY KEY (" + ID + " ASC)" + ");");
	}
	
	public static synchronized boolean deleteBindByRegCode(String regCode) {
		boolean flag = false;
		if (regCode == null) {
			return flag;
		}
		SQLiteDatabase db = LocationDBHelper.getInstance().getWritableDatabase();
		// The code is passed as a bound argument, and every row with that code is removed; true
		// means at least one was.
		int index = db.delete(TB_CHILDREN_LIST, _REGCODE + "=?", new String[] { regCode });
		if (index > 0) {
			flag = true;
		}
		return flag;
	}

	public static synchronized boolean saveBindListInfo(List<UserBindModel> mBindList) {
		boolean flag = false;
		// Null or empty input counts as failure and returns false.
		if (mBindList == null || mBindList.isEmpty()) {
			return flag;
		}
		// Rows go in one at a time with no transaction. The first failed insert stops the loop and
		// returns false, and the rows already written stay.
		for (UserBindModel userBindModel : mBindList) {
			flag = ChildBindDBManager.saveBindInfo(userBindModel);
			if (!flag) {
				break;
			}
		}

		return flag;
	}

	public static synchronized boolean saveBindInfo(UserBindModel mUserBindModel) {
		SQLiteDatabase db = LocationDBHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(USERID, mUserBindModel.getUserID());
		values.put(NAME, mUserBindModel.getUserNameShow());
		values.put(_REGCODE, mUserBindModel.getChildrenRegCode());
		values.put(SEX, mUserBindModel.getUserSex());
		values.put(REMOTE_ID, mUserBindModel.getId());
		long index = db.insert(TB_CHILDREN_LIST, null, values);
		return (-1 != index);
	}

	public static synchronized void clearAllBindInfo() {
		SQLiteDatabase db = LocationDBHelper.getInstance().getWritableDatabase();
		db.execSQL("delete from " + TB_CHILDREN_LIST + " ;");// 清空数据库表
		if (LocationDBHelper.hasSequenceTable(db)) {
			db.execSQL("update sqlite_sequence set seq=0 where name='"
					+ TB_CHILDREN_LIST + "' ;");// 再清空自增长列，才能回到从0开始
		}
	}

	public static synchronized List<UserBindModel> getBindList(int pageNo,
			int pageSize) {
		// There is no ORDER BY, so page contents follow SQLite's scan order. The offset is pageNo
		// * pageSize; for example, page 1 of size 20 starts at row 20.
		String sql = "select * " + " from "
				+ TB_CHILDREN_LIST
				+ " limit " + pageNo * pageSize + "," + pageSize;
		List<UserBindModel> mList = new ArrayList<UserBindModel>();

		SQLiteDatabase db = LocationDBHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			UserBindModel mUserBindModel = null;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				mUserBindModel = new UserBindModel();
				// Index 0 (the local _id) is skipped and indexes 1 to 5 follow the create order,
				// so setId receives remoteID rather than the local key.
				mUserBindModel.setUserID(cursor.getString(1));
				mUserBindModel.setUserNameShow(cursor.getString(2));
				mUserBindModel.setChildrenRegCode(cursor.getString(3));
				mUserBindModel.setUserSex(cursor.getInt(4));
				mUserBindModel.setId(cursor.getInt(5));
				mList.add(mUserBindModel);
				mUserBindModel = null;
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return mList;
	}
}
