package com.ixmebex.analytics.network.entity;

// The SDK keeps the report rules as the server sends them.
public class ReportRuleBean {
}
