// A plain stand-in of the IM SDK's tribe interface.
package com.alibaba.mobileim.gingko.model.tribe;

public interface ITribe {
}
