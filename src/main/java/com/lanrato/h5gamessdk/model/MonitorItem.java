/*
 * Records one monitoring step of the one-tap login flow: which step it is, how long it took in
 * milliseconds, its result and a failure note. Call start() before the step and end() after it;
 * cost is the difference between those two clock readings.
 */
package com.lanrato.h5gamessdk.model;

public class MonitorItem {

    public static final String KEY_MONITOR_BIZ_SHANYAN_LOGIN = "SHANYAN_LOGIN";//一键登录埋点
    public static final String KEY_STEP_SHANYAN_INIT_START = "SHANYAN_INIT_START";//一键登录：初始化环节
    public static final String KEY_STEP_SHANYAN_INIT_RESULT = "SHANYAN_INIT_RESULT";//一键登录：初始化环节结果
    public static final String KEY_STEP_SHANYAN_PRELOGIN_START = "SHANYAN_PRELOGIN_START";//一键登录：预取号阶段
    public static final String KEY_STEP_SHANYAN_PRELOGIN_RESULT= "SHANYAN_PRELOGIN_RESULT";//一键登录：预取号阶段结果
    public static final String KEY_STEP_SHANYAN_LOGIN_START = "SHANYAN_LOGIN_START";//一键登录：授权环节
    public static final String KEY_STEP_SHANYAN_LOGIN_RESULT = "SHANYAN_LOGIN_RESULT";//一键登录：授权环节结果

    private String bizId = "";
    private String step  = ""; //KEY_STEP_SHANYAN_XXX 来自键定义
    private int    cost  = 0;            //执行所用时间
    private String result = "";           //埋点采集结果
    private String logInfo = "";          //失败原因日志备注
    /**
     * Also set at construction, so calling end() without start() measures from the moment the
     * object was created.
     */
    private long startTime = System.currentTimeMillis();

    public MonitorItem(){}

    public void start(){
        startTime = System.currentTimeMillis();
    }

    /**
     * Stores the elapsed milliseconds cast to int; for example, a start at 1000 and an end at 1250
     * give a cost of 250.
     */
    public void end(){
        try{
            setCost((int)(System.currentTimeMillis() - startTime));
        }catch (Exception e){
            setCost(0);
        }
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

}
