package com.prinerix.utils;

public class CacheUtil {
    public static boolean removeCache(String key) {
        //TODO 此处开发人员自己实现具体的cache逻辑
        return false;
    }
}
