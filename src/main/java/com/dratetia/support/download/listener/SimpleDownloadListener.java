package com.dratetia.support.download.listener;

/** A download listener that overrides only what it needs (DownloadListener2's steps are all empty). */
public abstract class SimpleDownloadListener extends DownloadListener2 {
}
