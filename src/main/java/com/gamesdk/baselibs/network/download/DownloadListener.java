package com.gamesdk.baselibs.network.download;

/**
 * What a Downloader tells about its download.
 */
public interface DownloadListener {
    void onStart();

    /**
     * Both in bytes. totalSize can be -1 while the size is still unknown.
     */
    void onUpdate(long completeSize, long totalSize);

    void onPause();

    void onComplete();

    void onError();
}
