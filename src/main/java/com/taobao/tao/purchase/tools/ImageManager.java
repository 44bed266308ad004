/*
 * Downloads bitmaps over HTTP and keeps them in an in-memory LRU cache keyed by the final request
 * URL. For URLs on the listed CDN hosts, both the cache lookup and the download first rewrite the
 * URL to ask for a square size taken from the CDN table by view width. A lookup therefore only
 * hits an image fetched with a width that maps to the same size. Failed or non-200 downloads
 * return null and are not cached.
 */
package com.taobao.tao.purchase.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageManager {
	/**
	 * Sorted ascending, which binarySearch relies on; the chosen entry is used as both width and
	 * height.
	 */
	private static final int [] CDN = {16,20,24,30,32,36,40,48,50,60,64,70,72,80,88,90,100,110,120,125,128,130,145,160,170,180,190,200,210,220,230,234,240,250,270,290,300,310,315,320,336,350,360,400,430,460,468,480,490,540,560,570,580,600,640,670,720,728,760,960,970};
	private static final String [] EXCLUDE_PATH = {"avatar","a.tbcdn.cn","b.tbcdn.cn","gqrcode.alcdn.com"};
	
	private ImageCache goodsImageCache;
	
	public ImageManager(){
		// sizeOf reports bitmap bytes, so the cache holds at most 2 MiB of pixel data before
		// evicting the least recently used entries.
		goodsImageCache = new ImageCache(2*1024*1024);
	}
	
	class ImageCache extends LruCache<String,Bitmap>{
		public ImageCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	}
	
	public Bitmap getImageFromCache(String url,int viewWidth,int viewHeight){
		String realUrl = url;
		if(isCdnImage(url)){
			int imageSize = binarySearch(CDN, viewWidth, true);
			realUrl = getCDNImageUrl(url,CDN[imageSize],CDN[imageSize]);
		}
	
		Bitmap resultBitmap = goodsImageCache.get(realUrl);
		
		return resultBitmap;
	}
	
	
	/**
	 * 下载图片,自动适配CDN图片尺寸,并缓存图片
	 */
	public Bitmap downLoadImage(String url,int viewWidth,int viewHeight){
		String realUrl = url;
		if(isCdnImage(url)){
			// Example: width 105 is not in the table, so binarySearch rounds up to 110 and a
			// 110x110 variant is requested; viewHeight plays no part.
			int imageSize = binarySearch(CDN, viewWidth, true);
			realUrl = getCDNImageUrl(url,CDN[imageSize],CDN[imageSize]);
		}
		
		Bitmap resultBitmap = null;
		resultBitmap = downLoadImage(realUrl);
		//缓存图片
		if(resultBitmap != null){
			goodsImageCache.put(realUrl, resultBitmap);
		}
		return resultBitmap;
	}
	
	private Bitmap downLoadImage(String imageUrl){
		URL url;
		HttpURLConnection conn = null;
		InputStream input = null;
		OutputStream output = null;
		Bitmap bitmap = null;
		try {
			url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Waits up to 5 s to connect and 3 s per read; a timeout lands in the catch and yields
			// null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(3000);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(input);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try{
				if(output != null){
					output.close();
				}
				if(input != null){
					input.close();
				}
			}catch(IOException e){}
			if(conn != null){
				conn.disconnect();
			}
			
		}
		return bitmap;
	}
	
	/**
	 * 判断是否为CDN图片
	 */
	private boolean isCdnImage(String url){
		// isExcludeUrl runs first and returns true for null, so the contains calls never see a
		// null url.
		if(!isExcludeUrl(url)&&(url.contains(".alicdn.com") || url.contains(".tbcdn.cn") || url.contains(".taobaocdn.net")||url.contains(".taobaocdn.com")||url.contains(".wimg.taobao.com")))
			return true;
		return false;
	}
	/**
	 * 剔除不需要转换的url
	 */
	private boolean isExcludeUrl(String url){
		// a null url is treated as excluded
		boolean result = url == null;
		if(url!=null){
			int length = EXCLUDE_PATH.length;
			for(int i=0;i<length; i++){
				if(url.contains(EXCLUDE_PATH[i])){
					result=true;
					break;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * 目标图片url 转成指定尺寸图片
	 */
	private String getCDNImageUrl(String url, int width, int height) {
		StringBuilder imageUrl = null;

		// Example: a URL ending in _120x120.jpg has a size suffix after its last underscore, so
		// that suffix is replaced and the result ends in _100x100q70.jpg; any other tail keeps the
		// whole URL and appends the suffix.
		int pos1 = url.lastIndexOf("_");
		if (pos1 != -1) {
			String temp = url.substring(pos1 + 1);
			Pattern pattern = Pattern.compile("^\\d+x\\d+.jpg$");
			Matcher matcher = pattern.matcher(temp);
			if (matcher.find()) {
				imageUrl = new StringBuilder(url.substring(0, pos1));
				imageUrl.append("_").append(width).append("x").append(height).append("q70.jpg");
			} else {
				imageUrl = new StringBuilder(url);
				imageUrl.append("_").append(width).append("x").append(height).append("q70.jpg");
			}
		} else {
			imageUrl = new StringBuilder(url);
			imageUrl.append("_").append(width).append("x").append(height).append("q70.jpg");
		}
		return imageUrl.toString();
	}
	
	/**
	 * @param higher 如果没有找到首选尺寸，true 使用大尺寸，false 使用小尺寸
	 */
	private  int binarySearch(int[] srcArray, int des,boolean higher) {
		int low = 0;
		int high = srcArray.length - 1;
		int mid;
		while (low <= high) {
			mid = (low + high) / 2;
			if (des == srcArray[mid]) {
				return mid;
			} else if (des < srcArray[mid]) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		// high<0 means des is below the first entry, so the smallest size is used. Otherwise high
		// is the largest entry under des, and with higher it steps up one: 105 goes from 100 to
		// 110, while 1000 stays at 970 as the last entry.
		if(high<0){
			return 0;
		}else if(higher){
			if(des>srcArray[high] && (high+1)<=(srcArray.length-1)){
				high++;
			}
		}else {
			if(des<srcArray[high] && (high-1)>=0){
				high--;
			}
		}
		return high;
	}

}
