/*
 * Caches geofences as rows of latitude, longitude, radius and text on the LocationDBHelper
 * database. Each row is keyed locally by _id and tied to the server by remote_id and to a parent
 * by parent_userid. Lists are saved row by row, deleted one remote id at a time or all together,
 * and read back per parent a page at a time. Every method is static synchronized on the class.
 */
package com.talmetra.parent.client.db.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmetra.parent.client.db.LocationDBHelper;
import com.talmetra.parent.client.module.HotPointModel;

import java.util.ArrayList;
import java.util.List;

public class FenceBindDBManager {

	private static final String TB_CHILDREN_FENCE = "tb_children_fence";
	private static final String ID = "_id";
	private static final String USERID = "parent_userid";
	private static final String LANT = "lant";
	private static final String LONGT = "longt";
	private static final String RADIUS = "radius";
	private static final String INFO = "info";
	private static final String REMOTE_ID = "remote_id";

	/**
	 * Any existing fence table is dropped first. The radius default of 500 applies only when an
	 * insert leaves that column out.
	 */
	public static synchronized void createFenceTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TB_CHILDREN_FENCE + " ;");
		db.execSQL("CREATE TABLE "
				+ TB_CHILDREN_FENCE
				+ " ("
				+ ID + "  INTEGER NOT NULL,"
				+ REMOTE_ID + " INTEGER NOT NULL , "
				+ USERID + " TEXT NOT NULL,"
				+ LANT + "  DOUBLE NOT NULL," 
				+ LONGT + "  DOUBLE NOT NULL," 
				+ RADIUS + " INTEGER DEFAULT 500, "
				+ INFO + " TEXT, "
				+ "PRIMARY KEY (" + ID + " ASC)" + ");");
	}
	
	public static synchronized boolean deleteFenceById(int id) {
		boolean flag = false;
		SQLiteDatabase db = LocationDBHelper.getInstance().getWritableDatabase();
		// This matches remote_id, not the local _id, so the id passed in must be the server's id.
		int index = db.delete(TB_CHILDREN_FENCE, REMOTE_ID + "=" + id, null);
		if (index > 0) {
			flag = true;
		}
		return flag;
	}

	public static synchronized boolean saveFenceList(List<HotPointModel> mFenceList) {
		boolean flag = false;
		if (mFenceList == null || mFenceList.isEmpty()) {
			return flag;
		}
		// An empty or null list gives false. Otherwise the inserts run in order without a
		// transaction, and the first failure stops the loop while earlier rows stay stored.
		for (HotPointModel mHotPointModel : mFenceList) {
			flag = FenceBindDBManager.saveFenceInfo(mHotPointModel);
			if (!flag) {
				break;
			}
		}

		return flag;
	}

	public static synchronized boolean saveFenceInfo(HotPointModel mHotPointModel) {
		SQLiteDatabase db = LocationDBHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(USERID, mHotPointModel.getParentID());
		values.put(LANT, mHotPointModel.getLat());
		values.put(LONGT, mHotPointModel.getLongt());
		values.put(RADIUS, mHotPointModel.getRadius());
		values.put(INFO, mHotPointModel.getInfo());
		values.put(REMOTE_ID, mHotPointModel.getRemoteID());
		long index = db.insert(TB_CHILDREN_FENCE, null, values);
		return (-1 != index);
	}

	public static synchronized void clearAllBindInfo() {
		SQLiteDatabase db = LocationDBHelper.getInstance().getWritableDatabase();
		db.execSQL("delete from " + TB_CHILDREN_FENCE + " ;");// 清空数据库表
		if (LocationDBHelper.hasSequenceTable(db)) {
			db.execSQL("update sqlite_sequence set seq=0 where name='"
					+ TB_CHILDREN_FENCE + "' ;");// 再清空自增长列，才能回到从0开始
		}
	}

	public static synchronized List<HotPointModel> getFenceList(int pageNo,
			int pageSize, int id) {
		// id is compared with the TEXT column parent_userid. SQLite converts the number to text
		// for this, so a stored "12" matches 12. pageNo 0 with pageSize 10 gives limit 0,10.
		String sql = "select * " + " from "
				+ TB_CHILDREN_FENCE
				+ " WHERE " + USERID + " = " + id
				+ " limit " + pageNo * pageSize + "," + pageSize;
		List<HotPointModel> mList = new ArrayList<HotPointModel>();

		SQLiteDatabase db = LocationDBHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			HotPointModel mHotPointModel = null;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				mHotPointModel = new HotPointModel();
				// The indexes follow createFenceTable: 0 _id, 1 remote_id, 2 parent_userid (read
				// back as an int), then lat, long, radius and info.
				mHotPointModel.setId(cursor.getInt(0));
				mHotPointModel.setRemoteID(cursor.getInt(1));
				mHotPointModel.setParentID(cursor.getInt(2));
				mHotPointModel.setLat(cursor.getDouble(3));
				mHotPointModel.setLongt(cursor.getDouble(4));
				mHotPointModel.setRadius(cursor.getInt(5));
				mHotPointModel.setInfo(cursor.getString(6));
				mList.add(mHotPointModel);
				mHotPointModel = null;
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return mList;
	}
}
