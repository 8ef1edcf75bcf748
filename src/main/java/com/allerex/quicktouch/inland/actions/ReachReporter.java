package com.allerex.quicktouch.inland.actions;

/**
 * Holds the message that ReachReportThread reports under "reach".
 */
public final class ReachReporter {

  public static ReachReporter instance;
  // Message sent with the "reach" push statistic
  public String message;

}
