/*
 * Reports download-finished, APK-installed and installed-notification-click events for the
 * matching feed item once, after a random delay under five seconds. register() attaches two static
 * listeners to DownloadHub and NotifyHub. Their callbacks post a message (what 0, 1 or 2) carrying
 * the url or file string to a lazily created ReportHandler. The handler looks that string up as a
 * uniqueId in ExposureReporter, sets the item's per-event reported flag, saves the item back and
 * then calls EventReporter. Only AppItem and MultiVideoTemplate items are reported.
 */
package com.qihoo360.newssdk.cache;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.download.DownloadHub;

import com.qihoo360.newssdk.download.DownloadNotifyListener;
import com.qihoo360.newssdk.download.NotifyHub;

import java.util.Random;

/**
 * 下载完成、安装完成、通知栏打开后，随机延迟上报对应的条目
 */
public final class DownloadReporter {
    private final static boolean debug = NewsSDK.isDebug();

    private final static DownloadListener2 downloadListener = new DownloadListener2();
    private final static ShowListener showListener = new ShowListener();
    /**
     * Created by whichever callback fires first. new Handler() binds to the calling thread's
     * Looper, so every later report runs on that first thread.
     */
    private static ReportHandler handler = null;

    /**
     * Both listeners are static singletons, so every call hands the hubs the same two instances.
     */
    public static void register() {
        DownloadHub.addListener(downloadListener);
        NotifyHub.addListener(showListener);
    }

    /**
     * Only onDownloadFinished and onApkInstalled post anything; every other callback here has an
     * empty body.
     */
    private static final class DownloadListener2 implements com.qihoo360.newssdk.download.DownloadListener2 {
        @Override
        public void onDownload(String url) {
            if (debug) {
            }
        }

        @Override
        public void onDownloadPaused(String url) {
            if (debug) {
            }
        }

        @Override
        public void onDownloadResumed(String url) {
            if (debug) {
            }
        }

        @Override
        public void onDownloadCanceled(String url) {
            if (debug) {
            }
        }

        @Override
        public void onDownloadFailed(String url, int error) {
            if (debug) {
            }
        }

        @Override
        public void onDownloadFinished(String url) {
            if (debug) {
            }

            // Lazy creation happens on the thread that delivers this callback; see the handler
            // field for why that matters.
            if (handler == null) {
                handler = new ReportHandler();
            }
            if (handler != null) {
                Message m = handler.obtainMessage();
                m.what = 0;
                m.obj = url;
                // Random is reseeded from the clock on each call. nextInt(5000) yields 0 to 4999
                // ms, so a draw of 1834 posts the report about 1.8 s later.
                int delay = new Random(System.currentTimeMillis()).nextInt(5000);
                handler.sendMessageDelayed(m, delay);
            }
        }

        @Override
        public void onProgressUpdate(String url, int progress) {
            if (debug) {
            }
        }

        @Override
        public void onInstallingApk(String file) {
            if (debug) {
            }
        }

        @Override
        public void onApkInstalled(String file, int error) {
            if (debug) {
            }

            // The error argument is not read; the message is posted with what = 1 in every case.
            if (handler == null) {
                handler = new ReportHandler();
            }
            if (handler != null) {
                Message m = handler.obtainMessage();
                m.what = 1;
                m.obj = file;
                int delay = new Random(System.currentTimeMillis()).nextInt(5000);
                handler.sendMessageDelayed(m, delay);
            }
        }

        @Override
        public void onApkInstallFailed(String file) {
            if (debug) {
            }
        }

        @Override
        public void onStartInstallApk(String file) {
            if (debug) {
            }
        }
    }

    /**
     * Only a click on an installed notification is reported, as what = 2; onDownloadedClicked does
     * nothing.
     */
    private final static class ShowListener implements DownloadNotifyListener {
        @Override
        public void onDownloadedClicked() {
            if (debug) {
            }
        }

        @Override
        public void onInstalledClicked(String file) {
            if (debug) {
            }

            if (handler == null) {
                handler = new ReportHandler();
            }
            if (handler != null) {
                Message m = handler.obtainMessage();
                m.what = 2;
                m.obj = file;
                int delay = new Random(System.currentTimeMillis()).nextInt(5000);
                handler.sendMessageDelayed(m, delay);
            }
        }
    }

    /**
     * message.obj is the url or file string that DownloadReporter uses as an ExposureReporter
     * uniqueId. On a memory miss, getItem reads and parses prefs on this handler's thread.
     */
    static final class ReportHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    String url = (String) message.obj;
                    FeedItem item = ExposureReporter.getItem(url);
                    // The flag is set and saved before reporting, so a repeated event for the same
                    // item does nothing, even after a restart, because putItem writes it to prefs.
                    // A null or other-typed item is skipped.
                    if (item instanceof AppItem && !((AppItem) item).downloadedReported) {
                        ((AppItem) item).downloadedReported = true;
                        ExposureReporter.putItem(item);
                        EventReporter.reportDownloaded(NewsSDK.getContext(), item);
                    } else if (item instanceof MultiVideoTemplate && !((MultiVideoTemplate) item).downloaded_reported) {
                        ((MultiVideoTemplate) item).downloaded_reported = true;
                        ExposureReporter.putItem(item);
                        EventReporter.reportDownloaded(NewsSDK.getContext(), item);
                    }
                }
                break;
                // Same pattern as case 0, using the installed flag and reportInstalled.
                case 1: {
                    String url = (String) message.obj;
                    FeedItem item = ExposureReporter.getItem(url);
                    if (item instanceof AppItem && !((AppItem) item).installedReported) {
                        ((AppItem) item).installedReported = true;
                        ExposureReporter.putItem(item);
                        EventReporter.reportInstalled(NewsSDK.getContext(), item);
                    } else if (item instanceof MultiVideoTemplate && !((MultiVideoTemplate) item).installed_reported) {
                        ((MultiVideoTemplate) item).installed_reported = true;
                        ExposureReporter.putItem(item);
                        EventReporter.reportInstalled(NewsSDK.getContext(), item);
                    }
                }
                break;
                // Same pattern as case 0, using the notify-opened flag and reportNotifyOpened.
                case 2: {
                    String url = (String) message.obj;
                    FeedItem item = ExposureReporter.getItem(url);
                    if (item instanceof AppItem && !((AppItem) item).notifyOpenedReported) {
                        ((AppItem) item).notifyOpenedReported = true;
                        ExposureReporter.putItem(item);
                        EventReporter.reportNotifyOpened(NewsSDK.getContext(), item);
                    } else if (item instanceof MultiVideoTemplate && !((MultiVideoTemplate) item).notify_opened_reported) {
                        ((MultiVideoTemplate) item).notify_opened_reported = true;
                        ExposureReporter.putItem(item);
                        EventReporter.reportNotifyOpened(NewsSDK.getContext(), item);
                    }
                }
                break;
            }
        }
    }
}
