/*
 * Abstract base for background jobs: subclasses implement execute and use the state, retry count,
 * connection, data source and config fields defined here. Observers register through addObserver
 * and removeObserver under a read-write lock. notifyObservers, notifyLastEvent and the two
 * ext-event dispatchers copy the list under the read lock and call observers outside it. This lets
 * callbacks add or remove observers without a concurrent-modification error. Event codes map onto
 * a smaller set of observer callbacks, and flags is a bit set managed by addFlag, removeFlag and
 * hasFlag.
 */
package com.evvenix.task.core;

import com.alibaba.fastjson.JSON;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.task.core.net.DataSource;
import com.evvenix.task.core.net.TaskConfig;
import com.evvenix.task.core.net.TaskConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class Task implements Runnable {
	//=========================================================================
	//状态常量请不要在扩展类中重复
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_SUCCESS = 3;
	//=========================================================================
	//任务日志级别
	public static final byte LEVEL_INFO = 0x01;
	public static final byte LEVEL_WARN = 0x02;
	public static final byte LEVEL_ERROR = 0x03;
	public static final byte LEVEL_FATAL = 0x04;
	//任务优先级
	public static final byte PRIORITY_NONE = -1;
	public static final byte PRIORITY_NORMAL = 1;
	//事件不要在扩展类中重复
	public static final byte EVENT_NONE = -1;
	public static final byte EVENT_CREATED = 0x00;
	public static final byte EVENT_STARTED = 0x01;
	public static final byte EVENT_PROGRESS = 0x02;
	public static final byte EVENT_COMPLETED = 0x03;
	public static final byte EVENT_FAILED = 0x04;
	public static final byte EVENT_CANCELLED = 0x05;
	public static final byte EVENT_TIMEOUT = 0x06;
	public static final byte EVENT_PAUSED = 0x07;
	public static final byte EVENT_RESUMED = 0x08;
	//=====================================================================
	private static final String EMPTY = "";
	public static final int MAX_CONCURRENT = 2; //最高并发数
	public static final int MAX_DURATION = 300;
	public static final byte TYPE_DEFAULT = 1;

	//=====================================================================
	//超时时间(ms)
	protected int timeoutMillis = 30 * 1000;
	/**
	 * Bits present in {@link #flags}.
	 */
	public int flags = 0;

	public String name;

	protected int requestId = -1;

	private boolean paused = false;

	private static final String LOG_TAG = "Task";

	protected int state;

	protected  int retryCount;//重试次数

	private int errorCode; // 错误代码

	public byte priority;

	private ReadWriteLock lock = new ReentrantReadWriteLock();

	//最后事件
	public byte lastEvent = 0;

	//执行状态
	protected boolean running = false;

	private boolean cancelled = false;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public byte getLastEvent(){
		return lastEvent;
	}

	public int getErrorCode(){
		return errorCode;
	}

	public void setPaused(boolean paused){
		this.paused = paused;
	}
	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
	//数据定义
	protected DataSource source;

	public DataSource getSource(){
		return source;
	}

	protected TaskConfig config;

	public TaskConfig getConfig(){
		return  config;
	}
	public void setConfig(TaskConfig config) {
		this.config = config;
		// size is taken from the current connection, not from the new config; with no connection
		// it resets to 0.
		if (connection != null) {
			size = connection.getSize();
		}else{
			size = 0;
		}
	}

	public void addFlag(int flag){
		flags |= flag;
	}

	public void removeFlag(int flag){
		// Example: with flags 0b0101, removeFlag(0b0100) gives 0b0001. Likewise, addFlag with a
		// bit that is already set leaves flags unchanged.
		flags &= ~flag;
	}

	public boolean hasFlag(int flag){
		// True if any bit of flag is set, not all of them: with flags 0b0001, hasFlag(0b0011) is
		// true.
		return ((flags & flag) != 0);
	}

	private int size;

	public int getTotalLength(){
		// A null source or config counts as 0, so with no source and a config of length 200 the
		// total is 200.
		return (source != null ? source.getLength():0) + (config != null ? config.getLength() : 0);
	}

	public int getSize(){
		return size;
	}

	protected TaskConnection connection;

	public TaskConnection getConnection(){
		return  connection;
	}

	protected List<TaskObserver> observers;

	/*===============================================================================
		可以被重载
	 */
	public String getDescription() {
		return EMPTY;
	}

	public String getTag() {
		return EMPTY;
	}

	public int getRequestId(){
		return  requestId;
	}

	/*===============================================================================
		执行方法 主要由扩展类实现
	 */
	public abstract void execute();


	public boolean isRunning() {
		return running;
	}

	protected void closeConnection(){
		if (connection != null) {
			// Set to null after closing so that a second call does nothing.
			connection.close();
			connection = null;
		}
	}

	protected void notifyLastEvent(){
		notifyObservers(lastEvent);
	}


	/**
	 * 主动扩展事件通知
	 */
	public void dispatchExtEvent() {
		if (observers != null) {
			for (TaskObserver ob: snapshotObservers()) {
				ob.onTaskExtEvent(this);
			}
		}
	}

	private ArrayList<TaskObserver> snapshotObservers() {

		// If observers is null, the copy throws; the error is logged and an empty list is
		// returned. The read lock is released in finally either way.
		ArrayList<TaskObserver> safeObservers = null;
		try {
			lock.readLock().lock();
			safeObservers = new ArrayList<TaskObserver>(observers);
		}catch (Exception e){
			LogUtil.e(LOG_TAG, e.getMessage(), e);
		}finally {
			lock.readLock().unlock();
		}
		return safeObservers == null ? new ArrayList<TaskObserver>() : safeObservers;
	}

	/*===============================================================================
		事件通知相关
	 */

	public void dispatchExtEventAlt() {
		// Does the same as dispatchExtEvent.
		if (observers != null) {
			for (TaskObserver ob: snapshotObservers()) {
				ob.onTaskExtEvent(this);
			}
		}
	}

	protected void notifyObservers(int event){
		if (observers != null) {
			try {
				// Every notification is logged at error level with its numeric event code.
				LogUtil.e(LOG_TAG, "[Task] observer 通知 : " + event);
				ArrayList<TaskObserver> safeObservers = snapshotObservers();
				// A throwing observer stops delivery to the rest of the list for this event; the
				// exception is caught and logged below.
				switch (event) {
					case Task.EVENT_STARTED:
						for (TaskObserver ob: safeObservers) {
							ob.onTaskStarted(this);
						}
						break;
					case Task.EVENT_CREATED:
						for (TaskObserver ob: safeObservers) {
							ob.onTaskCreated(this);
						}
						break;
					case Task.EVENT_PROGRESS:
						for (TaskObserver ob: safeObservers) {
							ob.onTaskProgress(this);
						}
						break;
					case Task.EVENT_COMPLETED:
						for (TaskObserver ob: safeObservers) {
							ob.onTaskCompleted(this);
						}
						break;
					case Task.EVENT_CANCELLED:
					// Cancelled and failed events, like timeout and paused below, all reach
					// observers through onTaskFailed.
					case Task.EVENT_FAILED:
						for (TaskObserver ob: safeObservers) {
							ob.onTaskFailed(this);
						}
						break;
					case Task.EVENT_TIMEOUT:
					case Task.EVENT_PAUSED:
						for (TaskObserver ob: safeObservers) {
							ob.onTaskFailed(this);
						}
						break;
					// Resumed, EVENT_NONE and any unknown code notify no one.
					case Task.EVENT_RESUMED:
						break;
				}
			}catch (Exception e){
				LogUtil.e(LOG_TAG, e.getMessage(), e);
			}
		}
	}
	/*===============================================================================
		观察者
	 */

	public void addObserver(TaskObserver observer){
		if (observer != null) {
			try {
				lock.writeLock().lock();
				// The list is created lazily on the first add, with room for 3 observers before it
				// grows.
				if (observers == null) {
					observers = new ArrayList<TaskObserver>(3); //默认3条
				}
				// Duplicates are detected by identity (==), so adding the same observer twice
				// keeps one entry. Returning inside try still runs the unlock in finally.
				for (TaskObserver ob: observers) {
					if (ob == observer) {
						return;
					}
				}
				observers.add(observer);
			}catch (Exception e){
				LogUtil.e(LOG_TAG, e.getMessage(), e);
			}finally {
				lock.writeLock().unlock();
			}
		}
	}

	public void removeObserver(TaskObserver observer) {
		if (observers != null) {
			try {
				lock.writeLock().lock();
				// Unlike addObserver, removal matches by equals; removing an absent observer has
				// no effect.
				observers.remove(observer);
			}catch (Exception e){
				LogUtil.e(LOG_TAG, e.getMessage(), e);
			}finally {
				lock.writeLock().unlock();
			}
		}
	}

	public int getState(){
		return  state;
	}

	public void setState(int state){
		this.state = state;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void sendConnectionClose(){
		// Needs source to be set. The HTTP header asks the server to close the connection after
		// the response.
		source.setHeader("Connection", "Close");
	}

	protected VideoParseBean parseBean(String result,Class<?> clazz) {
		VideoParseBean bean = null;
		try {
			// clazz must be VideoParseBean or a subclass; a parse error or a failed cast is caught
			// and yields null.
			bean = (VideoParseBean) JSON.parseObject(result, clazz);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return bean;
	}
}
