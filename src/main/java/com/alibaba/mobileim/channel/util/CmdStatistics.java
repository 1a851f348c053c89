/*
 * Keeps per-command tallies in two static maps. recordRequest adds one request per call and
 * recordResponse adds the given message count, both under the class lock. The getters return
 * copies, so callers can read the copies without holding the lock; clearCounts resets both maps.
 */
package com.alibaba.mobileim.channel.util;

import java.util.HashMap;
import java.util.Map;

public class CmdStatistics {
	public static Map<Integer,Integer> requestCounts = new HashMap<Integer,Integer>();
	public static Map<Integer,Integer> responseCounts = new HashMap<Integer,Integer>();
	
	public static synchronized void recordRequest(int cmdId) {
		Object countObj = requestCounts.get(cmdId);
		
		if(countObj == null) {
			requestCounts.put(cmdId, 1);
		} else if(countObj instanceof Integer) {
			Integer count = (Integer)countObj;
			requestCounts.put(cmdId, count+1);
		}
		ChannelLogger.d("test","cmdId:"+cmdId);
	}
	
	public static synchronized void clearCounts() {
		requestCounts.clear();
		responseCounts.clear();
	}
	
	public static synchronized Map<Integer,Integer> getRequestCounts() {
		return new HashMap<Integer, Integer>(requestCounts);
	}
	
	public static synchronized Map<Integer,Integer> getResponseCounts() {
		return new HashMap<Integer,Integer>(responseCounts);
	}
	
	public static synchronized void recordResponse(int cmdId,int messageCount) {
		Object countObj = responseCounts.get(cmdId);
		
		// Example: responses of 3 and then 2 messages for one cmdId leave 5.
		if(countObj == null) {
			responseCounts.put(cmdId, messageCount);
		} else if(countObj instanceof Integer) {
			Integer count = (Integer)countObj;
			responseCounts.put(cmdId, count+messageCount);
		}
		ChannelLogger.d("test","cmdId response:"+ cmdId);
	}
}
