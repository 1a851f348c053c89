// A plain stand-in of the IM SDK's tribe member interface.
package com.alibaba.mobileim.gingko.model.tribe;

public interface YWTribeMember {
}
