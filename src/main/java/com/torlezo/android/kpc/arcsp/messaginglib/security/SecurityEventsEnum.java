/*
 * Collects security event names as string constants of a plain class, not an enum. The
 * privacy-scan start, finish and leak values equal the last segment of the matching ACTION_
 * constants in SecurityEventExtraKeys, so a change to one should be checked against the other.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

public class SecurityEventsEnum {
  public static final String parentControlEventName = "ACTION_PARENT_CONTROL_EVENT";
  public static final String safeSurfingEventName = "ACTION_SAFE_SURFING_EVENT";
  public static final String startPatternUpdateEventName = "ACTION_START_UPDATE";
  public static final String finishPatternUpdateEventName = "ACTION_FINISH_UPDATE";
  public static final String startThreatScanEventName = "ACTION_START_THREAT_SCAN";
  public static final String finishThreatScanEventName = "ACTION_FINISH_THREAT_SCAN";
  public static final String detectThreatMalwareEventName = "ACTION_DETECT_MALWARE";
  public static final String startPrivacyScanEventName = "ACTION_START_PRIVACY_SCAN";
  public static final String finishPrivacyScanEventName = "ACTION_FINISH_PRIVACY_SCAN";
  public static final String detectPrivacyLeakEventName = "ACTION_DETECT_LEAK";
}
