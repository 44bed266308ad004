/*
 * Process-wide singleton that reads album folders, images and videos from the Android MediaStore
 * through the application's ContentResolver. getImageAndVideoBucketList builds the folder map with
 * counts only. The page methods then query past a (date added, id) cursor taken from a
 * PhotoSelector, and they append each page either to a caller's list or to the matching folder's
 * image list. Every video read by a query is also recorded once in videoItemList, so isVideoItem
 * can recognise a chosen path later.
 */
package com.alibaba.mobileim.ui.multi.common;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读取相册目录、图片和视频（按加入时间倒序分页），并保存当前已选中的路径
 */
public class PhotoChooseHelper {
	/** 全部视频所在的目录id */
	public static final String VIDEO_BUCKET_ID = "wx_video_bucket";
	/** 全部图片（和视频）的分页目录id，页数据不归入某个目录 */
	public static final String ALL_BUCKET_ID = "photochoose_all_bucket";

	/**
	 * This single instance is created eagerly, and every caller of getHelper shares its bucketMap,
	 * selected paths and video list.
	 */
	private static final PhotoChooseHelper sHelper = new PhotoChooseHelper();

	private final List<String> selectedList = new ArrayList<String>();
	private final List<VideoItem> videoItemList = new ArrayList<VideoItem>();
	/**
	 * Insertion order is the display order: the scan inserts folders in the order of their newest
	 * image, and addBucketbyId reorders the map by rebuilding it.
	 */
	private final LinkedHashMap<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();

	public static PhotoChooseHelper getHelper() {
		return sHelper;
	}

	public List<String> getSelectedList() {
		return selectedList;
	}

	public List<VideoItem> getVideoItemList() {
		return videoItemList;
	}

	/**
	 * path为已读出的视频（首帧图或视频文件路径）时返回该视频，否则返回null
	 */
	public VideoItem isVideoItem(String path) {
		if (path == null) {
			return null;
		}
		// Locked because queryVideos adds to this list while holding the same lock; Java monitors
		// are reentrant, so the call made from inside queryVideos does not block.
		synchronized (videoItemList) {
			for (VideoItem item : videoItemList) {
				if (path.equals(item.getImagePath()) || path.equals(item.getVideoPath())) {
					return item;
				}
			}
		}
		return null;
	}

	public ImageBucket getImageBucket(String bucketId) {
		return bucketMap.get(bucketId);
	}

	/**
	 * Rebuilds the map to put bucket at position index and drops any older entry with the same id.
	 * For example, entries A,B,C with index 1 and id X give A,X,B,C, and index 0 with id C gives
	 * C,A,B.
	 */
	public void addBucketbyId(int index, String bucketId, ImageBucket bucket) {
		List<Map.Entry<String, ImageBucket>> entries = new ArrayList<Map.Entry<String, ImageBucket>>(bucketMap.entrySet());
		bucketMap.clear();
		int i = 0;
		for (Map.Entry<String, ImageBucket> entry : entries) {
			if (i++ == index) {
				bucketMap.put(bucketId, bucket);
			}
			if (!entry.getKey().equals(bucketId)) {
				bucketMap.put(entry.getKey(), entry.getValue());
			}
		}
		// Handles an index at or past the entry count, including an empty map, where the loop
		// never inserted the bucket, by appending it at the end.
		if (!bucketMap.containsKey(bucketId)) {
			bucketMap.put(bucketId, bucket);
		}
	}

	public void removeBucketbyId(String bucketId) {
		bucketMap.remove(bucketId);
	}

