/*
 * Serves per-user SQLite tables, either as a registered Android ContentProvider or as a plain
 * object that the app calls directly. Each URI ends with a user id, which picks a cached database
 * helper. Its table path is matched to a code that is the index of a table descriptor in a shared
 * static list. The public query, insert, update, delete and bulkInsert methods delegate to private
 * Impl methods and, outside debug builds, turn failures into null or 0. Change notifications and
 * cursor observers exist only in registered mode. Direct users must call initProvider first, since
 * the matcher and table list are built only there.
 */
package com.alibaba.mobileim.gingko.model.provider;

import com.alibaba.mobileim.xplugin.filetransfer.FileTransferPluginCoreFactoryMgr;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginCoreFactory;
import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.datasource.dao.CustomExpressionPkgDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgShopDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgUnionDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionShopDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionUnionDao;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.model.provider.DataEncryptUtils;
import com.alibaba.mobileim.lib.model.provider.IMCursor;
import com.alibaba.mobileim.lib.model.provider.AssociatingInputContract;
import com.alibaba.mobileim.lib.model.provider.PositionConstract;
import com.alibaba.mobileim.lib.model.upload.im.IMFileHistoryDao;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WXProvider extends ContentProvider {

	private static final String TAG = WXProvider.class.getSimpleName();

	/**
	 * Cache of helpers keyed by the user id taken from the last URI path segment; initDataBase
	 * reads and fills it under a lock on the map itself, so each user id gets one helper per
	 * provider instance.
	 */
	private Map<String, SQLiteOpenHelper> mOpenHelpers = new HashMap<String, SQLiteOpenHelper>();

	/**
	 * Set only in onCreate, which Android calls for a registered provider; being static, it
	 * switches every instance to the provider context, the content resolver and change
	 * notifications.
	 */
	private static boolean sUseProvider = false;

	/**
	 * Table descriptors in registration order; an entry's index doubles as its UriMatcher code,
	 * and DatabaseHelper walks the whole list to create or upgrade tables, so it must be filled
	 * before any database is opened.
	 */
	private static List<ProviderConstract.ConstractDao> sConstractDaoList;
	/**
	 * Built by initProvider from the list above and null until then, so every URI-routed call
	 * depends on initProvider having run.
	 */
	private static UriMatcher sUriMatcher;

	/**
	 * Authority is the package name plus .aliwxprovider; set by initAuthorityUri, or by
	 * initProvider when still null.
	 */
	public static Uri AUTHORITY_URI = null;

	public static boolean isUseSystemProvider() {
		return sUseProvider;
	}

	public WXProvider() {
	}

	/**
	 * Lets code compute AUTHORITY_URI before any provider exists; a null context leaves it
	 * unchanged, and unlike initProvider this overwrites an existing value.
	 */
	public static void initAuthorityUri(Context context) {
		if (context != null) {
			String authority = context.getPackageName()
					+ ".aliwxprovider";
			AUTHORITY_URI = Uri.parse("content://" + authority);
		}
	}

	/**
	 * Registered mode uses the provider's own context; direct mode falls back to the application
	 * held by YWChannel.
	 */
	private Context myGetContext() {
		return isUseSystemProvider() ? getContext() : YWChannel.getApplication();
	}

	/**
	 * Null in direct mode, which is why every notify call below is guarded by isUseSystemProvider
	 * or a null check.
	 */
	private ContentResolver myGetContentResolver() {
		return isUseSystemProvider() ? myGetContext().getContentResolver()
				: null;
	}

	/**
	 * 初始化AUTHORITY_URI、数据表列表和Uri匹配规则
	 */
	public void initProvider() {
		// The authority is recomputed from the current package on each call and used for the
		// matcher rules below, even when AUTHORITY_URI was already set.
		String authority = myGetContext().getPackageName() + ".aliwxprovider";
		if (AUTHORITY_URI == null) {
			AUTHORITY_URI = Uri.parse("content://" + authority);
		}

		// A fresh list replaces any earlier one, so a repeated initProvider call rebuilds every
		// match code from scratch.
		sConstractDaoList = new ArrayList<ProviderConstract.ConstractDao>();
		// 初始化数据表，列表中的下标即为Uri匹配码，注意加入顺序
		// 第一个表
		sConstractDaoList.add(new ContactsConstract.CloudMsgTimeLineDao());
		// 第二个表
		sConstractDaoList.add(new ContactsConstract.CloudMsgTimeLineIdDao());
		// 群-第三个表
		sConstractDaoList.add(new ContactsConstract.GroupsDao());
		// 第四个表
		sConstractDaoList.add(new ContactsConstract.GroupsIdDao());
		// 会话-第五个表
		sConstractDaoList.add(new ConversationsConstract.ConversationsDao());
		// 第六个表
		sConstractDaoList.add(new ConversationsConstract.ConversationsIdDao());
		// 第七个表
		sConstractDaoList.add(new Constract.MessagesDao());
		// 第八个表
		sConstractDaoList.add(new Constract.MessagesIdDao());
		// 第九个表
		sConstractDaoList.add(new PositionConstract.WXPositionDao());
		// 第十个表
		sConstractDaoList.add(new PositionConstract.WXPositionIdDao());
		// 第11个表
		sConstractDaoList.add(new ContactsConstract.WXContactsDao());
		// 第12个表
		sConstractDaoList.add(new ContactsConstract.WXContactsIdDao());
		// 第13个表
		sConstractDaoList.add(new TribesConstract.TribesDao());
		// 第14个表
		sConstractDaoList.add(new TribesConstract.TribesIdDao());
		// 第15个表
		sConstractDaoList.add(new TribesConstract.TribeUsersDao());
		// 第16个表
		sConstractDaoList.add(new TribesConstract.TribeUsersIdDao());
		// 漫游消息新时间轴
		sConstractDaoList.add(new ContactsConstract.CloudMsgNewTimeLineDao());
		sConstractDaoList.add(new ContactsConstract.CloudMsgNewTimeLineIdDao());
		// 联想词
		sConstractDaoList.add(new AssociatingInputContract.AssociatingInputDao());
		// 文件分片上传记录
		sConstractDaoList.add(new IMFileHistoryDao());
		// 表情包插件：表情包、表情、商店记录、自定义表情
		sConstractDaoList.add(new ExpressionPkgMainDao());
		sConstractDaoList.add(new ExpressionMainDao());
		sConstractDaoList.add(new ExpressionPkgShopDao());
		sConstractDaoList.add(new ExpressionShopDao());
		sConstractDaoList.add(new CustomExpressionPkgDao());
		sConstractDaoList.add(new ExpressionUnionDao());
		sConstractDaoList.add(new ExpressionPkgUnionDao());
		// 文件传输插件：文件的下载位置
		IXFileTransferPluginCoreFactory fileTransferFactory = FileTransferPluginCoreFactoryMgr.getInstance().getPluginFactory();
		// The file-transfer table is registered only when that plugin supplies a factory; being
		// added last, it never shifts the codes of the tables before it.
		if (fileTransferFactory != null) {
			sConstractDaoList.add(fileTransferFactory.createFileTransferCore().getFileTransferUnionConstractDao());
		}

		// Each descriptor registers one pattern with its list index as code: ID descriptors take
		// table/#/user, so a path such as T/42/u gives row id 42 in segment 1 and user u last; the
		// others take table/user.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		int size = sConstractDaoList.size();
		for (int i = 0; i < size; i++) {
			ProviderConstract.ConstractDao temp = sConstractDaoList.get(i);
			if (temp.isIDDao()) {
				sUriMatcher.addURI(authority, temp.getTableName()
						+ "/#/*", i);
			} else {
				sUriMatcher.addURI(authority, temp.getTableName()
						+ "/*", i);
			}
		}
	}

	@Override
	public boolean onCreate() {
		// Marks registered mode before initProvider so that myGetContext returns the provider's
		// own context while the authority is built.
		sUseProvider = true;
		initProvider();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		// In debug builds any failure is rethrown with the uri, projection and selection arguments
		// appended to its message; otherwise the caller gets null.
		try {
			ret = queryImpl(uri, projection, selection, selectionArgs, sortOrder);
		} catch (Exception e) {
			// 调试模式下抛出异常以便排查问题
			if (IMChannel.DEBUG) {
				String info = " uri:" + (uri == null ? "null" : uri.toString());
				info += " projection:";
				if (projection != null) {
					for (String str : projection) {
						info += " " + str;
					}
				}
				info += "selectionArgs:";
				if (selectionArgs != null) {
					for (String str : selectionArgs) {
						info += " " + str;
					}
				}
				throw new RuntimeException(e.getMessage() + info);
			}
		}
		return ret;
	}

	private Cursor queryImpl(Uri uri, String[] projection, String selection,
                             String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		// A null uri yields null without touching any database.
		if (uri != null) {
			// The helper for the user id in the last path segment is opened or reused before
			// matching, so an empty path fails here first.
			SQLiteOpenHelper mDBHelper = initDataBase(uri);
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			int match = sUriMatcher.match(uri);
			// A code at or past the list end raises IllegalArgumentException, which query catches.
			if (match >= sConstractDaoList.size()) {
				throw new IllegalArgumentException(
						"Unknown URI "
								+ uri
								+ "  请确认androidmanifest中配置的provider是否是  应用包名+.aliwxprovider");
			}
			ProviderConstract.ConstractDao constractDao = sConstractDaoList.get(match);
			qb.setTables(constractDao.getTableName());
			if (constractDao.isIDDao()) {
				// For row URIs the builder restricts the query to the escaped id from segment 1,
				// and SQLiteQueryBuilder ANDs this with any caller selection.
				qb.appendWhere(BaseColumns._ID + "=");
				qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			}

			// Selection arguments go through DataEncryptUtils, with the uri and selection, before
			// binding; delete, update and rawQuery apply the same step.
			selectionArgs = DataEncryptUtils.encryptSelectionArgs(uri,selection,selectionArgs);

			try {
				SQLiteDatabase db = mDBHelper.getReadableDatabase();
				ret = qb.query(db, projection, selection, selectionArgs,
						null, null, sortOrder);
				//如果是系统ContentProvider方式运行，则设置观察者
				if(myGetContentResolver()!=null){
					// Observers are registered only in registered mode, where a content resolver
					// exists.
					ret.setNotificationUri(myGetContentResolver(), uri);
				}
			}catch (NullPointerException npe) {
				if (IMChannel.DEBUG) {
					throw npe;
				} else {
					WxLog.w(TAG,npe);
				}
			} catch (ArrayStoreException e) {
				if (IMChannel.DEBUG) {
					throw e;
				} else{
					WxLog.w(TAG,e);
				}
			}
			// Every non-null result is wrapped in IMCursor together with the uri.
			if (ret != null)
				ret = new IMCursor(ret, uri);
		}
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		// Unlike the data methods, getType has no wrapper, so an exception for a bad uri reaches
		// the caller in any build.
		int match = sUriMatcher.match(uri);
		if (match >= sConstractDaoList.size()) {
			throw new IllegalArgumentException(
					"Unknown URI "
							+ uri
							+ " 请确认androidmanifest中配置的provider是否是  应用包名+.aliwxprovider");
		}
		ProviderConstract.ConstractDao constractDao = sConstractDaoList
				.get(match);
		return constractDao.getType();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		// Outside debug builds any failure becomes a null result; in debug it is rethrown wrapped
		// in a RuntimeException.
		try {
			ret = insertImpl(uri, values);
		} catch (Exception e) {
			if (IMChannel.DEBUG) {
				throw new RuntimeException(e);
			}
		}
		return ret;
	}

	private Uri insertImpl(Uri uri, ContentValues values) {
		// Checked before the helper is looked up, so a missing value set never opens a database.
		if (values == null) {
			throw new IllegalArgumentException("invalid contentvalues");
		}
		SQLiteOpenHelper mDBHelper = initDataBase(uri);
		int match = sUriMatcher.match(uri);
		if (match >= sConstractDaoList.size()) {
			throw new IllegalArgumentException(
					"Unknown URI "
							+ uri
							+ "  请确认androidmanifest中配置的provider是否是  应用包名+.aliwxprovider");
		}

		// Values are encoded before the control key below is removed, so DataEncryptUtils still
		// sees _sqlReplace.
		DataEncryptUtils.dynamicEncodeContentValues(uri, values);
		ProviderConstract.ConstractDao constractDao = sConstractDaoList
				.get(match);
		String tableName = constractDao.getTableName();
		Uri contentUri = constractDao.getContentUri();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		long id = -1;
		boolean isSqlReplace = false;
		// _sqlReplace is a control flag, not a column: when true the row is written with REPLACE,
		// otherwise with a plain insert, and the key is removed so it never reaches the table.
		if (values.containsKey("_sqlReplace")) {
			isSqlReplace = values
					.getAsBoolean("_sqlReplace");
			values.remove("_sqlReplace");
		}

		if (isSqlReplace) {
			id = db.replace(tableName, null, values);
		} else {
			try {
				// A constraint violation is swallowed and leaves id at -1, so insert returns null;
				// other SQL errors propagate to insert.
				id = db.insertOrThrow(tableName, null, values);
			} catch (SQLiteConstraintException scfe) {
				if (IMChannel.DEBUG) {
					scfe.printStackTrace();
				}
			}
		}

		Uri ret = null;
		// Only a positive row id produces a result; for example, id 7 on content uri C gives C/7,
		// which is also the uri notified in registered mode.
		if (id > 0) {
			ret = ContentUris.withAppendedId(contentUri, id);
			//如果是以系统ContentProvider方式运行，则触发数据变化消息
			if (isUseSystemProvider()) {
				myGetContentResolver().notifyChange(ret, null);
			}
		}
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		try {
			// Outside debug builds any failure yields 0; in debug only the message survives in the
			// rethrown RuntimeException.
			ret = deleteImpl(uri, selection, selectionArgs);
		} catch (Exception e) {
			if (IMChannel.DEBUG) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return ret;
	}

	private int deleteImpl(Uri uri, String selection, String[] selectionArgs) {
		SQLiteOpenHelper mDBHelper = initDataBase(uri);

		int match = sUriMatcher.match(uri);
		if (match >= sConstractDaoList.size()) {
			throw new IllegalArgumentException(
					"Unknown URI "
							+ uri
							+ " 请确认androidmanifest中配置的provider是否是  应用包名+.aliwxprovider");
		}
		selectionArgs = DataEncryptUtils.encryptSelectionArgs(uri,selection,selectionArgs);

		ProviderConstract.ConstractDao constractDao = sConstractDaoList
				.get(match);
		String tableName = constractDao.getTableName();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();

		if (constractDao.isIDDao()) {
			// Segment 1 is the row id matched by #, so it is digits and is spliced straight into
			// the clause: id 42 with selection a=? gives _id=42 AND (a=?).
			String id = uri.getPathSegments().get(1);
			selection = BaseColumns._ID
					+ "="
					+ id
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
					+ ')' : "");
		}
		// In registered mode the full uri is notified whatever the number of rows removed.
		int count = db.delete(tableName, selection, selectionArgs);
		//如果是以系统ContentProvider方式运行，则触发数据变化消息
		if (isUseSystemProvider()) {
			myGetContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// SQLiteException is a subclass of SQLException and is caught first, so it is only printed
		// and returns 0 even in debug builds; other SQLExceptions and IllegalArgumentException are
		// rethrown only in debug.
		try {
			return updateImpl(uri, values, selection, selectionArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			if (IMChannel.DEBUG) {
				throw e;
			}
		} catch (SQLException e) {
			if (IMChannel.DEBUG) {
				throw e;
			}
		}
		return 0;
	}

	/**
	 * values[i] 按 selectionArgs.get(i) 更新，全部在一个事务里
	 */
	public int update(Uri uri, ContentValues[] values, String selection,
			List<String[]> selectionArgs) {
		int count = 0;
		// The helper is cached per user id and SQLiteOpenHelper keeps one open database, so each
		// updateImpl call below writes through this same connection inside the transaction.
		SQLiteDatabase db = initDataBase(uri).getWritableDatabase();
		db.beginTransaction();
		try {
			// selectionArgs must hold at least values.length entries, and every pair shares the
			// same selection.
			for (int i = 0; i < values.length; i++) {
				count += updateImpl(uri, values[i], selection, selectionArgs.get(i));
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			count = 0;
			if (IMChannel.DEBUG) {
				throw e;
			}
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/**
	 * 直接执行 sql 查询，uri 只用来选用户的数据库
	 */
	public Cursor rawQuery(Uri uri, String sql, String[] bindArgs) {
		// No table match happens here: the uri only picks the user database through its last
		// segment and feeds DataEncryptUtils, and the cursor gets no notification uri.
		SQLiteDatabase db = initDataBase(uri).getReadableDatabase();
		Cursor ret = db.rawQuery(sql, DataEncryptUtils.encryptSelectionArgs(uri, sql, bindArgs));
		return ret == null ? null : new IMCursor(ret, uri);
	}

	private int updateImpl(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteOpenHelper mDBHelper = initDataBase(uri);

		int match = sUriMatcher.match(uri);
		if (match >= sConstractDaoList.size()) {
			throw new IllegalArgumentException(
					"Unknown URI "
							+ uri
							+ "  请确认androidmanifest中配置的provider是否是  应用包名+.aliwxprovider");
		}
		selectionArgs = DataEncryptUtils.encryptSelectionArgs(uri,selection,selectionArgs);
		// Both the selection arguments and the new values are encoded before the update runs.
		DataEncryptUtils.dynamicEncodeContentValues(uri, values);

		ProviderConstract.ConstractDao constractDao = sConstractDaoList
				.get(match);
		String tableName = constractDao.getTableName();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();

		// Row URIs prepend _id from segment 1 exactly as in deleteImpl.
		if (constractDao.isIDDao()) {
			String id = uri.getPathSegments().get(1);
			selection = BaseColumns._ID
					+ "="
					+ id
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
					+ ')' : "");
		}
		int count = db.update(tableName, values, selection, selectionArgs);
		//如果是以系统ContentProvider方式运行，则触发数据变化消息
		if (isUseSystemProvider()) {
			// Notification fires even when no row changed.
			myGetContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private SQLiteOpenHelper initDataBase(Uri uri) {
		List<String> path = uri.getPathSegments();
		int size = path.size();

		if (size <= 0) {
			throw new IllegalArgumentException("userid invalid");
		} else {
			// The user id is always the last segment: T/u gives u, and T/42/u also gives u.
			String userid = path.get(size - 1);
			SQLiteOpenHelper mDBHelper = null;

			if (mDBHelper == null) {
				// Lookup and creation share one lock on the map, so two threads with the same user
				// id cannot build two helpers.
				synchronized (mOpenHelpers) {
					mDBHelper = mOpenHelpers.get(userid);
					if (mDBHelper == null) {
						// The file name is the MD5 value of the user id, with wx appended when the
						// app id is 2, so different users get separate database files.
						String dbName = WXUtil.getMD5Value(userid);
						//appId为2时数据库名追加wx后缀
						int appId = IMChannel.getAppId();
						if(appId==2){
							dbName+="wx";
						}
						// Schema version 4; the helper opens its file only on the first
						// getReadableDatabase or getWritableDatabase call.
						mDBHelper = new DatabaseHelper(myGetContext(), dbName, null, 4);
						mOpenHelpers.put(userid, mDBHelper);
					}
				}
			}
			return mDBHelper ;
		}
	}

	/**
	 * 内部类，数据库操作类
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper {
		private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		/**
		 * Creates the table of every registered descriptor, ID entries included, on a new database
		 * file.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			WxLog.d(TAG, "oncreate");
			for (ProviderConstract.ConstractDao constractDao : sConstractDaoList) {
					constractDao.createTable(db);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    //升级策略：为已有表追加新增字段，然后调用onCreate
			WxLog.d(TAG, "onUpgrade");
			if (db != null) {
				// Only non-ID entries are compared; each missing column is added by ALTER TABLE,
				// and then onCreate calls createTable for every entry again.
				for (ProviderConstract.ConstractDao constractDao : sConstractDaoList) {
					if (!constractDao.isIDDao()) {
						 List<String> lstColumns = compareResult(db,constractDao.getTableName(),constractDao.getDBSQL());
						 alterTable(db, constractDao.getTableName(), lstColumns);
					}
				}
				onCreate(db);
			}
		}

		@SuppressLint("Override")
		@Override
		public void onDowngrade(SQLiteDatabase db,int oldVersion, int newVersion){
			WxLog.d(TAG, "onDowngrade");
			// A downgrade takes exactly the same add-columns path as an upgrade.
			onUpgrade(db, oldVersion,newVersion);
		}

		private void alterTable(SQLiteDatabase db, String TableName, List<String> lstColumns){
			// Does nothing for a null list, which compareResult returns when the table cannot be
			// read.
			if(db != null && !TextUtils.isEmpty(TableName) && lstColumns != null && lstColumns.size() > 0){
				for (String str : lstColumns){
					db.execSQL("ALTER TABLE " + TableName + " ADD " + str);
				}
			}
		}

		/**
		 * 对比已有表字段数据实体与新表字段数据实体，处理后返回待追加字段列表
		 *
		 * */
		private List<String> compareResult(SQLiteDatabase sqliteDatabase , String tableName, String createDesc){
			List<String> columnAppendList = null;
			if(!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(createDesc)){
				if(sqliteDatabase != null && sqliteDatabase.isOpen()){
					// Selecting _id=0 still gives the table's column names from the cursor when no
					// row matches; if the table does not exist the query throws and cur stays
					// null.
					String sql = "select * from " + tableName + " where " + BaseColumns._ID + "=0";
					Cursor cur = null;
					try {
						cur = sqliteDatabase.rawQuery(sql, null);
					} catch (SQLiteException e) {
						if(cur != null) {
							cur.close();
							cur = null;
						}
					}
					if(cur != null){
						String[] oldColumnNames = cur.getColumnNames();
						// The create text is split on commas, then everything through the first (
						// is cut from the first piece and everything from the first ) from the
						// last: CREATE TABLE t (_id INTEGER,a TEXT,b LONG) gives _id INTEGER, a
						// TEXT, b LONG.
						String[] newColumnDesc = createDesc.split(",");
						String strTemp = newColumnDesc[0];
						if(!TextUtils.isEmpty(strTemp)){
							int index = strTemp.indexOf("(");
							if(index != -1 && (index + 1) < strTemp.length()){
								strTemp = strTemp.substring(index+1);
								newColumnDesc[0] = strTemp;
							}
						}
						strTemp = newColumnDesc[newColumnDesc.length-1];
						if(!TextUtils.isEmpty(strTemp)){
							int index = strTemp.indexOf(")");
							if(index != -1){
								strTemp = strTemp.substring(0,index);
								newColumnDesc[newColumnDesc.length-1] = strTemp;
							}
						}

						columnAppendList = new ArrayList<String>();
						for(String newColumn : newColumnDesc){
							String tempNewColName = newColumn.trim();
							// Parsing stops at the first piece containing CONSTRAINT, so that
							// piece and every later one is never added as a column.
							if(newColumn.contains("CONSTRAINT ")){
								break;
							}
							// The column name is the text before the first space; with old columns
							// _id and a, the piece b LONG is kept and becomes ALTER TABLE t ADD b
							// LONG.
							int nFirstSpace = tempNewColName.indexOf(' ');
							if(nFirstSpace != -1){
								tempNewColName = tempNewColName.substring(0, nFirstSpace);
							}
							boolean bInclude = false;
							for(String oldColumn : oldColumnNames){
								oldColumn = oldColumn.trim();
								if(tempNewColName.equals(oldColumn)){
									bInclude = true;
									break;
								}
							}

							if(!(bInclude)){
								columnAppendList.add(newColumn);

							}
						}

						cur.close();
					}
				}
			}
			return columnAppendList;
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int count = 0;
		// In debug builds exceptions propagate directly; otherwise they are logged and the result
		// is 0.
		if (IMChannel.DEBUG) {
			count = bulkInsertImpl(uri, values);
		} else {
			try {
				count = bulkInsertImpl(uri, values);
			} catch (Exception e) {
				WxLog.w(TAG,e);
			}
		}
		return count;
	}

	private int bulkInsertImpl(Uri uri, ContentValues[] values) {
		int ret = 0;
		if (values == null) {
			// A null array throws; an empty array returns -1 without opening a database.
			throw new IllegalArgumentException("invalid values");
		} else if (values.length == 0) {
			ret = -1;
		} else {
			boolean isSqlReplace = false;
			// One flag governs the whole batch: each item carrying _sqlReplace overwrites it, so
			// the last such item decides REPLACE or insert for every row, and the key is stripped
			// from all items.
			for (ContentValues item : values) {
				if (item.containsKey("_sqlReplace")) {
					isSqlReplace = item
							.getAsBoolean("_sqlReplace");
					item.remove("_sqlReplace");
				}
			}
			SQLiteOpenHelper mDBHelper = initDataBase(uri);
			int match = sUriMatcher.match(uri);
			if (match >= sConstractDaoList.size()) {
				throw new IllegalArgumentException(
						"Unknown URI "
								+ uri
								+ " 请确认androidmanifest中配置的provider是否是  应用包名+.aliwxprovider");
			}
			ProviderConstract.ConstractDao constractDao = sConstractDaoList
					.get(match);
			String tableName = constractDao.getTableName();
			Uri contentUri = constractDao.getContentUri();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			ContentResolver resolver = null;
			//如果是系统ContentProvider方式运行，才收集数据变化Uri
			if (isUseSystemProvider()) {
				resolver = myGetContentResolver();
			}

			// All rows go in one transaction; a row that hits a constraint violation in insert
			// mode is skipped without ending it, while any other exception rolls back every row.
			db.beginTransaction();
			try {
				for (ContentValues value : values) {
					DataEncryptUtils.dynamicEncodeContentValues(uri, value);
					long id = -1;
					if (isSqlReplace) {
						id = db.replace(tableName, null, value);
					} else {
						try {
							id = db.insertOrThrow(tableName, null, value);
						} catch (SQLiteConstraintException scfe) {
							if (IMChannel.DEBUG) {
								scfe.printStackTrace();
							}
						}
					}
					// Only rows with a positive id are counted; five values in insert mode with
					// one duplicate key return 4.
					if (id > 0) {
						//如果是系统ContentProvider方式运行
						if (resolver != null) {
							// In registered mode each stored row is notified on its own, as the
							// content uri plus its id.
							Uri insertUri = ContentUris.withAppendedId(contentUri, id);
							resolver.notifyChange(insertUri, null);
						}
						ret++;
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return ret;
	}


	@SuppressLint("Override")
	@Override
	public void shutdown() {
		// Closes every cached helper, and the entries stay in the map afterwards.
		for (Map.Entry<String, SQLiteOpenHelper> entry : mOpenHelpers.entrySet()) {
			SQLiteOpenHelper helper = entry.getValue();
			if (helper != null) {
				helper.close();
			}
		}
	}

}
