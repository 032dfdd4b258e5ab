/*
 * Lists the continuous point-storing states: none, started, paused and stopped.
 */
package com.bratania.survey;

public enum StoreRecordMode
{
    STORERECORD_MODE_NULL,
    STORERECORD_MODE_CONTINUE_START,		//开启连续存点
    STORERECORD_MODE_CONTINUE_PAUSE,		//暂停法连续存点
    STORERECORD_MODE_CONTINUE_STOP;		//停止连续存点
}
