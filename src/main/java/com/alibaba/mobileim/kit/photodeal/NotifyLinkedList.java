/*
 * A LinkedList whose add and removeLast call one optional listener after the list has changed.
 * Other mutators such as remove, clear or addFirst keep plain LinkedList behaviour and send
 * nothing.
 */
package com.alibaba.mobileim.kit.photodeal;

import java.util.LinkedList;

/**
 * 编辑动作列表：增删时通知监听者（用于切换撤回按钮的样式）
 */
public class NotifyLinkedList<E> extends LinkedList<E> {

	public interface LinkedListOperateListner {
		void notifyAdd();

		void notifyremove();
	}

	/**
	 * When this is null, add and removeLast only change the list.
	 */
	private LinkedListOperateListner mListener;

	public void setLinkedListOperateListner(LinkedListOperateListner listener) {
		mListener = listener;
	}

	@Override
	public boolean add(E e) {
		// The listener runs after super.add, so it already sees the new element.
		boolean res = super.add(e);
		if (mListener != null)
			mListener.notifyAdd();
		return res;
	}

	@Override
	public E removeLast() {
		E e = super.removeLast();
		if (mListener != null)
			mListener.notifyremove();
		return e;
	}
}
