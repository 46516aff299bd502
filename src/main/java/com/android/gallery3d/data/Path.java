package com.android.gallery3d.data;

/**
 * 图库中一张图片的路径
 */
public class Path {
}
