// A plain stand-in of the IM SDK's conversation base type.
package com.alibaba.mobileim.conversation;

public abstract class a_2 {
}
