package com.mx.zendefen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name constants; JPUSH_MESSAGE is scoped to this application package.
     */
    public static final class permission {
        public static final String CAMERA="android.permission.CAMERA";
        public static final String JPUSH_MESSAGE="com.mx.zendefen.permission.JPUSH_MESSAGE";
    }
}
