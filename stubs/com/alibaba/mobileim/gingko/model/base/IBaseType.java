// A small working replacement of the IM SDK's IBaseType: a list item that reports its type.
package com.alibaba.mobileim.gingko.model.base;

public interface IBaseType {
    int getType();
}
