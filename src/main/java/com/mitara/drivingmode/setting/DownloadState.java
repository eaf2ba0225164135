/*
 * Names the download and unzip states that an offline map item's state field can hold.
 */
package com.mitara.drivingmode.setting;

public enum DownloadState {
    DEFAULT,
    SUCCESS,
    NEW_VERSION,
    LOADING,
    PAUSE,
    UNZIPPING,
    UNZIP_ERROR,
    WAITING,
    ALREADY_EXIST,
    OTHER_ERROR
}
