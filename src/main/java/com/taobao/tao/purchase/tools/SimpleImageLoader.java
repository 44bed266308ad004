/*
 * Binds URL images to ImageViews and answers from ImageManager's cache when it can; otherwise it
 * runs one background download per key of url, width and height. imageView2KeyMap holds each
 * view's latest key, key2ImageViewMap weakly lists the views waiting on each key, and keyInLoadSet
 * marks keys with a task in flight. A finished task paints only views whose latest key still
 * matches, then drops the key's waiting list.
 */
package com.taobao.tao.purchase.tools;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Lazily created singleton. key2ImageViewMap is also read on the download threads, so it is used
 * under its own lock. The other maps are unsynchronized, so loadImage must be called on the UI
 * thread, which AsyncTask.executeOnExecutor also requires.
 */
public class SimpleImageLoader {
	ExecutorService exec;
	
	/**
	 * Keys with a running ImageLoadTask; touched only in loadImage and onPostExecute, both on the
	 * UI thread.
	 */
	HashSet<String> keyInLoadSet = new HashSet<String>();

	private ImageManager imageManager = new ImageManager();

	
	WeakHashMap<ImageView, String> imageView2KeyMap = new WeakHashMap<ImageView, String>();
	HashMap<String, HashSet<ImageViewReference>> key2ImageViewMap = new HashMap<String, HashSet<ImageViewReference>>();

	LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();

	private static class SimpleImageLoaderHolder
	{
		private static final SimpleImageLoader instance = new SimpleImageLoader(); 
	}
	
	private SimpleImageLoader(){}

	public static SimpleImageLoader getInstance(){
		return SimpleImageLoaderHolder.instance; 
	}
	
	public boolean loadImage(String imageUrl, int width, int height,
			ImageView imageView) {

		boolean loaded = false;

		String imgKey = getKeyForPath(imageUrl, width, height);
		
		Bitmap bmp = imageManager.getImageFromCache(imageUrl, width, height);
		if (bmp == null) {
	
			ImageViewReference imageViewRef = new ImageViewReference(imageView);
			// Overwrites any earlier key for this view, so a recycled view only accepts the bitmap
			// it asked for last.
			imageView2KeyMap.put(imageView, imgKey);
			
			synchronized (key2ImageViewMap) {
				HashSet<ImageViewReference> imageViewSet = key2ImageViewMap.get(imgKey);
				
				if(imageViewSet == null) {
					imageViewSet = new HashSet<ImageViewReference>();
					key2ImageViewMap.put(imgKey, imageViewSet);
				}
				imageViewSet.add(imageViewRef);
			}
		
			// A second request for a key already loading only joins the waiting set, and the
			// running task will paint it.
			if(!keyInLoadSet.contains(imgKey)){
				keyInLoadSet.add(imgKey);	
		
				ParamPackage pp = new ParamPackage();
				pp.imageViewRef = imageViewRef;
				pp.imgUrl = imageUrl;
				pp.width = width;
				pp.height = height;
				pp.imgKey = imgKey;
			
				ImageLoadTask task = new ImageLoadTask();
				
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pp);
			}
		} else {
			imageView.setImageBitmap(bmp);
			
			synchronized (key2ImageViewMap) {
				key2ImageViewMap.remove(imgKey);
			}
		
			imageView2KeyMap.remove(imageView);
			
			loaded = true;
		}
		return loaded;
	}

	private String getKeyForPath(String imageUrl, int width, int height) {
		return imageUrl + "_" + width + "_" + height;
	}

	public void clear()
	{
		imageView2KeyMap.clear();
		// keyInLoadSet is left alone; each running task removes its own key in onPostExecute and,
		// finding no waiting views, paints nothing.
		synchronized (key2ImageViewMap) {
			key2ImageViewMap.clear();
		}
		if (blockingQueue != null)
			blockingQueue.clear();
		if (exec != null)
			exec.shutdownNow();
	}

	class ImageViewReference extends WeakReference<ImageView> {
		public ImageViewReference(ImageView imageView) {
			super(imageView);
		}

		@Override
		public boolean equals(Object o) {
			// Two references are equal when they point to the same view, so adding the same view
			// twice for one key keeps one entry.
			if (o instanceof ImageViewReference) {
				ImageViewReference compare = (ImageViewReference) o;
				return get() == compare.get();
			} else
				return false;
		}

		@Override
		public int hashCode() {
			ImageView imageView = get();
			return imageView == null ? 0 : imageView.hashCode();
		}
	}

	class ParamPackage {
		ImageViewReference imageViewRef;
		String imgUrl;
		int width;
		int height;
		String imgKey;
	}
	
	/**
	 * Copies the live views out under the lock and prunes references whose view was collected, so
	 * callers walk the list without holding the lock.
	 */
	private ArrayList<ImageView> getImageViewListForKey(String imgKey) {
		ArrayList<ImageView> imageViewArrayList = new ArrayList<ImageView>();

		synchronized (key2ImageViewMap) {
			HashSet<ImageViewReference> imageViewReferences = key2ImageViewMap
					.get(imgKey);

			if (imageViewReferences != null) {	
				Iterator<ImageViewReference> it = imageViewReferences.iterator();
				while (it.hasNext()) {
					ImageViewReference reference = it.next();
					ImageView referent = reference.get();
					if(referent!=null){
						imageViewArrayList.add(referent);
					}else{
						it.remove();
					}
				}
			}
		}
		return imageViewArrayList;
	}

	private int getCountOfImageViewForKey(String imgKey) {

		ArrayList<ImageView> imageViewArrayList = getImageViewListForKey(imgKey);
		
		int count = imageViewArrayList.size();

		imageViewArrayList.clear();

		return count;
	}

	class ImageLoadTask extends AsyncTask<ParamPackage, Void, Bitmap> {
		ParamPackage paramPackage;

		@Override
		protected Bitmap doInBackground(ParamPackage... params) {

			// Kept on the task so that onPostExecute, on the UI thread, can read the key.
			paramPackage = params[0];

			String imgUrl = paramPackage.imgUrl;

			int width = paramPackage.width;

			int height = paramPackage.height;

			String imgKey = paramPackage.imgKey;

			int count = getCountOfImageViewForKey(imgKey);
			// Zero means every waiting view was collected or the key's set was removed, for
			// example by clear, so no download is made.
			if (count == 0) {
				return null;
			}

			return imageManager.downLoadImage(imgUrl, width, height);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			String imgKey = paramPackage.imgKey;

			// Cleared even when the download failed, so a later loadImage for this key starts a
			// new task.
			keyInLoadSet.remove(imgKey);
			
			if (result != null) {
				ArrayList<ImageView> imageViewArrayList = getImageViewListForKey(imgKey);

				if (imageViewArrayList.size() == 0) {
					return;
				}

				Iterator<ImageView> it = imageViewArrayList.iterator();
				while (it.hasNext()) {
					ImageView imageView = it.next();

					String currentImageKey = imageView2KeyMap.get(imageView);
					// A view may have moved on to another key while this one loaded; its stale
					// entry in this set is skipped here.
					if(currentImageKey!=null && currentImageKey.equals(imgKey)){
						if (imageView != null) {
							imageView.setImageBitmap(result);
						}
						imageView2KeyMap.remove(imageView);
					}
				
				}
				
				imageViewArrayList.clear();

			}
			// Also runs for a null result, so views still waiting on a failed key are forgotten.
			synchronized (key2ImageViewMap) {
				key2ImageViewMap.remove(imgKey);
			}
		}
	}
}
