/*
 * An abstract recipe that, given a scene creator, builds the set of scenes making up one named
 * fence.
 */
package com.taobao.location.test;

import com.taobao.location.api.fence.INFScene;
import com.taobao.location.api.fence.INFSceneCreator;

import java.util.HashSet;

public abstract class FenceDescriptor {

	public abstract HashSet<INFScene> create(INFSceneCreator creator);
}
