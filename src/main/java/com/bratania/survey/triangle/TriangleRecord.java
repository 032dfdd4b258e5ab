/*
 * Holds one library entry whose type selects which fields are used, and the constructor gives
 * every reference field an empty string or a new object so none starts null.
 */
package com.bratania.survey.triangle;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagDatumPalne;
import com.pellatec.roadlib.tagTriangleItem;

public class TriangleRecord {
    public int type; // 库文件类型：0(三角网文件)，1(三角网类型)，2(条形控制类型)，3(平面类型)
    public String name;
    public String remark; // type=0时有效，备注
    public tagTriangleItem triangleItem; // type=1时有效，三角网条目
    public tagDatumPalne datum;
    public xyhCoord offset;

    public TriangleRecord() {
        this.name = "";
        this.remark = "";
        this.triangleItem = new tagTriangleItem();
        this.datum = new tagDatumPalne();
        this.offset = new xyhCoord();
    }
}
