/*
 * Measures how often, and how fast, fence arbitration picks area A over area B. A background task
 * finds the location service hub and gets a fence client, and createFence builds two fences from
 * FenceManager descriptors. The button starts a cycle by timestamping it and adding both fences.
 * The observer samples the first single-fence enter as non-arbitrated and the first list-form
 * enter as arbitrated. It then removes both fences and schedules mRestartRunnable, which starts
 * the next cycle and shows the running statistics.
 */
package com.taobao.location.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.ali.adapt.api.AtlasServiceFinder;
import com.taobao.location.api.ILocationServiceHub;
import com.taobao.location.api.fence.IFence;
import com.taobao.location.api.fence.IFenceClient;
import com.taobao.location.api.fence.IFenceObserver;
import com.taobao.location.api.fence.IFenceService;
import com.taobao.location.api.fence.INFScene;

import java.util.HashMap;
import java.util.LinkedList;

public final class NFFenceArbitrationActivity extends BaseTestToolActivity {
	
	private IFenceClient mClient;
	private IFence mFenceA;
	private IFence mFenceB;
	/**
	 * Arbitrated samples: one per cycle, taken from the first list-form enter, and positive when
	 * the fence listed first is A.
	 */
	private final PNSample mArbiSam=new PNSample();
	/**
	 * Non-arbitrated samples: one per cycle, taken from the first single-fence enter, and positive
	 * when that fence is A.
	 */
	private final PNSample mNonArbiSam=new PNSample();
	private long mCycleStartTime;
	private long mTotalArbiCost=0;
	private long mTotalCost=0;
	/**
	 * Each flag lets only the first callback of its kind count in a cycle; both flags are reset
	 * whenever a cycle restarts.
	 */
	private boolean mCycleDone=false;
	private boolean mArbitrateDone=false;
	/**
	 * Kept so the background task can pass the activity as the context for getFenceService.
	 */
	private NFFenceArbitrationActivity mThiz;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThiz=this;
        (new FindServiceTask()).execute();
        
