/*
 * Enum of constant names for parameters that carry a guide, poi, beacon, event or news item's
 * name, id or title.
 */
package biz.welnorix.solmevan.enums;

public enum AnalyticsParamsKeys {
    guide_name,
    guide_id,
    poi_name,
    poi_id,
    beacon_id,
    event_title,
    news_title,
}
