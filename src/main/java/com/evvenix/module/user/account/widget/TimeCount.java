/*
 * Runs one shared countdown whose ticks and finish are forwarded to a single static listener.
 * getmTimeCount builds the timer lazily on its first call and returns that same instance
 * afterwards. Because the listener field is static, setTimeCountListener on any instance replaces
 * the listener for every instance, and callbacks are dropped while it is null.
 */
package com.evvenix.module.user.account.widget;

import android.os.CountDownTimer;

public class TimeCount extends CountDownTimer{
	private static TimeCount mTimeCount;
	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	public static TimeCountListener getmTimeCountListener() {
		return mTimeCountListener;
	}
	/**
	 * The arguments are only used on the first call; later calls return the existing timer with
	 * its original duration and interval, for example 60000 then 30000 still yields a 60000 ms
	 * timer.
	 */
	public static TimeCount getmTimeCount(int millisInFuture ,int countDownInterval){
		if(mTimeCount==null){
			mTimeCount=new TimeCount(millisInFuture, countDownInterval);
		}
		return mTimeCount;
	}
	
	private static TimeCountListener mTimeCountListener;
	@Override
	public void onFinish(){
		if(mTimeCountListener!=null){
			mTimeCountListener.CountOnFinish();
		}
	}
	@Override
	public void onTick(long millisUntilFinished) {
		if(mTimeCountListener!=null){
			mTimeCountListener.CountOnTick(millisUntilFinished);
		}
	}
	public interface TimeCountListener{
		public void CountOnTick(long millisUntilFinished);
		public void CountOnFinish();
	}
	public void setTimeCountListener(TimeCountListener timeCountListener){
		TimeCount.mTimeCountListener=timeCountListener;
	}
}
