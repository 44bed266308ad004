/*
 * Holds one process-wide registry that maps fence names to descriptors, which build their beacon
 * and hotspot scenes on demand. The single instance is created when the class loads, and its
 * constructor fills the map, so every lookup sees all six entries. Callers fetch a descriptor by
 * name and call create with a fence client's scene creator. The combined entries repeat the scenes
 * of the beacon-only and Wifi-only entries for the same area.
 */
package com.taobao.location.test;

import com.taobao.location.api.fence.INFScene;
import com.taobao.location.api.fence.INFSceneCreator;

import java.util.HashMap;
import java.util.HashSet;

public final class FenceManager {

	/**
	 * Built eagerly, so registerFence has run before getInstance can return anything.
	 */
	private static FenceManager mInstance=new FenceManager();
	private final HashSet<String> mUUIDs=new HashSet<String>();
	private final HashMap<String, FenceDescriptor> mFences= new HashMap<String, FenceDescriptor>();
	
	public static final FenceManager getInstance(){
		return mInstance;
	}
	
	private FenceManager(){
		mUUIDs.add("FDA50693-A4E2-4FB1-AFCF-C6EB07647825");
		mUUIDs.add("999557e7-23e4-4bed-988a-a02fe47f9888");
		registerFence();
	}

	/**
	 * Returns null for a name that is not registered; names must match exactly.
	 */
	public final FenceDescriptor getFence(String fenceName){
		// Lookups lock the map, while registration runs in the constructor before any other thread
		// can reach the instance.
		synchronized (mFences) {
			//串行
			return mFences.get(fenceName);
		}
	}
	
	private void registerFence() {
		//Beacon围栏,A区
		mFences.put("工位A区_beacon", new FenceDescriptor(){

			@Override
			public HashSet<INFScene> create(INFSceneCreator creator) {
				HashSet<INFScene> scenes=new HashSet<INFScene>();
				// Both beacon scenes share the second argument and differ only in name and third
				// argument; the last argument is passed as null.
				scenes.add(creator.createBeaconScene("b_17701", "baba80ea-dafa-9768-adcb-df66a7101ba0", "17701", null));
				scenes.add(creator.createBeaconScene("b_17704", "baba80ea-dafa-9768-adcb-df66a7101ba0", "17704", null));
				return scenes;
			}
			});
		
		mFences.put("工位B区_beacon", new FenceDescriptor(){

			@Override
			public HashSet<INFScene> create(INFSceneCreator creator) {
				HashSet<INFScene> scenes=new HashSet<INFScene>();
				scenes.add(creator.createBeaconScene("b_17705", "baba80ea-dafa-9768-adcb-df66a7101ba0", "17705", null));
				scenes.add(creator.createBeaconScene("b_17771", "baba80ea-dafa-9768-adcb-df66a7101ba0", "17771", null));
				return scenes;
			}
			});
		
		//Wifi围栏A区
		mFences.put("工位A区_Wifi", new FenceDescriptor(){

			@Override
			public HashSet<INFScene> create(INFSceneCreator creator) {
				HashSet<INFScene> scenes=new HashSet<INFScene>();
				scenes.add(creator.createHotspotScene("A区Wifi", "box_hspa"));
				return scenes;
			}
			});
		
		mFences.put("工位B区_Wifi", new FenceDescriptor(){

			@Override
			public HashSet<INFScene> create(INFSceneCreator creator) {
				HashSet<INFScene> scenes=new HashSet<INFScene>();
				scenes.add(creator.createHotspotScene("B区Wifi", "box_hspb"));
				return scenes;
			}
			});
		
		//Beacon+Wifi（A区）
		mFences.put("工位A区", new FenceDescriptor(){

			@Override
			public HashSet<INFScene> create(INFSceneCreator creator) {
				HashSet<INFScene> scenes=new HashSet<INFScene>();
				scenes.add(creator.createBeaconScene("b_17701", "baba80ea-dafa-9768-adcb-df66a7101ba0", "17701", null));
				scenes.add(creator.createBeaconScene("b_17704", "baba80ea-dafa-9768-adcb-df66a7101ba0", "17704", null));
				scenes.add(creator.createHotspotScene("A区Wifi", "box_hspa"));
				return scenes;
			}
			});
		
		//Beacon+Wifi（B区）
		mFences.put("工位B区", new FenceDescriptor(){

			@Override
			public HashSet<INFScene> create(INFSceneCreator creator) {
				HashSet<INFScene> scenes=new HashSet<INFScene>();
				scenes.add(creator.createBeaconScene("b_17705", "baba80ea-dafa-9768-adcb-df66a7101ba0", "17705", null));
				scenes.add(creator.createBeaconScene("b_17771", "baba80ea-dafa-9768-adcb-df66a7101ba0", "17771", null));
				scenes.add(creator.createHotspotScene("B区Wifi", "box_hspb"));
				return scenes;
			}
			});
	}
}
