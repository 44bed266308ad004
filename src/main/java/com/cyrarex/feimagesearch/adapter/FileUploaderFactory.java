/*
 * Builds FileUploaderAdapter instances for an app key by delegating to a single static
 * IFileUploaderFactory registered through setAdapter.
 */
package com.cyrarex.feimagesearch.adapter;

import com.cyrarex.imagesearch.adapter.FileUploaderAdapter;

/**
 * 创建uploader实例
 */
public class FileUploaderFactory {

    public interface IFileUploaderFactory {
        FileUploaderAdapter createInstance(String appKey);
    }

    private static IFileUploaderFactory sAdapter = null;

    /**
     * setAdapter must have run first, because the field starts null and is used without a check.
     */
    public static FileUploaderAdapter createInstance(String appKey){
        return sAdapter.createInstance(appKey);
    }

    public static void setAdapter(IFileUploaderFactory adapter){
        sAdapter = adapter;
    }
}
