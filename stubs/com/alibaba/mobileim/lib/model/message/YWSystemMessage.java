// A plain stand-in for the IM SDK's system message about a contact (a friend request or its answer); only passed through.
package com.alibaba.mobileim.lib.model.message;

public class YWSystemMessage {
}
