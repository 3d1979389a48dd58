/*
 * Queues HTTP work on a shared thread pool and provides small brace-escaping helpers. Each public
 * adder picks GET or POST and normal or urgent placement. The private AddTaskToQueue then packs
 * the arguments into a TaskEntity, wraps it in a TaskRunnable, and hands it to the TaskThreadPool
 * singleton; urgent tasks go through executeUrgent. Task ids come from one synchronized counter
 * shared by all callers, and the parse and result callbacks travel inside the entity.
 */
package com.altavel.adsdk.net;

import com.altavel.adsdk.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;

public class HttpUtil {

    /**
     * 线程执行的taskID
     */
    private static int sTaskId = 0;

    /**
     * Hands out ids in increasing order from the shared counter; synchronization stops two threads
     * from receiving the same value. Once the counter reaches Integer.MAX_VALUE it is reset first,
     * so that call returns 0 and leaves 1. MAX_VALUE itself is never returned or incremented into
     * a negative number.
     */
    public synchronized static int getTaskId() {
        int taskId = sTaskId;

        if (taskId == Integer.MAX_VALUE)
            sTaskId = 0;

        return sTaskId++;
    }

    /**
     * get方式把任务请求添加到队尾
     *
     * @param baseUrl        请求的url
     * @param taskId         任务标示
     * @param parseInfo      任务执行前回调
     * @param resultCallBack 回调接口
     */
    public static void AddTaskToQueueTail(String baseUrl, int taskId,
                                          ParseInfo parseInfo, TaskEntity.OnResultListener resultCallBack) {
        // A GET carries no body, so params is null; false sends the task through plain execute.
        AddTaskToQueue(baseUrl, null, taskId, parseInfo, resultCallBack,
                TaskEntity.REQUEST_GET, false, null);
    }

    /**
     * post方式把任务添加到队尾(公用)
     *
     * @param baseUrl        请求的url
     * @param taskId         任务标示
     * @param parseInfo      任务执行前回调
     * @param resultCallBack 回调接口
     */
    public static void AddTaskToQueueTail(String baseUrl, StringEntity params,
                                          int taskId, ParseInfo parseInfo,
                                          TaskEntity.OnResultListener resultCallBack) {
        AddTaskToQueue(baseUrl, params, taskId, parseInfo, resultCallBack,
                TaskEntity.REQUEST_POST, false, null);
    }

    /**
     * 在get任务队列里以最新的优先级执行
     *
     * @param baseUrl        请求的url
     * @param taskId         任务标示
     * @param parseInfo      任务执行前回调
     * @param resultCallBack 回调接口
     */
    public static void AddTaskToQueueHead(String baseUrl, int taskId,
                                          ParseInfo parseInfo, TaskEntity.OnResultListener resultCallBack) {
        // Passing true routes the task through executeUrgent instead of execute.
        AddTaskToQueue(baseUrl, null, taskId, parseInfo, resultCallBack,
                TaskEntity.REQUEST_GET, true, null);
    }

    /**
     * 在post任务队列里以最新的优先级执行(公用)
     *
     * @param baseUrl        请求的url
     * @param taskId         任务标示
     * @param parseInfo      任务执行前回调
     * @param resultCallBack 回调接口
     */
    public static void AddTaskToQueueHead(String baseUrl, StringEntity params,
                                          int taskId, ParseInfo parseInfo,
                                          TaskEntity.OnResultListener resultCallBack) {
        AddTaskToQueue(baseUrl, params, taskId, parseInfo, resultCallBack,
                TaskEntity.REQUEST_POST, true, null);
    }

    public static void AddTaskToQueueHead(String baseUrl, String u_appid, StringEntity params,
                                          int taskId, ParseInfo parseInfo,
                                          TaskEntity.OnResultListener resultCallBack) {
        // Same as the POST head adder above, but it also records u_appid on the entity.
        AddTaskToQueue(baseUrl, u_appid,params, taskId, parseInfo, resultCallBack,
                TaskEntity.REQUEST_POST, true, null);
    }


    /**
     * post公用加入任务线程
     *
     * @param baseUrl        请求的url
     * @param params         请求的参数
     * @param taskId         任务标示
     * @param parseInfo      任务执行前回调
     * @param resultCallBack 回调接口
     * @param requestType    请求的类型
     * @param urgent         是否加入优先级队列
     */
    private static void AddTaskToQueue(String baseUrl, StringEntity params,
                                       int taskId, ParseInfo parseInfo,
                                       TaskEntity.OnResultListener resultCallBack, int requestType,
                                       boolean urgent, Object object) {
        // Every shown caller passes null for object, so entityObject stays null.
        TaskEntity taskEntity = new TaskEntity();
        taskEntity.baseUrl = baseUrl;
        taskEntity.taskId = taskId;
        taskEntity.params = params;

        taskEntity.requestType = requestType;
        taskEntity.parseInfo = parseInfo;
        taskEntity.resultCallBack = resultCallBack;
        taskEntity.entityObject = object;
        TaskRunnable run = new TaskRunnable(taskEntity);
        if (urgent)
            TaskThreadPool.getInstance().executeUrgent(run);
        else
            TaskThreadPool.getInstance().execute(run);
    }


    private static void AddTaskToQueue(String baseUrl, String u_appid, StringEntity params,
                                       int taskId, ParseInfo parseInfo,
                                       TaskEntity.OnResultListener resultCallBack, int requestType,
                                       boolean urgent, Object object) {
        TaskEntity taskEntity = new TaskEntity();
        taskEntity.baseUrl = baseUrl;
        taskEntity.taskId = taskId;
        taskEntity.params = params;

        taskEntity.requestType = requestType;
        taskEntity.parseInfo = parseInfo;
        taskEntity.resultCallBack = resultCallBack;
        taskEntity.entityObject = object;
        // This is the only field this overload sets beyond the one above.
        taskEntity.u_appid = u_appid;
        TaskRunnable run = new TaskRunnable(taskEntity);
        if (urgent)
            TaskThreadPool.getInstance().executeUrgent(run);
        else
            TaskThreadPool.getInstance().execute(run);
    }

    /**
     *
     * @param postParams 请求参数
     */
    public static String EncodedCurlyBraces(String postParams) {
        // Each { and } becomes its percent-encoded form; for example "{a}" gives "%7Ba%7D", and
        // text without braces comes back unchanged.
        postParams = replaceSpecialStr("{","%7B",postParams);
        postParams = replaceSpecialStr("}","%7D",postParams);
        return postParams;
    }

    /**
     * Returns source untouched in three cases: Utils.stringIsEmpty reports any argument empty,
     * source does not contain target as a whole substring, or the regex work throws, since every
     * Throwable is swallowed.
     */
    public static String replaceSpecialStr(String target,String replacement,String source){
        Pattern p = null;
        Matcher m = null;
        String s = source;
        try {
            if (!Utils.stringIsEmpty(target) && !Utils.stringIsEmpty(replacement) && !Utils.stringIsEmpty(source)) {
                if (source.contains(target)) {
                    // Brackets turn target into a character class, so each single character of
                    // target is replaced wherever it appears, not the whole sequence. For a
                    // one-character target such as "{", this just matches that literal brace.
                    String regEx = "[" + target + "]";
                    p = Pattern.compile(regEx);
                    m = p.matcher(source);
                    // replaceAll treats $ and \ in the replacement as group references and
                    // escapes; the fixed %7B and %7D strings contain neither.
                    s = m.replaceAll(replacement);
                }

            }
        } catch (Throwable e) {

        }
        return s;
    }
}
