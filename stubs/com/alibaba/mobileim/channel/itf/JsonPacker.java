// A plain stand-in of the IM SDK's JSON packer interface (a request packed, a reply unpacked).
package com.alibaba.mobileim.channel.itf;

public interface JsonPacker {

	String packData();

	int unpackData(String data);
}
