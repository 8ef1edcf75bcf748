package com.allerex.quicktouch.inland.actions;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.simpletools.common.util.Logger;

/**
 * Sends the push statistic off the calling thread. Any exception is reported to MobclickAgent and
 * logged instead of escaping run.
 */
public final class ReachReportThread extends Thread {

  final ReachReporter reporter;
  final Context context;

  public ReachReportThread(ReachReporter reachReporter, Context context2) {
    this.reporter = reachReporter;
    this.context = context2;
  }

  @Override
  public final void run() {
    ThemeManager manager;
    try {
      manager = ThemeManager.getInstance();
      // The message is read when run executes, not at construction, so a later change to the
      // reporter is what gets sent.
      manager.reportPushStatistic(this.context, reporter.message, "reach");
    } catch (Exception e) {
      MobclickAgent.reportError(this.context, e);
      e.printStackTrace();
      Logger.logException("MessageLogic_XG", e);
    }
  }
}
