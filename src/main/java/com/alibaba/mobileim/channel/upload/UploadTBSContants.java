/*
 * Package-private constants: the chunk upload page name, three upload status codes and three
 * request status codes.
 */
package com.alibaba.mobileim.channel.upload;

class UploadTBSContants {
	static  final String FILE_UPLOAD_PAGE = "file_chunk_upload";
	static final int SUCCESS_UPLOAD = 1;
	static final int NO_UPLOAD = 3;
	static final int PART_UPLOAD_SUCCESS = 2;
	static final int REQUEST_FAILS =  400;
	static final int REQUEST_SUCCESS = 0;
	static final int REQUEST_NOT_SEND = 401;
}
