/*
 * Stores resumable upload records in a FileHistory table reached through the app's content
 * provider, keyed by file MD5 plus business type. The class is both a provider table definition
 * (create SQL, URI, MIME type) and the upload library's history store. queryFileHistory reads the
 * oldest record updated within the last 180 days, and replaceFileHistory updates the rows matching
 * a key or inserts a new one. deleteFileHistory drops every row for a key. Each operation casts
 * the FileKey to IMUploadReuqest.IMFileKey, passes its userId with the provider URI to
 * DataBaseUtils, and does nothing for a null key.
 */
package com.alibaba.mobileim.lib.model.upload.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.upload.im.IMUploadReuqest;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;
import com.alibaba.wxlib.util.SysUtil;

import com.alibaba.sharkupload.core.history.bean.FileHistoryEntity;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.dao.IFileHistoryDao;

public class IMFileHistoryDao implements ProviderConstract.ConstractDao,IFileHistoryDao {
    
    public static final String TABLE_NAME="FileHistory";//数据库文件记录表
    /**
     * The product is computed as a long because 1000L makes it one: 3,600,000 ms per hour times 3
     * times 1440 gives 4320 hours, which is 180 days or 15,552,000,000 ms and would overflow an
     * int.
     */
    private static final long UPDATE_INTERVAL=1000L*60*60*3*1440;//6个月更新一次
    
    public static final Uri CONTENT_URI = Uri.withAppendedPath(WXProvider.AUTHORITY_URI, TABLE_NAME);
    
    /**
     * No unique constraint covers fileMD5 and biztype, so keeping one row per key depends on
     * replaceFileHistory choosing update over insert; lastUpdateTime holds milliseconds, compared
     * against System.currentTimeMillis().
     */
    private static final String DATABASE_FILE_HISTORY_EXPRESSION = new StringBuilder(256)
    .append("CREATE TABLE IF NOT EXISTS ")
    .append(TABLE_NAME)
    .append(" (")
    .append(FileHiistoryColumns._ID)
    .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
    .append(FileHiistoryColumns.FILEMD5).append(" TEXT,")
    .append(FileHiistoryColumns.BIZTYPE).append(" TEXT,")
    .append(FileHiistoryColumns.FILEPATH).append(" TEXT,")
    .append(FileHiistoryColumns.SERVER_URL).append(" TEXT,")
    .append(FileHiistoryColumns.FILEURL).append(" TEXT,")
    .append(FileHiistoryColumns.FILESIZE).append(" INTEGER,")
    .append(FileHiistoryColumns.UPLOADED_SIZE).append(" INTEGER,")
    .append(FileHiistoryColumns.LAST_UPLOAD_INDEX).append(" INTEGER,")
    .append(FileHiistoryColumns.COSTTIME).append(" INTEGER,")
    .append(FileHiistoryColumns.TOTAL_RETRY_COUNT).append(" INTEGER,")
    .append(FileHiistoryColumns.LAST_UPDATE_TIME).append(" BIGINT);")
    .toString();

    
    @Override
	public void createTable(IYWSQLiteDatabase db) {
		db.execSQL(DATABASE_FILE_HISTORY_EXPRESSION);
	}

    @Override
	public String getTableName() {
		return TABLE_NAME;
	}
    
