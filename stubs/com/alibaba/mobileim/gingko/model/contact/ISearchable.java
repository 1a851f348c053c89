// A small working replacement of the IM SDK's ISearchable: something listed and searched by its show name.
package com.alibaba.mobileim.gingko.model.contact;

public interface ISearchable {
    String getShowName();

    boolean isFirstCharChinese();
}
