/*
 * Buffers log text in memory and appends it to a log file as blocks, each a length prefix followed
 * by the bytes returned by the TLogControler's ecrypted call, keeping two running counts in the
 * file header. init must succeed before any write; it opens or recreates the file and checks its
 * header. write(String) collects entries in a 50 KB buffer and, when the next entry would not fit,
 * hands the encrypted buffer to the private write(byte[]). That method rolls to a new file on the
 * daily deadline or the size limit, appends the block and rewrites the header counts. flushBuffer,
 * close and renameFile share the same buffer, channel and counters, so they also drive writing out
 * pending entries and switching files.
 */
package com.taobao.tao.log.file;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLogConstant;
import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogMonitor;
import com.taobao.tao.log.TLogUtils;
import com.taobao.tao.log.collect.LogFileUploadManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class LogFileManager {
    private static final String TAG = "TLog.LogFileManager";
    /**
     * 51,200 bytes of pending log text; an entry larger than this on its own skips the buffer and
     * is encrypted as a block by itself.
     */
    private static final int BUFFER_SIZE = 50 * 1024;
    /**
     * Heap buffer whose position is the number of pending bytes; after each flush it is rewound to
     * 0 and old bytes past the position are simply overwritten later.
     */
    private ByteBuffer mByteBuffer;
    private File mFile;
    private String mFileName;
    // 文件大小上线
    private static long FILE_SIZE ;

    /**
     * Opened in "rwd" mode, so content writes reach storage synchronously; this field and
     * mFileChannel are always replaced together when the target file changes.
     */
    private RandomAccessFile mRandomAccessFile;
    private FileChannel mFileChannel;

    //尚未记入文件头的日志条数
    private int mLogCounts;

    //当前文件中的日志条数
    private int mCurrentWriteLogsCount;

    //当前API的调用次数
    private int mCurrentAPIInvorkCount;

    /**
     * Only stores the name; no file is touched until init is called.
     */
    protected LogFileManager(String filename){
        this.mFileName = filename;
        this.mLogCounts = 0;
        this.mCurrentAPIInvorkCount = 0;
        this.mCurrentWriteLogsCount = 0;
    }

    /**
     * Returns false for an empty name, for a non-positive size limit from
     * TLogUtils.getLogFileLength, or on IOException; on success the channel is ready for appending
     * and the counters reflect the file's header.
     */
    protected boolean init(){

        if(TextUtils.isEmpty(mFileName)){
            return false;
        }else{
            try {
                // FILE_SIZE is static, so the limit read by the most recent init applies to every
                // instance.
                FILE_SIZE = TLogUtils.getLogFileLength(TLogInitializer.getContext());
                if(FILE_SIZE <= 0 ){
                    return false;
                }
                mByteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
                mFile = new File(mFileName);
                if(mFile.exists()){
                    //检查文件头的魔数和版本号，不匹配时删除该文件并重新创建
                    boolean isNeedOverWrite = false;
                    // The header check reads five bytes: bytes 0 to 3 must equal
                    // TLogConstant.MAGIC_NUMBER and byte 4 must equal 5. For example, a file whose
                    // first four bytes match but whose fifth is 4 is recreated. A file shorter
                    // than five bytes leaves the unread slots at zero, so it also ends up
                    // recreated.
                    byte[] fileDes = new byte[5];
                    FileInputStream inputStream = new FileInputStream(mFile);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    try {
                        bufferedInputStream.read(fileDes);

                        for(int i = 0; i < 5; i++){
                            if(i >= 4){
                                if(fileDes[i] != 5){
                                    isNeedOverWrite = true;
                                }
                                bufferedInputStream.close();
                                inputStream.close();
                                break;
                            }
                            if(TLogConstant.MAGIC_NUMBER[i] == fileDes[i]){
                                continue;
                            }else{
                                isNeedOverWrite = true;
                                break;
                            }
                        }
                    } finally {
                        bufferedInputStream.close();
                        inputStream.close();
                    }

                    // A file with a bad header is deleted and recreated with a fresh header; the
                    // counters keep the zeros set by the constructor.
                    if(isNeedOverWrite){
                        mFile.delete();
                        createFile(mFile);
                        mRandomAccessFile = new RandomAccessFile(mFile, "rwd");
                        mFileChannel = mRandomAccessFile.getChannel();
                        setFileHeader(mFileChannel);
                    }else{
                        mRandomAccessFile = new RandomAccessFile(mFile, "rwd");
                        mFileChannel = mRandomAccessFile.getChannel();
                        // A valid file is reopened with the channel moved to its end so that new
                        // blocks follow the existing content.
                        mFileChannel.position(mFileChannel.size());

                        // 获取当前文件中调用API的次数以及日志条数。
                        int[] logCount = TLogUtils.getHeaderLogCount(mFile);
                        // The two header counts become the baseline that later header updates add
                        // to; if they cannot be read, the baseline stays 0 and 0.
                        if(logCount != null && logCount.length == 2){
                            mCurrentAPIInvorkCount = logCount[0];
                            mCurrentWriteLogsCount = logCount[1];
                        }
                    }

                }else{
                    // A new file gets created, checkFile is run with its name prefix from
                    // getPrefixName, and a fresh header is written at position 0 of the new
                    // channel.
                    createFile(mFile);
                    String fileName = mFile.getName();
                    if(!TextUtils.isEmpty(fileName)){
                        String destFileName = TLogUtils.getPrefixName(fileName);
                        TLogUtils.checkFile(destFileName);
                    }
                    mRandomAccessFile = new RandomAccessFile(mFile, "rwd");
                    mFileChannel = mRandomAccessFile.getChannel();
                    setFileHeader(mFileChannel);
                }

                // Under MOREFILE the absolute path is saved in the default SharedPreferences under
                // "tlog_current_file_name" plus the process name, so each process keeps its own
                // entry.
                if(TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TLogInitializer.getContext());
                    SharedPreferences.Editor editor = sp.edit();
                    if(mFile != null) {
                        String key = "tlog_current_file_name" + TLogUtils.getProcessName(TLogInitializer.getContext());
                        editor.putString(key, mFile.getAbsolutePath());
                        editor.apply();
                    }
                }

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns true only when the parent directory exists or was made and createNewFile returned
     * true; a null file, a failed mkdirs, an IOException or an already existing file give false.
     * The callers here ignore the result.
     */
    private boolean createFile(File file){
        boolean isSuccess = false;
        boolean result = true;
        if(file != null){
            File dir = file.getParentFile();
            if(!dir.exists()){
                result = dir.mkdirs();
            }
            if(!result){
                isSuccess = false;
                //目录创建失败
                TLogMonitor.fileCreateFailedMonitor("tlog_monitor_module", "file_create_failed",file.getAbsolutePath(), "Directory create failed");
            }else{
                try {
                    result = result & file.createNewFile();
                    isSuccess = result;
                    TLogMonitor.fileCreatSuccessMonitor("tlog_monitor_module", "file_create_successed","");
                } catch (IOException e) {
                    //文件创建失败
                    TLogMonitor.fileCreateFailedMonitor("tlog_monitor_module", "file_create_failed",file.getAbsolutePath(), e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    /**
     * Null or empty text is ignored, and without a TLogControler the entry is dropped with an
     * error log. Example: with 50,000 bytes pending, a 2,000-byte entry gives 52,000, which is
     * over 51,200. The 50,000 bytes are encrypted and written as one block, the buffer is rewound,
     * and the 2,000 bytes go into it. A 60,000-byte entry still does not fit after the rewind, so
     * it is written as its own block.
     */
    public void write(String logContent){
        if(TextUtils.isEmpty(logContent)){
            return;
        }
        // The size check uses the byte length in the platform default charset, which is the same
        // encoding the buffer stores.
        byte[] bytes = logContent.getBytes();
        byte[] contentBytes;
        if(TLogInitializer.getTLogControler() != null){
            // The test is inclusive, so an entry that fills the buffer to exactly 51,200 bytes is
            // still buffered.
            if(mByteBuffer.position() + bytes.length <= BUFFER_SIZE){
                //buffer的大小没有大于buffer本身的大小，则把当前日志写入到buffer中
                mByteBuffer.put(logContent.getBytes());
                mLogCounts++;
            }else {
                //把buffer的内容加密后，flush到文件中
                byte[] destBytes = new byte[mByteBuffer.position()];
                System.arraycopy(mByteBuffer.array(), 0, destBytes, 0, mByteBuffer.position());
                contentBytes = TLogInitializer.getTLogControler().ecrypted(destBytes);
                if(contentBytes != null){
                    int log_length = contentBytes.length;
                    // The length prefix and the encrypted bytes are joined into one array so the
                    // private write appends the whole block with a single channel write.
                    byte[] desLogLengthBytes = TLogUtils.intToByteArray(log_length);
                    write(ByteBuffer.allocate(desLogLengthBytes.length + contentBytes.length).put(desLogLengthBytes).put(contentBytes).array());
                }else{
                    if(TLogInitializer.isDebugable()){
                        Log.e(TAG, "日志加密失败");
                    }
                }
                // rewind sets the position to 0 and leaves the limit at capacity, so the full
                // 51,200 bytes are free again.
                mByteBuffer.rewind();

                // Right after the rewind this fails only when the entry alone is longer than
                // BUFFER_SIZE.
                if(mByteBuffer.position() + bytes.length <= BUFFER_SIZE) {
                    try {
                        mByteBuffer.put(bytes);
                        mLogCounts ++;
                    }catch (BufferOverflowException e){
                        ;
                    }
                }else {
                    // An oversized entry is encrypted directly; mLogCounts is increased before the
                    // write so the header update inside it counts this entry.
                    contentBytes = TLogInitializer.getTLogControler().ecrypted(bytes);
                    if (contentBytes != null) {
                        mLogCounts ++;
                        int log_length = contentBytes.length;
                        byte[] desLogLengthBytes = TLogUtils.intToByteArray(log_length);
                        write(ByteBuffer.allocate(desLogLengthBytes.length + contentBytes.length).put(desLogLengthBytes).put(contentBytes).array());
                    } else {
                        if (TLogInitializer.isDebugable()) {
                            Log.e(TAG, "日志加密失败");
                        }
                    }
                }
            }
        } else {
            Log.e(TAG, "The TLogControler can not be null!");
        }

    }

    /**
     * Appends one finished block. It first checks the ONEFILE deadline, then the size limit, and
     * only then writes, so a block that triggers a rollover lands in the new file. After each
     * complete write the header counts are rewritten.
     */
    private void write(byte[] butes){
        if(butes != null){
            try {
                // Under ONEFILE, once the current time passes the initializer's deadline, the file
                // is closed and the path from getAbsoluteFileName for the same prefix is opened. A
                // header is written at position 0 of the new channel, the counts restart at 0, and
                // the next deadline is set from TLogUtils.getTimesnight().
                if(TLogInitializer.getStrategy() == TLogFileSaveStrategy.ONEFILE) {
                    long nowLong = System.currentTimeMillis();
                    if (TLogInitializer.getDeadlineTime() < nowLong) {
                        mFileChannel.close();
                        mRandomAccessFile.close();
                        String fileName = mFile.getName();
                        String fileTime = TLogUtils.getPrefixName(fileName);
                        String destFileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), fileTime);
                        // With no target name the method returns and the block is not written.
                        if (TextUtils.isEmpty(destFileName)) {
                            return;
                        } else {
                            mFile = new File(destFileName);
                        }
                        if (!mFile.exists()) {
                            createFile(mFile);
                        }
                        TLogUtils.checkFile(fileTime);
                        mRandomAccessFile = new RandomAccessFile(mFile, "rwd");
                        mFileChannel = mRandomAccessFile.getChannel();
                        setFileHeader(mFileChannel);
                        mCurrentAPIInvorkCount = 0;
                        mCurrentWriteLogsCount = 0;
                        TLogInitializer.setDeadlineTime(TLogUtils.getTimesnight());
                    }
                }

                // Rollover happens once the file length is at least FILE_SIZE. For example, with a
                // limit of 1,048,576 and a length of 1,048,600, the block goes to a new file.
                // Under ONEFILE the full file is deleted first; under MOREFILE it is kept and the
                // new path is recorded in SharedPreferences.
                if (mFile != null && mFile.length() >= FILE_SIZE) {
                    mFileChannel.close();
                    mRandomAccessFile.close();
                    if(TLogInitializer.getStrategy() == TLogFileSaveStrategy.ONEFILE){
                        mFile.delete();
                    }

                    String fileName = mFile.getName();
                    String fileTime = TLogUtils.getPrefixName(fileName);
                    String destfileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), fileTime);
                    if(TLogInitializer.isDebugable()){
                        Log.i(TAG, "Create new File and the new file name is : " + destfileName);
                    }

                    if (TextUtils.isEmpty(destfileName)) {
                        return;
                    } else {
                        mFile = new File(destfileName);
                    }
                    createFile(mFile);
                    TLogUtils.checkFile(fileTime);
                    mRandomAccessFile = new RandomAccessFile(mFile, "rwd");
                    mFileChannel = mRandomAccessFile.getChannel();
                    /**保存文件版本的写入**/
                    setFileHeader(mFileChannel);
                    mCurrentAPIInvorkCount = 0;
                    mCurrentWriteLogsCount = 0;
                    //设置当前保存的文件明明及路径到SP表中
                    if(TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TLogInitializer.getContext());
                        SharedPreferences.Editor editor = sp.edit();
                        if(mFile != null) {
                            String key = "tlog_current_file_name" + TLogUtils.getProcessName(TLogInitializer.getContext());
                            editor.putString(key, mFile.getAbsolutePath());
                            editor.apply();
                        }
                    }

                    // If the channel writes fewer bytes than the block holds, the file is
                    // truncated back to where the write began. That leaves no partial block, and
                    // the header is not updated.
                    int len = butes.length;
                    long filecurrentPosition = mFileChannel.position();
                    int written = mFileChannel.write(ByteBuffer.wrap(butes));
                    if(len != written){
                        mFileChannel.truncate(filecurrentPosition);
                        TLogMonitor.writeFailedMonitor("tlog_monitor_module", "write_failed","1","dataLength = " +len + "  writeLength = " + written);
                    }else{
                        // The end position is saved and restored around the header update so the
                        // next append continues at the end of the file.
                        long contentLength = mFileChannel.position();
                        // The new invoke count is the stored count plus LogCache's count, which
                        // that call clears, and the new log count is the stored count plus
                        // mLogCounts. Example: a header of 10 and 40, a cache of 3 and 5 pending
                        // logs give 13 and 45, and mLogCounts goes back to 0.
                        updateFileHeader(mFileChannel, mCurrentAPIInvorkCount + LogCache.getInstance().getAPIInvorkCountAndClear(), mCurrentWriteLogsCount + mLogCounts);
                        mFileChannel.position(contentLength);
                        mLogCounts = 0;
                        TLogMonitor.writeSuccessMonitor("tlog_monitor_module", "write_sucessed","");
                    }

                }else{

                    // If the file is gone and its channel is already closed, a new file is opened
                    // under the name from getAbsoluteFileName with a fresh header. If the channel
                    // is still open, the write goes to that channel.
                    if(!mFile.exists()){
                        if(!mFileChannel.isOpen()){
                            String fileName = mFile.getName();
                            String fileTime = TLogUtils.getPrefixName(fileName);
                            String destfileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), fileTime);
                            if(TextUtils.isEmpty(destfileName)){
                                return;
                            } else {
                                mFile = new File(destfileName);
                            }
                            createFile(mFile);
                            TLogUtils.checkFile(fileTime);
                            mRandomAccessFile = new RandomAccessFile(mFile, "rwd");
                            mFileChannel = mRandomAccessFile.getChannel();
                            /**保存文件版本的写入**/
                            setFileHeader(mFileChannel);
                        }
                    }

                    int len = butes.length;
                    long filecurrentPosition = mFileChannel.position();
                    int written = mFileChannel.write(ByteBuffer.wrap(butes));
                    if(len != written){
                        mFileChannel.truncate(filecurrentPosition);
                        TLogMonitor.writeFailedMonitor("tlog_monitor_module", "write_failed","1","dataLength = " +len + "  writeLength = " + written);
                    }else{
                        long contentLength = mFileChannel.position();
                        updateFileHeader(mFileChannel, mCurrentAPIInvorkCount + LogCache.getInstance().getAPIInvorkCountAndClear(), mCurrentWriteLogsCount + mLogCounts);
                        mFileChannel.position(contentLength);
                        mLogCounts = 0;
                        TLogMonitor.writeSuccessMonitor("tlog_monitor_module", "write_sucessed","");
                    }
                }

            } catch (IOException e) {
                //日志写入文件失败
                TLogMonitor.writeFailedMonitor("tlog_monitor_module","write_failed","2", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the channel and file if the object is collected without close; bytes still in the
     * buffer are not flushed here.
     */
    @Override
    protected void finalize(){
        try {
            if(mFileChannel != null){
                mFileChannel.close();
            }
            if(mRandomAccessFile != null){
                mRandomAccessFile.close();
            }
            super.finalize();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a non-empty buffer was encrypted and written. It returns false with
     * no channel or controller, an empty buffer, failed encryption or an IOException. The length
     * prefix and the encrypted bytes go to the current channel in two writes, without the rollover
     * checks of write(byte[]).
     */
    public boolean flushBuffer(){
        boolean flag = true;
        try {
            if(mFileChannel != null && TLogInitializer.getTLogControler() != null){
                if(TLogInitializer.isDebugable()){
                    Log.i(TAG, "flushBuffer and the length of bytebuffer is : " + mByteBuffer.position());
                }
                if(mByteBuffer.position() > 0) {
                    byte[] destBytes = new byte[mByteBuffer.position()];
                    System.arraycopy(mByteBuffer.array(), 0, destBytes, 0, mByteBuffer.position());
                    byte[] contentBytes = TLogInitializer.getTLogControler().ecrypted(destBytes);
                    if (contentBytes != null) {
                        int log_length = contentBytes.length;
                        byte[] desLogLengthBytes = TLogUtils.intToByteArray(log_length);
                        mFileChannel.write(ByteBuffer.wrap(desLogLengthBytes));
                        mFileChannel.write(ByteBuffer.wrap(contentBytes));

                        long contentLength = mFileChannel.position();
                        updateFileHeader(mFileChannel, mCurrentAPIInvorkCount + LogCache.getInstance().getAPIInvorkCountAndClear(), mCurrentWriteLogsCount + mLogCounts);
                        mFileChannel.position(contentLength);
                        mLogCounts = 0;
                        // force(true) pushes both the content and the file metadata to storage
                        // before the buffer is reused.
                        mFileChannel.force(true);
                        // The buffer is rewound only after a successful write; when encryption
                        // fails, the bytes stay pending for a later flush.
                        mByteBuffer.rewind();
                    } else {
                        if (TLogInitializer.isDebugable()) {
                            Log.i(TAG, "日志加密失败");
                        }
                        flag = false;
                    }
                }else{
                    flag = false;
                }
            }else{
                flag = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    /**
     * Resets the counters, then flushes pending bytes and closes the channel and file; an
     * IOException is only logged.
     */
    public void close(){
        try {
            mCurrentAPIInvorkCount = 0;
            mCurrentWriteLogsCount  = 0;
            if(mFileChannel != null){
                flushBuffer();
                mFileChannel.close();
            }
            if(mRandomAccessFile != null){
                mRandomAccessFile.close();
            }
        } catch (IOException e) {
            Log.i(TAG, "Close the outputStream failed!");
        }
    }

    /**
     * Gives the bare file name, not the path, and null before init has set the file.
     */
    public String getCurrentFileName(){
        return mFile != null ? mFile.getName() : null;
    }

    /**
     * Moves the current file aside as its prefix plus "_" plus the current millisecond time plus
     * ".tlog" in the same directory, then starts a fresh file under the old name. The name must
     * contain ".tlog".
     */
    public void renameFile(){
        String path = mFile.getParent();
        String name = mFile.getName();
        int pos = name.lastIndexOf(".tlog");
        String prifixName = name.substring(0, pos);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String destFileName = path + File.separator + prifixName + "_" + timestamp + ".tlog";
        File lastFile = new File(destFileName);
        boolean isSuccess = mFile.renameTo(lastFile);
        // If the rename fails and the file still exists, listeners get false with the current path
        // and logging continues in the same file.
        if(!isSuccess && mFile.exists()){
            LogFileUploadManager.getInstances(TLogInitializer.getContext()).renameFileNotification(false, mFile.getAbsolutePath());
            return;
        }
        try {
            // The open channel still refers to the renamed file, so close flushes the pending
            // buffer into it. The old path is then free, and a new file with a fresh header is
            // created there.
            close();
            if(!mFile.exists()){
                createFile(mFile);
                String fileName = TLogUtils.getPrefixName(mFile.getName());
                TLogUtils.checkFile(fileName);
                mRandomAccessFile = new RandomAccessFile(mFile, "rwd");
                mFileChannel = mRandomAccessFile.getChannel();
                // The buffer is normally empty after close; if the flush failed, the leftover
                // bytes are discarded here.
                if(mByteBuffer.position() != 0){
                    mByteBuffer.rewind();
                }
                setFileHeader(mFileChannel);
                LogFileUploadManager.getInstances(TLogInitializer.getContext()).renameFileNotification(isSuccess, destFileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogFileUploadManager.getInstances(TLogInitializer.getContext()).renameFileNotification(false, mFile.getAbsolutePath());
        }
    }

    //设置文件头部信息
    private void setFileHeader(FileChannel fileChannel){
        // Writes the header at the channel's current position, which is 0 for each freshly opened
        // channel it is called with; errors are only printed.
        byte[] fileHeader = TLogUtils.createFileHeader();
        try {
            fileChannel.write(ByteBuffer.wrap(fileHeader));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新文件头部信息
    private void updateFileHeader(FileChannel fileChannel, int invorkCount, int writeCount){
        try {
            // Runs only once the channel is past the header, so the header already exists. The
            // invoke count is written at header length minus 8 and the log count at header length
            // minus 4 using positional writes. Both values also become the new baseline in the
            // fields.
            if(fileChannel != null && fileChannel.position() >= TLogUtils.getFileHeaderLenght()) {
                mCurrentAPIInvorkCount = invorkCount;
                mCurrentWriteLogsCount = writeCount;
                Log.e(TAG, "updateFileHeader invorkCount is : " +invorkCount + "  and writeCount is " + writeCount);
                ByteBuffer invorkBuffer = ByteBuffer.wrap(TLogUtils.intToByteArray(invorkCount));
                ByteBuffer writeBuffer = ByteBuffer.wrap(TLogUtils.intToByteArray(writeCount));
                fileChannel.write(invorkBuffer, TLogUtils.getFileHeaderLenght() - 8);
                fileChannel.write(writeBuffer, TLogUtils.getFileHeaderLenght() - 4);
                fileChannel.force(true);
            }else{
                Log.i(TAG , "updateFileHeader failed and the position is " + fileChannel.position());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
