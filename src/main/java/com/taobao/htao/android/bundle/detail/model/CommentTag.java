/*
 * Carries one comment tag's title, count and label id across Android component boundaries through
 * Parcelable. The parcel constructor and writeToParcel must use the same field order (title,
 * count, labelId), or values land in the wrong field.
 */
package com.taobao.htao.android.bundle.detail.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评价标签（如“质量好”），由详情页传给评价列表页作为筛选项
 */
public class CommentTag implements Parcelable {
	private String title;
	private int count;
	private String labelId;

	public CommentTag() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; a null title or labelId
	 * comes back as null.
	 */
	protected CommentTag(Parcel in) {
		title = in.readString();
		count = in.readInt();
		labelId = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeInt(count);
		dest.writeString(labelId);
	}

	public static final Creator<CommentTag> CREATOR = new Creator<CommentTag>() {
		@Override
		public CommentTag createFromParcel(Parcel in) {
			return new CommentTag(in);
		}

		@Override
		public CommentTag[] newArray(int size) {
			return new CommentTag[size];
		}
	};
}
