/*
 * Plain data holder for one ad request: its priority, which sendFail also overwrites with a
 * failure code, its start time, its measured duration in milliseconds and its request parameters.
 */
package com.torroza.interstitial;

import com.torroza.attribution.AdRequestParams;

public class AdTask {
    public int     priority;
    public long startTime;
    public long duration;
    public AdRequestParams adTag;
    
    public String requestUrl;
    public String position;
    public String userAgent;
    
    
    
    public AdTask() {
    }
    
    public AdTask(int priority, long timestamp, AdRequestParams adTag) {
        this.priority = priority;
        this.startTime = timestamp;
        this.adTag = adTag;
    }
    
    public long getDuration() {
        return duration;
    }

    public void setDuration(long durationMS) {
        this.duration = durationMS;
    }

}