	/**
	 * 相册目录列表（带各目录图片数，图片列表为空，按需分页读取）；refresh为true时重新从媒体库读取，withVideo时加入视频目录
	 */
	public synchronized List<ImageBucket> getImageAndVideoBucketList(boolean refresh, boolean withVideo) {
		// The cached map is reused unless refresh is requested or nothing is loaded yet, so
		// withVideo only takes effect on a reload.
		if (refresh || bucketMap.isEmpty()) {
			bucketMap.clear();
			Cursor cursor = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				try {
					// Rows arrive newest first, so each folder enters the map where its newest
					// image falls, and each image row adds one to its folder's count.
					while (cursor.moveToNext()) {
						String id = cursor.getString(0);
						ImageBucket bucket = bucketMap.get(id);
						if (bucket == null) {
							bucket = new ImageBucket();
							bucket.setBucketId(id);
							bucket.setBucketName(cursor.getString(1));
							bucket.setImageList(new ArrayList<ImageItem>());
							bucketMap.put(id, bucket);
						}
						bucket.setCount(bucket.getCount() + 1);
					}
				} finally {
					cursor.close();
				}
			}
			if (withVideo) {
				// Only the number of videos is needed, so just _ID is projected. The video folder
				// goes last and is added only when at least one video exists.
				Cursor videos = resolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Video.Media._ID}, null, null, null);
				int count = 0;
				if (videos != null) {
					count = videos.getCount();
					videos.close();
				}
				if (count > 0) {
					ImageBucket bucket = new ImageBucket();
					bucket.setBucketId(VIDEO_BUCKET_ID);
					bucket.setCount(count);
					bucket.setImageList(new ArrayList<ImageItem>());
					bucketMap.put(VIDEO_BUCKET_ID, bucket);
				}
			}
		}
		// Returns a copy of the values, so the caller's list survives a later clear of the map,
		// but the ImageBucket objects themselves are shared.
		return new ArrayList<ImageBucket>(bucketMap.values());
	}

	/**
	 * 读一页图片放入result；result为null时追加到选择条件所指目录的图片列表
	 */
	public void getImageListPage(PhotoSelector selector, List<ImageItem> result) {
		List<ImageItem> page = queryImages(selector, selector.getPageCount());
		deliver(selector, page, result);
	}

	public void getVideoListPage(PhotoSelector selector, List<ImageItem> result) {
		// With a null result, video pages always go to the VIDEO_BUCKET_ID folder, whatever folder
		// the selector names, because queryVideos applies no folder filter.
		List<ImageItem> page = new ArrayList<ImageItem>(queryVideos(selector, selector.getPageCount()));
		if (result == null) {
			ImageBucket bucket = bucketMap.get(VIDEO_BUCKET_ID);
			if (bucket != null) {
				bucket.getImageList().addAll(page);
			}
		} else {
			result.addAll(page);
		}
	}

	/**
	 * 图片和视频按加入时间合并后的一页
	 */
	public void getImagesAndVideoListPage(PhotoSelector selector, List<ImageItem> result) {
		// Each source supplies up to pageCount items past the same cursor, so the newest pageCount
		// items of the union are among them. For example, with pageCount 3, images dated 10,8,5
		// and videos dated 9,7,6 merge to 10,9,8.
		List<ImageItem> merged = new ArrayList<ImageItem>(queryImages(selector, selector.getPageCount()));
		merged.addAll(queryVideos(selector, selector.getPageCount()));
		Collections.sort(merged, new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem a, ImageItem b) {
				if (a.getDateAdded() != b.getDateAdded()) {
					return a.getDateAdded() > b.getDateAdded() ? -1 : 1;
				}
				// Equal dates fall back to the higher id first, matching the DATE_ADDED DESC, _ID
				// DESC order of both queries.
				return a.getImageId() > b.getImageId() ? -1 : (a.getImageId() == b.getImageId() ? 0 : 1);
			}
		});
		// subList is a view of merged, and copying it gives the page its own list.
		List<ImageItem> page = merged.size() > selector.getPageCount()
				? new ArrayList<ImageItem>(merged.subList(0, selector.getPageCount())) : merged;
		deliver(selector, page, result);
	}

	/**
	 * 最新加入的n张图片
	 */
	public void getNewestNImages(int n, List<ImageItem> result) {
		// With Long.MAX_VALUE for both cursor parts, the where clause passes every real row, and
		// ALL_BUCKET_ID skips the folder filter, so this yields the n newest images overall.
		result.addAll(queryImages(new PhotoSelector(n, Long.MAX_VALUE, 0, Long.MAX_VALUE, ALL_BUCKET_ID), n));
	}

	/**
	 * Appends to the caller's list when one is given. Otherwise the page goes to the selector's
	 * folder and is dropped if that id is not in the map, as for ALL_BUCKET_ID unless
	 * addBucketbyId added it.
	 */
	private void deliver(PhotoSelector selector, List<ImageItem> page, List<ImageItem> result) {
		if (result != null) {
			result.addAll(page);
			return;
		}
		ImageBucket bucket = bucketMap.get(selector.getBucketId());
		if (bucket != null) {
			bucket.getImageList().addAll(page);
		}
	}

	private List<ImageItem> queryImages(PhotoSelector selector, int limit) {
		List<ImageItem> items = new ArrayList<ImageItem>();
		List<String> args = new ArrayList<String>();
		String where = cursorWhere(MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID, selector, args);
		// A null id or ALL_BUCKET_ID leaves out the folder filter, so pages run over every image.
		if (selector.getBucketId() != null && !ALL_BUCKET_ID.equals(selector.getBucketId())) {
			where += " AND " + MediaStore.Images.Media.BUCKET_ID + " = ?";
			args.add(selector.getBucketId());
		}
		Cursor cursor = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
				where, args.toArray(new String[args.size()]),
				MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
		if (cursor == null) {
			return items;
		}
		try {
			// The limit is applied while reading rows, not in the SQL, so the query can return
			// more rows than are read.
			while (cursor.moveToNext() && items.size() < limit) {
				String path = cursor.getString(1);
				// The file path is used for both the image and the thumbnail.
				items.add(new ImageItem(cursor.getLong(0), path, path, cursor.getLong(2)));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private List<VideoItem> queryVideos(PhotoSelector selector, int limit) {
		List<VideoItem> items = new ArrayList<VideoItem>();
		List<String> args = new ArrayList<String>();
		String where = cursorWhere(MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, selector, args);
		Cursor cursor = resolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
						MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
				where, args.toArray(new String[args.size()]),
				MediaStore.Video.Media.DATE_ADDED + " DESC, " + MediaStore.Video.Media._ID + " DESC");
		if (cursor == null) {
			return items;
		}
		try {
			while (cursor.moveToNext() && items.size() < limit) {
				String path = cursor.getString(1);
				// The file path fills the image, thumbnail and video path alike, so isVideoItem
				// matches it through any of them.
				VideoItem item = new VideoItem(cursor.getLong(0), path, path, cursor.getLong(2), path,
						cursor.getLong(3), cursor.getLong(4));
				items.add(item);
				// Each video path is recorded only once, even when later pages or merges read the
				// same video again.
				synchronized (videoItemList) {
					if (isVideoItem(path) == null) {
						videoItemList.add(item);
					}
				}
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/** 比游标（加入时间, id）更早的项 */
	private static String cursorWhere(String dateColumn, String idColumn, PhotoSelector selector, List<String> args) {
		// The three placeholders are, in order, the time for the less-than test, the time for the
		// equality test, and the id. For example, startTime 100 and startId 7 select rows dated
		// before 100 plus rows dated 100 with an id below 7.
		args.add(String.valueOf(selector.getStartTime()));
		args.add(String.valueOf(selector.getStartTime()));
		args.add(String.valueOf(selector.getStartId()));
		return "(" + dateColumn + " < ? OR (" + dateColumn + " = ? AND " + idColumn + " < ?))";
	}

	private static ContentResolver resolver() {
		return SysUtil.getApplication().getContentResolver();
	}
}
