/*
 * Lets photos and music expose a display name and a URL.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

public interface IResource {

    // 影片名称
    String getFilmName();

    String getFilmURL();

}
