/*
 * Maps characters one for one through a table loaded a single time, when the singleton is first
 * requested, from the asset ts.tab. readTableFile reads only the asset's first line as alternating
 * key and value characters. loadTable rejects an odd count, throwing in debug builds and using an
 * empty table otherwise. convert keeps any character without an entry and returns the input
 * unchanged if anything throws. toTraditional and toTraditionalChar always throw.
 */
package com.alibaba.mobileim.channel.util;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class ChineseConverter {

	private static final boolean DEBUG = false;
	private Map<Character,Character> table;
	private Map<Character,Character> reverseTable;

	/**
	 * Holder idiom: the table loads on the first getInstance call, and class initialization makes
	 * that happen once.
	 */
	private static class InstanceHolder {
		private final static ChineseConverter INSTANCE = new ChineseConverter();
	}

	public static ChineseConverter getInstance() {
		return InstanceHolder.INSTANCE;
	}




	public String convert(String s) {
		try {
			char[] newChars = new char[s.length()];
			for (int i=0;i<s.length();i++) {
				newChars[i] = convertChar(s.charAt(i));
			}
			return new String(newChars);
		} catch (Exception e) {
			return s;
		}	
	}

	public String toTraditional(String s){
		throw new WXRuntimeException("not support s2t convert");
	}

	private Character convertChar(char input) {
		if(table.get(input) == null){
			return input;
		}
		return table.get(input);
	}

	private Character toTraditionalChar(char input){
		throw new WXRuntimeException("not support s2t convert");
	}


	private List<Character> loadTable() {
		List<Character> list =  readTableFile();
		if (list.size()%2 != 0) {
			if (IMChannel.DEBUG) {
				throw new RuntimeException("The conversion table may be damaged or not exists");
			} else {
				list = new ArrayList<Character>();
			}
		} 
		return list;
	}

	private ChineseConverter () {
		List<Character> list = loadTable();
		table = new HashMap<Character,Character>();
		reverseTable = new HashMap<Character,Character>();
		// Example: a first line w x y z yields the entries w to x and y to z.
		for (int i=0;i<list.size();i+=2) {
			table.put(list.get(i), list.get(i+1));
		}
	}

	private List<Character> readTableFile() {
		List<Character> list = new ArrayList<Character>();
		try {
			InputStream in = IMChannel.getApplication().getAssets().open("ts.tab");
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(in));
			String line = buffReader.readLine();
			for (int i=0;i<line.length();i++) {
				list.add(line.charAt(i));
			}
			buffReader.close();
		} catch (Exception e) {
		}
		return list;
	}

}