        setupButton(0, "Restart A", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The fences exist only after FindServiceTask and createFence finish, so an early
				// press just logs the missing pieces.
				if (mClient != null && mFenceA != null && mFenceB != null) {
					mCycleDone = false;
					mArbitrateDone = false;

					mCycleStartTime = System.currentTimeMillis();
					printTrace("fence", "Restart as region A");
					mClient.addFence(mFenceA, mObserver, -1);
					mClient.addFence(mFenceB, mObserver, -1);
					printTrace("fence", "restart fence", mFenceA.getName(),
							mFenceB.getName());
				} else {
					printTrace("fence", "Can not restart", mClient, mFenceA, mFenceB);
				}
			}
        	
        });
        
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mClient) {
            mClient.destroy();
            mClient = null;
        }
    }
    
	private final Runnable mRestartRunnable=new Runnable(){

		@Override
		public void run() {
			if (null != mClient) {
				mCycleDone = false;
				mArbitrateDone = false;

				mCycleStartTime = System.currentTimeMillis();
				mClient.addFence(mFenceA, mObserver, -1);
				mClient.addFence(mFenceB, mObserver, -1);
				printTrace("fence", "restart fence", mFenceA.getName(),
						mFenceB.getName());
				
				// Shows arbitrated positive/negative counts, arbitrated versus non-arbitrated A
				// rates, and mean arbitrated and non-arbitrated times in ms. Each mean divides by
				// its own sample count, or shows 0 when that count is 0.
				setText(0, mArbiSam.npositive+"/"+mArbiSam.nnegative);
				setText(1, String.format("%.2f", mArbiSam.getPositiveRate())+"/"+String.format("%.2f", mNonArbiSam.getPositiveRate()));
				setText(2, (mArbiSam.ntotal>0?mTotalArbiCost/mArbiSam.ntotal:0)+"/"+(mNonArbiSam.ntotal>0?mTotalCost/mNonArbiSam.ntotal:0));
			}
		}
		
	};
	
	private final IFenceObserver mObserver=new IFenceObserver(){

		@Override
		public void onFenceEnter(IFence fence,
				HashMap<String, Object> extra) {
			if(!mCycleDone){
				mCycleDone=true;
				mTotalCost+=(System.currentTimeMillis()-mCycleStartTime);
				mNonArbiSam.update(fence==mFenceA?true:false);
			}
		}

		@Override
		public void onFenceEnter(LinkedList<IFence> fences) {
			if(!mArbitrateDone){
				long cost=System.currentTimeMillis()-mCycleStartTime;
				mTotalArbiCost+=cost;
				mArbitrateDone=true;
				printTrace("fence", "fence ------>");
				if(!fences.isEmpty()){
					mArbiSam.update(fences.getFirst()==mFenceA);
				}
				for(IFence fence:fences){
					printTrace("fence",fence.getName(),fence.getIntensity());
				}
				printTrace("fence", "fence ------<");
				
				if(null!=mClient){
					// Both fences are removed before the restart adds them again, so each cycle
					// begins with a fresh add, timed from mCycleStartTime.
					mClient.removeFence(mFenceA);
					mClient.removeFence(mFenceB);
					// Every tenth arbitrated sample waits 10 seconds; otherwise a fast cycle of,
					// say, 500 ms waits 2000 ms, and one of 2000 ms or more waits 100 ms.
					if(mArbiSam.ntotal%10==0){
						postDelay(mRestartRunnable, 10000);
					}
					else{
						postDelay(mRestartRunnable, cost<2000?2000:100);
					}
				}
			}
		}

		@Override
		public void onFenceLeave(IFence fence,
				HashMap<String, Object> extra) {
		}

		@Override
		public void onNFSceneDetected(IFence fence,
				INFScene scene, HashMap<String, Object> extra) {
			printTrace("fence", "scene detected", scene.getName());
		}

		@Override
		public void onNFSceneLost(IFence fence, INFScene scene) {
		}

	};
	
	private class FindServiceTask extends AsyncTask<Void,Void,IFenceService>{

		@Override
		protected IFenceService doInBackground(Void... params) {
			ILocationServiceHub locationSHub=null;
			try{
				locationSHub=AtlasServiceFinder.getInstance().findServiceImpl(ILocationServiceHub.class);
			}
			catch(Exception e){
				printTrace("fence", "Can not get Service", e.toString());
			}
			printTrace("fence", locationSHub);
			// Returns null when the hub lookup threw or found nothing; onPostExecute then only
			// logs.
			return locationSHub!=null?locationSHub.initService().getFenceService(mThiz):null;
		}

		@Override
		protected void onPostExecute(IFenceService result) {
			if(result!=null){
				mClient=result.getClient("com.taobao.location.test");
				createFence();
			}
			else{
				printTrace("fence", "Can not get Service");
			}
		}
		
	}
	
	private boolean createFence(){
		FenceDescriptor fenceDescA=FenceManager.getInstance().getFence("工位A区");
		FenceDescriptor fenceDescB=FenceManager.getInstance().getFence("工位B区");
		// Both fences use the combined beacon and Wifi descriptors, with scenes built by this
		// client's own creator.
		mFenceA=mClient.createNFFence("工位A区", fenceDescA.create(mClient.getNFSceneCreator()), 1, 1);
		mFenceB=mClient.createNFFence("工位B区", fenceDescB.create(mClient.getNFSceneCreator()), 1, 1);
		return mFenceA!=null&&mFenceB!=null;
	}
	
	private static final class PNSample{
		public int npositive;
		public int nnegative;
		public int ntotal;
		
		public final void update(boolean aside){
			ntotal++;
			if(aside){
				npositive++;
			}
			else{
				nnegative++;
			}
		}
		
		public final float getPositiveRate(){
			return ((float)npositive)/ntotal;
		}
	}
}