    @Override
	public String getDBSQL() {
		return DATABASE_FILE_HISTORY_EXPRESSION;
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public String getType() {
		// Returns the directory MIME type, matching a URI that addresses the whole table rather
		// than a single row.
		return "vnd.android.cursor.dir/" + TABLE_NAME;
	}

	@Override
	public boolean isIDDao() {
		return false;
	}

	@Override
	public boolean isSaveFileHistory() {
		return true;
	}

	@Override
	public FileHistoryEntity queryFileHistory(FileKey filekey) {
		IMUploadReuqest.IMFileKey fh=(IMUploadReuqest.IMFileKey)filekey;
		if(fh==null)
		    return null;
        FileHistoryEntity fileHistory=null;
        // The comparison below is strictly greater, so a record last written exactly 180 days ago
        // or earlier is ignored; for example, a record written 200 days ago yields null, as if
        // none existed.
        long targetTime=System.currentTimeMillis()-UPDATE_INTERVAL;//6个月内更新过的才能被认为是有效的记录
        Cursor cursor=null;
        try{
            // The limit clause rides inside the sort-order argument, so at most one row comes
            // back, the smallest id if duplicates exist; the null projection requests every
            // column.
            cursor=DataBaseUtils.doContentResolverQueryWrapper(SysUtil.getApplication(), CONTENT_URI, fh.userId, null, "fileMD5=? and biztype=? and "+FileHiistoryColumns.LAST_UPDATE_TIME+">?", 
                new String[]{fh.fileMD5,fh.biztype,""+targetTime},
                FileHiistoryColumns._ID + " asc limit 1");
            // A null cursor or an empty result leaves fileHistory null, which is the method's
            // answer for no usable record.
            if(cursor != null && cursor.moveToFirst()){
                fileHistory=new FileHistoryEntity();
                fileHistory.id=cursor.getInt(cursor.getColumnIndex(FileHiistoryColumns._ID));
                fileHistory.costTime=cursor.getLong(cursor.getColumnIndex(FileHiistoryColumns.COSTTIME));
                fileHistory.fileMD5=cursor.getString(cursor.getColumnIndex(FileHiistoryColumns.FILEMD5));
                fileHistory.filePath=cursor.getString(cursor.getColumnIndex(FileHiistoryColumns.FILEPATH));
                fileHistory.serverUrl=cursor.getString(cursor.getColumnIndex(FileHiistoryColumns.SERVER_URL));
                // The FILEURL constant names the uploadResult column, so the stored server result
                // maps straight back into uploadResult.
                fileHistory.uploadResult=cursor.getString(cursor.getColumnIndex(FileHiistoryColumns.FILEURL));
                fileHistory.fileSize=cursor.getLong(cursor.getColumnIndex(FileHiistoryColumns.FILESIZE));
                fileHistory.lastUpdateTime=cursor.getLong(cursor.getColumnIndex(FileHiistoryColumns.LAST_UPDATE_TIME));
                fileHistory.lastUploadIndex=cursor.getInt(cursor.getColumnIndex(FileHiistoryColumns.LAST_UPLOAD_INDEX));
                fileHistory.totalRetryCount=cursor.getInt(cursor.getColumnIndex(FileHiistoryColumns.TOTAL_RETRY_COUNT));
                fileHistory.uploadedSize=cursor.getLong(cursor.getColumnIndex(FileHiistoryColumns.UPLOADED_SIZE));
            }
            if(fileHistory==null){
                WxLog.i("IMUpload", "IMFileHiistoryDao queryFileHistory 没有上传记录或者记录过期 filekey="+filekey);
            }
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return fileHistory;
	}

	@Override
	public void replaceFileHistory(FileKey filekey, FileHistoryEntity fileHistory) {
	    IMUploadReuqest.IMFileKey fh=(IMUploadReuqest.IMFileKey)filekey;
	    if(fh==null)
            return;
        Cursor cursor=null;
        WxLog.i("IMUpload", "IMFileHiistoryDao replaceFileHistory 更新记录 filekey="+filekey);
        try{
            // Counts rows for the key with no age filter, so an expired record is overwritten in
            // place instead of being duplicated.
            cursor=DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(), CONTENT_URI,fh.userId, 
                new String[]{"count(*) as count"}, "fileMD5=? and biztype=?", 
                new String[]{fh.fileMD5,fh.biztype},null);
            // When the provider returns no cursor, nothing is written and the record is dropped
            // without a log.
            if(cursor==null)
                return;
            cursor.moveToFirst();
            // The update touches every row matching fileMD5 and biztype, so any duplicates all
            // receive the same values.
            if(cursor.getInt(cursor.getColumnIndex("count"))>0){
                DataBaseUtils.updateValue(SysUtil.getApplication(),CONTENT_URI, fh.userId,"fileMD5=? and biztype=?", 
                    new String[]{fh.fileMD5,fh.biztype}, generateContentValues(fh, fileHistory));
            }else{
                DataBaseUtils.insertValue(SysUtil.getApplication(),CONTENT_URI, fh.userId, generateContentValues(fh, fileHistory));
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
	}
	
	/**
	 * The key columns come from fh, not fileHistory, so the written row always matches the lookup
	 * key; id is left out so an insert gets an autoincremented one.
	 */
	private ContentValues generateContentValues(IMUploadReuqest.IMFileKey fh,FileHistoryEntity fileHistory){
	    ContentValues newvs=new ContentValues();
        newvs.put(FileHiistoryColumns.COSTTIME, Float.valueOf(fileHistory.costTime));
        newvs.put(FileHiistoryColumns.FILEMD5, fh.fileMD5);
        newvs.put(FileHiistoryColumns.FILEPATH, fileHistory.filePath);
        newvs.put(FileHiistoryColumns.SERVER_URL, fileHistory.serverUrl);
        newvs.put(FileHiistoryColumns.FILEURL, fileHistory.uploadResult);
        newvs.put(FileHiistoryColumns.FILESIZE, fileHistory.fileSize);
        newvs.put(FileHiistoryColumns.LAST_UPDATE_TIME, fileHistory.lastUpdateTime);
        newvs.put(FileHiistoryColumns.LAST_UPLOAD_INDEX, fileHistory.lastUploadIndex);
        newvs.put(FileHiistoryColumns.TOTAL_RETRY_COUNT, fileHistory.totalRetryCount);
        newvs.put(FileHiistoryColumns.UPLOADED_SIZE, fileHistory.uploadedSize);
        newvs.put(FileHiistoryColumns.BIZTYPE, fh.biztype);
        return newvs;
	}
	@Override
	public void deleteFileHistory(FileKey filekey) {
	    IMUploadReuqest.IMFileKey fh=(IMUploadReuqest.IMFileKey)filekey;
	    if(fh==null)
            return;
        // Removes every row for the key regardless of its age, so a later query for it returns
        // null until replaceFileHistory writes again.
        WxLog.e("IMUpload", "IMFileHiistoryDao deleteFileHistory 出现垃圾上传记录! filekey="+filekey);
        DataBaseUtils.deleteValue(SysUtil.getApplication(),CONTENT_URI, fh.userId, "fileMD5=? and biztype=?", 
            new String[]{fh.fileMD5,fh.biztype});
	}
	
	/**
	 * Column names shared by the create SQL, the cursor reads and the ContentValues; the selection
	 * strings spell fileMD5 and biztype literally, so renaming these constants alone would break
	 * the queries.
	 */
	public interface FileHiistoryColumns{
	    String _ID = "id";
	    String FILEMD5="fileMD5";//文件md5值
	    String BIZTYPE="biztype";//文件的业务类型
	    String FILEPATH="filepath";//文件的本地缓存路径
	    String FILEURL="uploadResult";//上传文件的服务器成功结果
	    String COSTTIME="costTime";//数据上传的时间
	    String FILESIZE="fileSize";//文件大小
	    String LAST_UPLOAD_INDEX="lastUploadIndex";//文件上次上传到的块索引值
	    String SERVER_URL="serverUrl";//文件上次成功上传时使用的服务器url
	    String UPLOADED_SIZE="uploadedSize";//文件已经上传的大小
	    String LAST_UPDATE_TIME="lastUpdateTime";//上次更新数据库的时间
	    String TOTAL_RETRY_COUNT="totalRetryCount";//总共重试的次数  
	}

}
