/*
 * Applies one of three custom animator sets to an android.app.FragmentTransaction and then
 * replaces a container's content with a fragment. getInstance returns one shared object but
 * overwrites the static transaction, fragment and container id on every call. A caller must
 * therefore run addTransition and then commit before anyone calls getInstance again.
 */
package com.fennera.sdk;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;

@SuppressLint("NewApi")
public class FragmentTransactionExtended {

	private static FragmentTransactionExtended mInstance = null;
	private static FragmentTransaction mFragmentTransaction;
	private static Fragment mFragment;
	private static int mContainerID;

	/**
	 * Only this method is synchronized; addTransition and commit read the static fields without
	 * locking.
	 */
	public synchronized static FragmentTransactionExtended getInstance(FragmentTransaction fragmentTransaction, Fragment fragment, 
									int containerID){
		if(mInstance == null)
			mInstance = new FragmentTransactionExtended();
		mFragmentTransaction = fragmentTransaction;
		mFragment = fragment;
		mContainerID = containerID;
		return mInstance;
	}

	public void addTransition(int transitionType){
		try{
			// Type 0 is scale X, 1 is cube and 2 is horizontal; any other value adds no animation
			// but still replaces.
			switch (transitionType) {
				case 0:
					transitionScaleX();
					break;
				case 1:
					transitionCube();
					break;
				case 2:
					transitionTableHorizontal();
					break;
				default:
					break;
			}
			// The replace is added after setCustomAnimations because custom animations apply only
			// to operations added later in the same transaction.
			mFragmentTransaction.replace(mContainerID, mFragment);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void transitionCube()throws Exception{
		mFragmentTransaction.setCustomAnimations(R.animator.mobion_cube_in, R.animator.mobion_cube_out, 
    			R.animator.mobion_cube_in, R.animator.mobion_cube_out);
	}

	private void transitionScaleX() throws Exception{
		mFragmentTransaction.setCustomAnimations(R.animator.mobion_scalex_enter, R.animator.mobion_scalex_exit,
				R.animator.mobion_scalex_enter, R.animator.mobion_scalex_exit);
	}

	private void transitionTableHorizontal() throws Exception{
		// The four animators are enter, exit, pop enter and pop exit, so back navigation plays in
		// the opposite direction.
		mFragmentTransaction.setCustomAnimations(R.animator.mobion__horizontal_right_in, R.animator.mobion__horizontal_left_out, 
				R.animator.mobion__horizontal_left_int, R.animator.mobion__horizontal_right_out);
	}

	public void commit(){
		try{
			// commitAllowingStateLoss still commits after the activity has saved its state, but
			// the change can be lost on restore; an error such as a second commit is printed and
			// ignored.
			mFragmentTransaction.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
