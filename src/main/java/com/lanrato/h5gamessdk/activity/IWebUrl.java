package com.lanrato.h5gamessdk.activity;

/**
 * Marks the SDK's web containers (pages, web dialogs and their JS bridge).
 */
public interface IWebUrl {
}
