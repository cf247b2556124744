/*
 * Opens and closes one private SQLite database file, cartype.db, keeping the open handle in a
 * field. openDateBase must run before the handle exists, and closeDatabase can be called again
 * safely once the handle is null.
 */
package com.obbero.pinpin.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 车型数据库管理
 */
public class DBManager {

	/**
	 * 数据库文件名(在应用的数据库目录中)
	 */
	private static final String DB_NAME = "cartype.db";

	private Context context;

	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库, 不存在时创建
	 */
	public void openDateBase() {
		database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE,
				null);
	}

	/**
	 * 数据库准备好后回调, 由调用者在回调中关闭数据库
	 */
	public void setCloseDatabase(CloseInterfaceCallBack callBack) {
		// Runs the callback at once on the caller's thread; nothing here closes the database, so
		// the callback must call closeDatabase itself.
		callBack.closeCallBack();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public interface CloseInterfaceCallBack {
		void closeCallBack();
	}
}
